/*
 * Sends every request through one shared OkHttpClient with 15-second connect and read timeouts, so
 * its connection pool and threads are reused across calls. Each overload enqueues asynchronously
 * and returns at once, and results reach the Callback on OkHttp's worker thread. The two-argument
 * POST delegates to the header variant with null headers.
 */
package com.galsatix.hktc.http;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求：异步发送，结果在后台线程回调。
 */
public class HttpUtils {
    /**
     * Every POST body is labelled as UTF-8 JSON. The string is sent as given and is not validated.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * 无请求体的GET请求（广告监测地址）
     */
    public static void sendHttpRequest(String url, Callback callback) {
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    /**
     * JSON请求体的POST请求
     */
    public static void sendHttpRequest(String url, String json, Callback callback) {
        sendHttpRequest(null, url, json, callback);
    }

    /**
     * 带请求头（如SESSIONNO）的JSON POST请求
     */
    public static void sendHttpRequest(Map<String, String> headers, String url, String json, Callback callback) {
        Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(JSON, json));
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        CLIENT.newCall(builder.build()).enqueue(callback);
    }
}
