/*
 * Holds one lazily built OkHttp client with a 10-second connect timeout and a 30-second read
 * timeout.
 */
package com.ralvalor.safeclient.certcreation.service;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 模块唯一的OkHttp客户端
 */
public class HttpClientHelper {
    private static OkHttpClient client;

    /**
     * Calling this again replaces the client, while calls already made keep using the old one.
     */
    public static void initOkHttpClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static OkHttpClient getClient() {
        // The first use builds the client, so callers need not call initOkHttpClient beforehand.
        if (client == null) {
            initOkHttpClient();
        }
        return client;
    }
}
