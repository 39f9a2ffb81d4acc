/*
 * Serves as an OkHttp callback base that only logs: failures at error level with the request URL
 * and exception, and responses at info level with the URL and status code. OkHttp calls both
 * methods on its background thread, so overrides must not touch views directly.
 */
package com.galsatix.hktc.callback;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 请求回调基类：记录请求结果，不读取响应体，留给子类处理。
 */
public class CommonHttpCallback implements Callback {
    private static final String TAG = "CommonHttpCallback";
    private final Context mContext;

    public CommonHttpCallback(Context context) {
        this.mContext = context;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e(TAG, "request failed: " + call.request().url(), e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Log.i(TAG, call.request().url() + " -> " + response.code());
    }
}
