// Stand-in for OkGo 3's Callback: what a request reports (all but convertResponse on the main thread).
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

public interface Callback<T> {
    void onStart(com.lzy.okgo.request.base.Request<T, ? extends com.lzy.okgo.request.base.Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void downloadProgress(Progress progress);

    /** Runs on OkHttp's thread: turns the raw answer into T. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
