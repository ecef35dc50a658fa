/*
 * Wraps one shared OkHttpClient with 10-second connect and read timeouts behind a lazily created
 * singleton. get queues the request on OkHttp's threads and hands each outcome to the listener
 * through a main-looper Handler, so listeners can touch views. A network error passes its message
 * to onFail, and a non-2xx reply passes "HTTP" and its status code.
 */
package com.talsavel.multiwechat.api;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the app's requests and answers the listener on the main thread.
 */
public class OkHttpClientManager {
    private static OkHttpClientManager instance;
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface OnResponseListener {
        void onSuccess(Object obj);

        void onFail(String error);
    }

    /**
     * Synchronized so that two first callers on different threads cannot each create an instance.
     */
    public static synchronized OkHttpClientManager getInstance() {
        if (instance == null) {
            instance = new OkHttpClientManager();
        }
        return instance;
    }

    /**
     * GETs the URL; a 2xx answer gives its body to onSuccess, anything else onFail.
     */
    public void get(String url, final OnResponseListener listener) {
        mClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null message into the text "null" instead of passing
                // null.
                mHandler.post(() -> listener.onFail(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Try-with-resources closes the response and its body on both the success and the
                // error path.
                try (Response r = response) {
                    // The body is read on the OkHttp thread before posting, because it cannot be
                    // read once the response is closed.
                    final String body = r.body().string();
                    if (r.isSuccessful()) {
                        mHandler.post(() -> listener.onSuccess(body));
                    } else {
                        mHandler.post(() -> listener.onFail("HTTP " + r.code()));
                    }
                }
            }
        });
    }
}
