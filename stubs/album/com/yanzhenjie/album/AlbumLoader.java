// Stand-in for Album's image loader (com.yanzhenjie.album.AlbumLoader), written for this project: how the
// gallery shows an image (the app plugs in Glide); DEFAULT shows nothing.
package com.yanzhenjie.album;

import android.widget.ImageView;

public interface AlbumLoader {

    AlbumLoader DEFAULT = new AlbumLoader() {
        @Override
        public void load(ImageView imageView, AlbumFile albumFile) {
        }

        @Override
        public void load(ImageView imageView, String url) {
        }
    };

    void load(ImageView imageView, AlbumFile albumFile);

    void load(ImageView imageView, String url);
}
