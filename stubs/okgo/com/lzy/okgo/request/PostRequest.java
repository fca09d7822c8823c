// Stand-in for OkGo 3's PostRequest: params go in a form body (or a JSON body after upJson).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generateRequest() {
        // Sends no headers or files, unlike OkGo's PostRequest.
        return new okhttp3.Request.Builder().url(url).post(formOrJson());
    }
}
