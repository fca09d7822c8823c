// Stand-in for Album's result callback (com.yanzhenjie.album.Action), written for this project.
package com.yanzhenjie.album;

public interface Action<T> {
    void onAction(T result);
}
