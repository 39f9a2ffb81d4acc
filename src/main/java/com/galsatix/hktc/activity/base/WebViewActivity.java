/*
 * Shows a web page and exposes a small JavaScript bridge to it. initView can add a native title
 * bar that follows the page title, enables JavaScript and DOM storage, and registers JSBridge.
 * initData builds the URL from the intent and loads it. Through the bridge, the page can read its
 * parameter JSON, hand back login credentials, or start a scan. The scan result returns through
 * onActivityResult as a call to the page's onScanResult function. Back navigation steps through
 * web history before leaving the activity.
 */
package com.galsatix.hktc.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galsatix.hktc.R;
import com.galsatix.hktc.activity.CaptureActivity;
import com.galsatix.hktc.activity.CaptureBaseActivity;
import com.galsatix.hktc.base.GlobalApplication;
import com.galsatix.hktc.common.Constants;

import org.json.JSONObject;

/**
 * 网页容器。应用自己的H5页面（IS_INTERNAL_H5_WEBVIEW）按本地或服务器H5地址加载，
 * 外部页面直接加载；页面通过JS接口"jsBridge"取得参数、交回登录凭证、请求扫码。
 */
public class WebViewActivity extends BaseJSGoodActivity {
    public static final String JS_BRIDGE_NAME = "jsBridge";
    /**
     * Request code for CaptureActivity, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_SCAN = 1;

    private WebView mWebView;
    /**
     * Null when no native title bar was requested, which is why the title callback checks it.
     */
    private TextView mTvTitle;
    /**
     * Parameter JSON served to the page by getParams. It becomes {} when the intent carries none.
     */
    private String mParamJson;

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (getIntent().getBooleanExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", false)) {
            setCustomTitleBar(R.layout.view_titlebar_webview);
            mTvTitle = (TextView) findViewById(R.id.tv_title);
            findViewById(R.id.iv_back).setOnClickListener(this);
        }
        setCustomView(R.layout.activity_webview);
        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mTvTitle != null) {
                    mTvTitle.setText(title);
                }
            }
        });
        // Registered in initView, before initData calls loadUrl, so the page can reach jsBridge
        // from its first load.
        mWebView.addJavascriptInterface(new JSBridge(), JS_BRIDGE_NAME);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String url = intent.getStringExtra("WEBVIEW_URL_INTENT");
        mParamJson = intent.getStringExtra("WEBVIEW_PARAM_INTENT");
        if (mParamJson == null) {
            mParamJson = "{}";
        }
        if (intent.getBooleanExtra("IS_INTERNAL_H5_WEBVIEW", false)) {
            // Internal pages pass a relative path, which is appended to the local or the remote H5
            // base URL. GlobalApplication.isLocalLoadHtml decides which base is used.
            url = (GlobalApplication.instance().isLocalLoadHtml() ? Constants.H5_LOCAL_BASE_URL : Constants.H5_REMOTE_BASE_URL) + url;
        }
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key and the title-bar back arrow both lead here, so each steps back
        // through page history first.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 页面请求的扫码结果交回页面：调用页面函数onScanResult(扫码结果, DATA_STR)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
            // JSONObject.quote turns each string into a quoted, escaped JavaScript string literal.
            // A result that contains quotes therefore cannot break out of the call.
            mWebView.evaluateJavascript("onScanResult(" + JSONObject.quote(data.getStringExtra(CaptureBaseActivity.EXTRA_STRING))
                    + "," + JSONObject.quote(data.getStringExtra("DATA_STR")) + ")", null);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super so that it and its bridge are released together
        // with the activity.
        mWebView.destroy();
        super.onDestroy();
    }

    /**
     * 提供给H5页面调用的接口
     */
    public class JSBridge {

        /**
         * 打开页面时传入的参数（JSON文本）
         */
        @JavascriptInterface
        public String getParams() {
            // Methods marked @JavascriptInterface are called by the page on a WebView background
            // thread, not on the main thread.
            return mParamJson;
        }

        /**
         * H5登录成功后交回登录凭证，关闭登录页
         */
        @JavascriptInterface
        public void loginSuccess(String token, String clientId) {
            // Credentials are saved first. finish is then posted to the main thread, because this
            // method runs on the bridge thread.
            GlobalApplication.instance().setLoginInfo(token, clientId);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        /**
         * H5请求扫码：打开扫码页，结果经onScanResult(result, dataStr)交回页面
         */
        @JavascriptInterface
        public void startScan(String dataStr) {
            Intent intent = new Intent(WebViewActivity.this, CaptureActivity.class);
            intent.putExtra("IS_H5_GET_SCAN_RESULT", true);
            intent.putExtra("DATA_STR", dataStr);
            // Starting the activity is posted to the main thread. The result comes back in
            // onActivityResult under REQUEST_CODE_SCAN.
            runOnUiThread(() -> startActivityForResult(intent, REQUEST_CODE_SCAN));
        }
    }
}
