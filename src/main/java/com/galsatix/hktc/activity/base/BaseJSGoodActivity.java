/*
 * Wraps every subclass page in activity_base, which has a title container and a content container.
 * Subclasses fill those containers by inflating their own layouts into them. Subclasses implement
 * initView and initData, which onCreate calls once each, in that order. They can also reuse one
 * loading dialog that is created on first use.
 */
package com.galsatix.hktc.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsatix.hktc.R;

/**
 * 页面基类：标题栏与内容区由子类通过setCustomTitleBar/setCustomView填入，
 * onCreate中依次调用setStatusBar、initView、initData。
 */
public abstract class BaseJSGoodActivity extends Activity implements View.OnClickListener {

    protected Context mContext;
    private ViewGroup mTitleBarLayout;
    private ViewGroup mContentLayout;
    private ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_base);
        mTitleBarLayout = (ViewGroup) findViewById(R.id.fl_base_title);
        mContentLayout = (ViewGroup) findViewById(R.id.fl_base_content);
        // The containers must be found before initView, because setCustomView and
        // setCustomTitleBar inflate into them.
        setStatusBar();
        initView(savedInstanceState);
        initData(savedInstanceState);
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 状态栏设置，子类按需重写
     */
    protected void setStatusBar() {
    }

    protected void setCustomView(int layoutResId) {
        // With attachToRoot true, the inflated layout becomes a child of the container. Calling
        // this twice stacks both layouts in the content area.
        LayoutInflater.from(this).inflate(layoutResId, mContentLayout, true);
    }

    protected void setCustomTitleBar(int layoutResId) {
        LayoutInflater.from(this).inflate(layoutResId, mTitleBarLayout, true);
        // The title container is made visible only when a subclass supplies a title bar.
        mTitleBarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
    }

    protected void showDefaultLoadingDialog() {
        // Created once and then reused. It is not cancelable, so it stays on screen until
        // dismissLoadingDialog is called.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        // Does nothing when no dialog has been shown yet or it is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
