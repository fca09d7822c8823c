// Part of the Album stand-in (see com.yanzhenjie.album.Album), written for this project: picks images
// through the system's ACTION_GET_CONTENT (titled with the widget's title), leaves out the MIME types the
// filter rejects, keeps at most the limit, copies them into the cache and hands them to onResult.
// columnCount and camera are kept; the system picker has no grid or camera tile to apply them to.
package com.yanzhenjie.album.api;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.Filter;
import com.yanzhenjie.album.api.widget.Widget;
import com.yanzhenjie.album.app.LocalFiles;
import com.yanzhenjie.album.app.PickFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BasicChoiceWrapper<Returner extends BasicChoiceWrapper<Returner>> {

    protected final Context context;
    protected Widget widget;
    protected int columnCount = 2;
    protected boolean hasCamera = true;
    protected int limit = 1;
    protected Filter<String> mimeFilter;
    protected Action<ArrayList<AlbumFile>> result;

    protected BasicChoiceWrapper(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    private Returner self() {
        return (Returner) this;
    }

    public Returner columnCount(int count) {
        columnCount = count;
        return self();
    }

    public Returner camera(boolean hasCamera) {
        this.hasCamera = hasCamera;
        return self();
    }

    public Returner widget(Widget widget) {
        this.widget = widget;
        return self();
    }

    public Returner filterMimeType(Filter<String> filter) {
        mimeFilter = filter;
        return self();
    }

    public Returner onResult(Action<ArrayList<AlbumFile>> result) {
        this.result = result;
        return self();
    }

    public void start() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (limit > 1) pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        String title = widget == null ? null : widget.getTitle();
        PickFragment.start(context, Intent.createChooser(pick, title), new PickFragment.Result() {
            @Override
            public void onResult(Context ctx, int resultCode, Intent data) {
                if (resultCode != android.app.Activity.RESULT_OK || data == null || result == null) return;
                ArrayList<AlbumFile> files = new ArrayList<>();
                for (Uri uri : urisOf(data)) {
                    // Picks past the limit are dropped after the fact, while Album's own grid
                    // stops the user from choosing more than the limit.
                    if (files.size() >= limit) break;
                    String mime = ctx.getContentResolver().getType(uri);
                    if (mimeFilter != null && mime != null && mimeFilter.filter(mime)) continue;
                    try {
                        // The path is that of the cache copy, where Album gives the image's own
                        // file path.
                        files.add(new AlbumFile(LocalFiles.copy(ctx, uri, mime).getPath(), mime));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!files.isEmpty()) result.onAction(files);
            }
        });
    }

    private static List<Uri> urisOf(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
            }
        }
        if (uris.isEmpty() && data.getData() != null) uris.add(data.getData());
        return uris;
    }
}
