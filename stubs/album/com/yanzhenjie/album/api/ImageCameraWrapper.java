// Part of the Album stand-in (see com.yanzhenjie.album.Album), written for this project: takes a photo
// through the system's ACTION_IMAGE_CAPTURE, saves the returned picture into the cache as JPEG and hands
// its path to onResult.
package com.yanzhenjie.album.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.app.LocalFiles;
import com.yanzhenjie.album.app.PickFragment;

public final class ImageCameraWrapper {

    private final Context context;
    private Action<String> result;

    public ImageCameraWrapper(Context context) {
        this.context = context;
    }

    public ImageCameraWrapper onResult(Action<String> result) {
        this.result = result;
        return this;
    }

    public void start() {
        // No EXTRA_OUTPUT is set, so the camera returns only a small preview bitmap in "data", and
        // that bitmap is what gets saved; Album itself has the camera write the full picture to a
        // file.
        PickFragment.start(context, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), new PickFragment.Result() {
            @Override
            public void onResult(Context ctx, int resultCode, Intent data) {
                if (resultCode != android.app.Activity.RESULT_OK || data == null || result == null) return;
                Object picture = data.getExtras() == null ? null : data.getExtras().get("data");
                if (!(picture instanceof Bitmap)) return;
                try {
                    result.onAction(LocalFiles.save(ctx, (Bitmap) picture).getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
