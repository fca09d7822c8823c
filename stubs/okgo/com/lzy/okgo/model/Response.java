// Stand-in for OkGo 3's Response: the parsed body, the raw OkHttp response and any failure.
package com.lzy.okgo.model;

/**
 * Lacks OkGo's code(), headers() and getException(); a failure shows only through isSuccessful().
 */
public class Response<T> {
    private T body;
    private Throwable exception;
    private okhttp3.Response rawResponse;

    public static <T> Response<T> success(T body, okhttp3.Response raw) {
        Response<T> r = new Response<>();
        r.body = body;
        r.rawResponse = raw;
        return r;
    }

    public static <T> Response<T> error(Throwable e, okhttp3.Response raw) {
        Response<T> r = new Response<>();
        r.exception = e;
        r.rawResponse = raw;
        return r;
    }

    public T body() { return body; }
    public okhttp3.Response getRawResponse() { return rawResponse; }
    public boolean isSuccessful() { return exception == null; }
}
