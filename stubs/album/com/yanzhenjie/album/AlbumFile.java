// Stand-in for Album's picked file (com.yanzhenjie.album.AlbumFile), written for this project: the local
// path of a picked image (copied into the app's cache) and its MIME type.
package com.yanzhenjie.album;

/**
 * Only the path is readable here, unlike Album's AlbumFile.
 */
public class AlbumFile {

    private final String path;
    private final String mimeType;

    public AlbumFile(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

}
