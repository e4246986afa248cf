/*
 * Posts JSON bodies through one shared OkHttp client and turns each reply into a typed object for
 * a ResultCallback. postAsync calls onBefore on the calling thread and enqueues the request. On a
 * background thread it either parses the body with Gson into the callback's type argument or
 * captures the failure. deliver then moves to the main thread, where exactly one of onError or
 * onResponse runs, followed by onAfter.
 */
package com.evdazo.f3.android.corea.manager;

import android.os.Handler;
import android.os.Looper;

import com.evdazo.f3.android.util.EasyToast;
import com.evdazo.f3.ec690056.android.R;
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

public class HttpManager {
    private static final MediaType JSON = MediaType.parse("application/json");
    private static final OkHttpClient sClient = new OkHttpClient();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns the enqueued Call so callers can cancel it; a non-2xx status becomes an IOException
     * and reaches onError just like a network failure.
     */
    public static <T> Call postAsync(int timeout, String url, String json, final ResultCallback<T> callback) {
        final Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        callback.onBefore(request);
        Call call = sClient.newCall(request);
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
                    // Closing in finally releases the body whether parsing succeeded or threw.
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
        /**
         * Reads T from the generic superclass of the anonymous subclass, so callbacks must be
         * created as subclasses with a concrete type argument; e.g. new
         * ResultCallback<Response<X>>() {...} parses into Response<X>.
         */
        final Type mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        public void onBefore(Request request) {
        }

        public void onError(Request request, Exception e) {
            EasyToast.showShort(R.string.loading_server_failure);
        }

        public abstract void onResponse(T response);

        public void onAfter() {
        }
    }
}
