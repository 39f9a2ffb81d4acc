/*
 * Takes each decoded scan result and its scan type and picks one of three outcomes. A scan started
 * by an H5 page is returned to the caller, and this page closes. A web address opens in
 * WebViewActivity. Any other text opens CaptureResultActivity.
 */
package com.galsatix.hktc.activity;

import android.content.Intent;

import com.galsatix.hktc.activity.base.WebViewActivity;
import com.galsatix.jsjklibrary.utils.GeneralUtil;

/**
 * 扫码页。H5页面请求的扫码（IS_H5_GET_SCAN_RESULT）把结果（EXTRA_STRING）与DATA_STR交回页面；
 * 否则网址用WebViewActivity打开（参数带扫码类型scanType），其他文字在扫描结果页显示。
 */
public class CaptureActivity extends CaptureBaseActivity {

    @Override
    protected void activityResult(String result, String scanType) {
        Intent intent = new Intent();
        // The H5 branch finishes this page so the caller's onActivityResult (WebViewActivity)
        // receives the result. The other two branches leave this page open and start a new one.
        if (isH5GetScanResultFlag) {
            intent.putExtra(EXTRA_STRING, result);
            intent.putExtra("DATA_STR", mH5DataStr);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        if (GeneralUtil.isHttpUrl(result)) {
            intent.setClass(this, WebViewActivity.class);
            intent.putExtra("WEBVIEW_PARAM_INTENT", "{\"scanType\":\"" + scanType + "\"}");
            intent.putExtra("IS_INTERNAL_H5_WEBVIEW", false);
            intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);
        } else {
            intent.setClass(this, CaptureResultActivity.class);
        }
        // Both branches pass the scanned text under WEBVIEW_URL_INTENT. For a web address,
        // IS_INTERNAL_H5_WEBVIEW is false, so WebViewActivity loads it exactly as scanned.
        intent.putExtra("WEBVIEW_URL_INTENT", result);
        startActivity(intent);
    }
}
