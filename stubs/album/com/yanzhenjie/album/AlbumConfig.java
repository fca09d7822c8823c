// Stand-in for Album's configuration (com.yanzhenjie.album.AlbumConfig), written for this project: the
// image loader the gallery uses.
package com.yanzhenjie.album;

import android.content.Context;

/**
 * Only the loader can be set here; Album's own config also takes a locale.
 */
public class AlbumConfig {

    private final AlbumLoader albumLoader;

    private AlbumConfig(Builder builder) {
        albumLoader = builder.albumLoader == null ? AlbumLoader.DEFAULT : builder.albumLoader;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public AlbumLoader getAlbumLoader() {
        return albumLoader;
    }

    public static final class Builder {
        private AlbumLoader albumLoader;

        public Builder setAlbumLoader(AlbumLoader loader) {
            albumLoader = loader;
            return this;
        }

        public AlbumConfig build() {
            return new AlbumConfig(this);
        }
    }
}
