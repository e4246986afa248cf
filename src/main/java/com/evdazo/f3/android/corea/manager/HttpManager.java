package com.evdazo.f3.android.corea.manager;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

public class HttpManager {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient sClient = new OkHttpClient();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /** Posts the json; the answer, parsed into the callback's type, comes back on the main thread. */
    public static <T> Call postAsync(int timeout, String url, String json, final ResultCallback<T> callback) {
        final Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        callback.onBefore(request);
        OkHttpClient client = sClient.clone();
        client.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
        client.setReadTimeout(timeout, TimeUnit.MILLISECONDS);
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                deliver(callback, request, e, null);
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    deliver(callback, request, null, new Gson().<T>fromJson(response.body().charStream(), callback.mType));
                } catch (Exception e) {
                    deliver(callback, request, e, null);
                } finally {
                    response.body().close();
                }
            }
        });
        return call;
    }

    private static <T> void deliver(final ResultCallback<T> callback, final Request request, final Exception e, final T result) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (e != null) {
                    callback.onError(request, e);
                } else {
                    callback.onResponse(result);
                }
                callback.onAfter();
            }
        });
    }

    public static abstract class ResultCallback<T> {
        final Type mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        public void onBefore(Request request) {
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);

        public abstract void onAfter();
    }
}
