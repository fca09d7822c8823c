// Stand-in for Album (com.yanzhenjie.album.Album), written for this project: the served Album 2.1.3 is
// built on the support library and cannot run beside AndroidX. Picking goes through the system's
// ACTION_GET_CONTENT, the camera through ACTION_IMAGE_CAPTURE, and the gallery is a full-screen dialog
// paging the images through the configured AlbumLoader.
package com.yanzhenjie.album;

import android.content.Context;

import com.yanzhenjie.album.api.GalleryWrapper;
import com.yanzhenjie.album.api.camera.AlbumCamera;
import com.yanzhenjie.album.api.choice.ImageChoice;

/**
 * Only the image, camera and gallery entry points exist here; Album also has album and video ones.
 */
public final class Album {

    private static AlbumConfig config;

    public static void initialize(AlbumConfig albumConfig) {
        config = albumConfig;
    }

    public static AlbumConfig getAlbumConfig() {
        if (config == null) config = AlbumConfig.newBuilder(null).build();
        return config;
    }

    public static ImageChoice image(Context context) {
        return new ImageChoice(context);
    }

    public static AlbumCamera camera(Context context) {
        return new AlbumCamera(context);
    }

    public static GalleryWrapper gallery(Context context) {
        return new GalleryWrapper(context);
    }
}
