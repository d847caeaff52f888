/*
 * Stand-in for OkGo's Request (OkGo is served by no registry), on okhttp3: a GET with query
 * parameters or a POST with a form body, with headers. The result reaches the callback on the
 * main thread, as LiveData needs.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class Request<T, R extends Request> {
    /**
     * One default OkHttpClient sends every request here, whereas OkGo sends through the client
     * configured on its OkGo singleton, so timeouts or interceptors set there have no effect in
     * this stub.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String method;
    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();

    public Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value == null ? "" : value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public void execute(AbsCallback<T> callback) {
        callback.onStart(this);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        if ("GET".equals(method)) {
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            params.forEach(query::addQueryParameter);
            builder.url(query.build());
        } else {
            FormBody.Builder form = new FormBody.Builder();
            params.forEach(form::add);
            builder.url(url).post(form.build());
        }
        headers.forEach(builder::header);
        Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> finish(callback, Response.error(e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response<T> result;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    result = Response.success(callback.convertResponse(response));
                } catch (Throwable t) {
                    result = Response.error(t);
                } finally {
                    response.close();
                }
                Response<T> done = result;
                main.post(() -> finish(callback, done));
            }
        });
    }

    private void finish(AbsCallback<T> callback, Response<T> result) {
        if (result.getException() == null) {
            callback.onSuccess(result);
        } else {
            callback.onError(result);
        }
        callback.onFinish();
    }
}
