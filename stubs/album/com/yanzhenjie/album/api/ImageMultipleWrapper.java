// Part of the Album stand-in (see com.yanzhenjie.album.Album), written for this project: picks up to
// selectCount images.
package com.yanzhenjie.album.api;

import android.content.Context;

public final class ImageMultipleWrapper extends BasicChoiceWrapper<ImageMultipleWrapper> {

    public ImageMultipleWrapper(Context context) {
        super(context);
        limit = Integer.MAX_VALUE;
    }

    public ImageMultipleWrapper selectCount(int count) {
        limit = count;
        return this;
    }
}
