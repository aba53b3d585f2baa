/*
 * Both factory methods call build, which fixes the base URL, the Gson converter and a main-thread
 * callback executor; they differ only in the OkHttp client they pass in. A new Retrofit and OkHttp
 * pair is created on every call.
 */
package com.bravatec.videostatus.utils;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for Constant.BASE_URL. Answers are delivered on the main thread.
 */
public class ApiClient {

    public static Retrofit getClient() {
        return build(new OkHttpClient());
    }

    /**
     * Every request of this client carries "Authorization: Bearer accessToken".
     */
    public static Retrofit getClient(String accessToken) {
        return build(new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", "Bearer " + accessToken).build()))
                .build());
    }

    private static Retrofit build(OkHttpClient client) {
        // The callback executor posts each Retrofit callback to a Handler on the main looper, so
        // onResponse and onFailure may touch views directly.
        return new Retrofit.Builder()
                .baseUrl(Constant.BASE_URL)
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
