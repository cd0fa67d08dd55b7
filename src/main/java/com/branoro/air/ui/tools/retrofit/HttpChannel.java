/*
 * Lazily creates one process-wide holder of an OkHttp client with 15-second timeouts and hands out
 * a Retrofit built on it. The client is built once. The Retrofit is rebuilt only when the base URL
 * changes, and callbacks of enqueued calls run on the main thread.
 */
package com.branoro.air.ui.tools.retrofit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 开放平台（取令牌、天气）的 Retrofit 通道，全局一个。
 * The host is the open platform's; when the system property "branoro.cloud" is set, that
 * scheme://host:port is used instead (read on each getRetrofit, the Retrofit is rebuilt when it
 * changed).
 */
public class HttpChannel {

    private static final String BASE_URL = "https://open-api.vendor.example/";

    private static volatile HttpChannel sInstance;

    private final OkHttpClient mClient;
    private Retrofit mRetrofit;

    private HttpChannel() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static HttpChannel getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (sInstance == null) {
            synchronized (HttpChannel.class) {
                if (sInstance == null) {
                    sInstance = new HttpChannel();
                }
            }
        }
        return sInstance;
    }

    /**
     * Synchronized so that concurrent callers never build two Retrofits at once or read a
     * half-replaced field.
     */
    public synchronized Retrofit getRetrofit() {
        String cloud = System.getProperty("branoro.cloud");
        String baseUrl = cloud != null ? cloud + "/" : BASE_URL;
        // The comparison uses the URL string Retrofit parsed, and services created from an earlier
        // Retrofit keep the old base.
        if (mRetrofit == null || !mRetrofit.baseUrl().toString().equals(baseUrl)) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(mClient)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return mRetrofit;
    }
}
