/*
 * Sends certificate requests through the module's shared OkHttp client.
 */
package com.ralvalor.safeclient.certcreation.service;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 证书服务器请求
 */
public class CertService {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * 向证书服务器提交证书申请
     */
    public void applyCert(String url, String json, Callback callback) {
        // Posts the JSON text asynchronously. OkHttp runs the callback on one of its worker
        // threads, not on the main thread.
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        HttpClientHelper.getClient().newCall(request).enqueue(callback);
    }

    /**
     * 取消所有正在进行的请求
     */
    public void cancelAll() {
        // Cancels every queued and running call on the shared client's dispatcher, including calls
        // that other code made through it.
        HttpClientHelper.getClient().dispatcher().cancelAll();
    }
}
