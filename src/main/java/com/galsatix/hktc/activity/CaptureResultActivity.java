/*
 * Shows a scanned result as plain text, taken from the WEBVIEW_URL_INTENT extra. When that extra
 * is missing, the concatenation with "" makes the text "null". The back icon finishes the
 * activity.
 */
package com.galsatix.hktc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsatix.hktc.R;
import com.galsatix.hktc.activity.base.BaseJSGoodActivity;

public class CaptureResultActivity extends BaseJSGoodActivity {

    private TextView mTvScanResult;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setCustomView(R.layout.activity_capture_result);
        setCustomTitleBar(R.layout.view_titlebar_scan_result);

        mTvScanResult = (TextView) findViewById(R.id.tv_scan_result);
        findViewById(R.id.iv_back).setOnClickListener(this);

        // Sets fitsSystemWindows on the first child of the content frame so that its content is
        // padded clear of the system bars.
        ViewCompat.setFitsSystemWindows(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        Intent mIntent = getIntent();
        String scanResult = mIntent.getStringExtra("WEBVIEW_URL_INTENT");

        mTvScanResult.setText(scanResult + "");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();

        if (id == R.id.iv_back) {//回退
            finish();
        }
    }
}
