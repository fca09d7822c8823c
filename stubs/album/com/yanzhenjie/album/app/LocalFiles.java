// Part of the Album stand-in (see com.yanzhenjie.album.Album), written for this project: copies picked
// content into the app's cache dir (album/), so callers get plain file paths.
package com.yanzhenjie.album.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class LocalFiles {

    private LocalFiles() {
    }

    public static File newFile(Context context, String extension) throws IOException {
        File dir = new File(context.getCacheDir(), "album");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        return new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + "." + extension);
    }

    public static File copy(Context context, Uri uri, String mimeType) throws IOException {
        String ext = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        File out = newFile(context, ext == null ? "jpg" : ext);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) throw new IOException("cannot open " + uri);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) os.write(buffer, 0, n);
        }
        return out;
    }

    public static File save(Context context, Bitmap bitmap) throws IOException {
        File out = newFile(context, "jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        return out;
    }
}
