// Stand-in for OkGo 3's Request: url, tag, params (with OkGo's common params), run through OkHttp.
package com.lzy.okgo.request.base;

import android.os.Handler;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected String url;
    protected Object tag;
    protected final HttpParams params = new HttpParams();
    protected String jsonBody;

    /**
     * Takes only OkGo's common params; OkGo's Request also adds the common headers and the retry
     * count.
     */
    protected Request(String url) {
        this.url = url;
        params.put(OkGo.getInstance().getCommonParams());
    }

    public String getUrl() { return url; }
    public Object getTag() { return tag; }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(HttpParams p) {
        params.put(p);
        return (R) this;
    }

    public R removeParam(String key) {
        params.remove(key);
        return (R) this;
    }

    /** Sends the params as a JSON object body instead (POST only). */
    public R upJson(String json) {
        this.jsonBody = json;
        return (R) this;
    }

    public R upJson() {
        return upJson(new Gson().toJson(params.toMap()));
    }

    protected abstract okhttp3.Request.Builder generateRequest();

    protected HttpUrl urlWithParams() {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) throw new IllegalArgumentException("bad url: " + url);
        HttpUrl.Builder b = parsed.newBuilder();
        // Only each key's first value is sent; OkGo sends every value of a key.
        for (java.util.Map.Entry<String, String> e : params.toMap().entrySet()) {
            if (e.getValue() != null) b.addQueryParameter(e.getKey(), e.getValue());
        }
        return b.build();
    }

    protected RequestBody formOrJson() {
        if (jsonBody != null) return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody);
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        for (java.util.Map.Entry<String, String> e : params.toMap().entrySet()) {
            if (e.getValue() != null) form.add(e.getKey(), e.getValue());
        }
        return form.build();
    }

    public Call getRawCall() {
        okhttp3.Request.Builder b = generateRequest();
        b.tag(tag);
        return OkGo.getInstance().getOkHttpClient().newCall(b.build());
    }

    /**
     * Posts an answer to the main thread under the request's tag, so that cancelling the tag drops it too;
     * an answer posted after its call was cancelled does not run.
     */
    private void deliver(Handler main, Call call, Runnable answer) {
        main.postAtTime(() -> {
            if (call == null || !call.isCanceled()) answer.run();
        }, tag, android.os.SystemClock.uptimeMillis());
    }

    /** Runs the call; the callback's methods (but convertResponse) are posted to the main thread. */
    public void execute(final Callback<T> callback) {
        final Handler main = OkGo.getInstance().getDelivery();
        final Call call;
        try {
            call = getRawCall();
        } catch (RuntimeException e) {
            deliver(main, null, () -> {
                callback.onError(Response.error(e, null));
                callback.onFinish();
            });
            return;
        }
        callback.onStart(this);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(main, c, () -> {
                    callback.onError(Response.error(e, null));
                    callback.onFinish();
                });
            }

            @Override
            public void onResponse(Call c, okhttp3.Response raw) {
                Response<T> result;
                try {
                    // Every status outside 200–299 fails here; OkGo 3 fails only 404 and 5xx and
                    // converts the rest.
                    if (!raw.isSuccessful()) throw new IOException("HTTP " + raw.code() + " " + raw.message());
                    result = Response.success(callback.convertResponse(raw), raw);
                } catch (Throwable t) {
                    result = Response.error(t, raw);
                } finally {
                    raw.close();
                }
                final Response<T> r = result;
                deliver(main, c, () -> {
                    if (r.isSuccessful()) callback.onSuccess(r);
                    else callback.onError(r);
                    callback.onFinish();
                });
            }
        });
    }
}
