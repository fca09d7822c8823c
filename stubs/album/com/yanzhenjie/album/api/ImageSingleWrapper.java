// Part of the Album stand-in (see com.yanzhenjie.album.Album), written for this project: picks one image.
package com.yanzhenjie.album.api;

import android.content.Context;

public final class ImageSingleWrapper extends BasicChoiceWrapper<ImageSingleWrapper> {

    public ImageSingleWrapper(Context context) {
        super(context);
    }
}
