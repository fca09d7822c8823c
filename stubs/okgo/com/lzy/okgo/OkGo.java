// Stand-in for OkGo 3 (com.lzy.okgo): the members the app calls, over OkHttp 3. Callbacks reach the main thread.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private Application context;
    private final Handler delivery = new Handler(Looper.getMainLooper());
    /**
     * This is a plain OkHttpClient with OkHttp's default timeouts. OkGo 3 builds its default
     * client with 60-second timeouts.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();
    private HttpParams commonParams;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public Handler getDelivery() {
        return delivery;
    }

    /** Replaces the client; the calls still on the replaced one are cancelled, as cancelTag no longer finds them. */
    public OkGo setOkHttpClient(OkHttpClient client) {
        // OkGo 3's setOkHttpClient only checks that the client is not null and then swaps it in,
        // leaving calls already made on the old client running.
        okHttpClient.dispatcher().cancelAll();
        okHttpClient = client;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public OkGo addCommonParams(HttpParams params) {
        if (commonParams == null) commonParams = new HttpParams();
        commonParams.put(params);
        return this;
    }

    public HttpParams getCommonParams() {
        if (commonParams == null) commonParams = new HttpParams();
        return commonParams;
    }

    /** Cancels every queued or running call whose tag equals the given one, and drops its answers not yet delivered. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        delivery.removeCallbacksAndMessages(tag);
    }
}
