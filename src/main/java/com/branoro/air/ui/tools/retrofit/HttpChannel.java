package com.branoro.air.ui.tools.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 开放平台（取令牌、天气）的 Retrofit 通道，全局一个。
 * The host is the open platform's; when the system property "branoro.cloud" is set, that
 * scheme://host:port is used instead.
 */
public class HttpChannel {

    private static final String BASE_URL = "https://open-api.vendor.example/";

    private static volatile HttpChannel sInstance;

    private final Retrofit mRetrofit;

    private HttpChannel() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        String cloud = System.getProperty("branoro.cloud");
        mRetrofit = new Retrofit.Builder()
                .baseUrl(cloud != null ? cloud + "/" : BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static HttpChannel getInstance() {
        if (sInstance == null) {
            synchronized (HttpChannel.class) {
                if (sInstance == null) {
                    sInstance = new HttpChannel();
                }
            }
        }
        return sInstance;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }
}
