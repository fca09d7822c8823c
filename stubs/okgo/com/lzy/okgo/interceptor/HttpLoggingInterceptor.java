// Stand-in for OkGo 3's HttpLoggingInterceptor: logs each request and its answer through java.util.logging.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {
    public enum Level { NONE, BASIC, HEADERS, BODY }

    private final Logger logger;
    private volatile Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) return chain.proceed(request);
        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (printLevel == Level.HEADERS || printLevel == Level.BODY) sb.append('\n').append(request.headers());
        // Prints any request body as UTF-8 text, while OkGo's interceptor prints only plain-text
        // bodies and marks others as omitted.
        if (printLevel == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            sb.append('\n').append(buffer.readUtf8());
        }
        logger.log(colorLevel, sb.toString());
        Response response = chain.proceed(request);
        StringBuilder rb = new StringBuilder("<-- ").append(response.code()).append(' ').append(request.url());
        // Likewise prints up to 1 MiB of any answer body, whatever its type.
        if (printLevel == Level.BODY) rb.append('\n').append(response.peekBody(1024 * 1024).string());
        logger.log(colorLevel, rb.toString());
        return response;
    }
}
