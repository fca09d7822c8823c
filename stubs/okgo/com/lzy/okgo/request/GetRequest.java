// Stand-in for OkGo 3's GetRequest: params go in the query string.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder generateRequest() {
        // Sends no headers, unlike OkGo's GetRequest.
        return new okhttp3.Request.Builder().url(urlWithParams()).get();
    }
}
