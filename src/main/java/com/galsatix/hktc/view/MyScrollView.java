/*
 * A ScrollView that passes each new vertical scroll offset to one optional listener.
 */
package com.galsatix.hktc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 把滚动位置报告给监听者的ScrollView。
 */
public class MyScrollView extends ScrollView {
    private OnScrollListener mListener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            // Only the new top offset t is passed; the horizontal and old values are dropped, and
            // nothing is sent while no listener is set.
            mListener.onScroll(t);
        }
    }

    public interface OnScrollListener {
        /** @param scrollY 当前的纵向滚动距离 */
        void onScroll(int scrollY);
    }
}
