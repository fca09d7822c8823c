// Stand-in for Album's filter (com.yanzhenjie.album.Filter), written for this project: true leaves the
// item out of the result.
package com.yanzhenjie.album;

public interface Filter<T> {
    boolean filter(T attributes);
}
