/*
 * Gives subclasses a content view that is built once and kept. onCreateView calls initView and
 * then initData only while no content view exists. On later calls it detaches the kept view from
 * its old parent before returning it. initView is expected to call setCustomView; if it does not,
 * onCreateView returns null.
 */
package com.galsatix.jsjklibrary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：第一次创建视图时依次调用initView、initData，之后复用同一个内容视图，
 * 因此每个实例只初始化一次。
 */
public abstract class BaseJSJKFragment extends Fragment implements View.OnClickListener {

    protected View mContentView;
    private LayoutInflater mInflater;
    private ViewGroup mContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView and initData get only the saved state of the first creation.
        if (mContentView == null) {
            mInflater = inflater;
            mContainer = container;
            initView(savedInstanceState);
            initData(savedInstanceState);
        } else if (mContentView.getParent() != null) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        return mContentView;
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData(Bundle savedInstanceState);

    protected void setCustomView(int layoutResId) {
        // With attachToRoot false, the container only supplies layout params, and the fragment
        // attaches the returned view itself.
        mContentView = mInflater.inflate(layoutResId, mContainer, false);
    }

    protected View findContentViewById(int id) {
        // Valid only after setCustomView; until then mContentView is null.
        return mContentView.findViewById(id);
    }

    /**
     * Runs the action on the UI thread of the fragment's activity. An answer that arrives after
     * the fragment has left its activity is dropped.
     */
    protected void runOnUiThread(Runnable action) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(action);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
