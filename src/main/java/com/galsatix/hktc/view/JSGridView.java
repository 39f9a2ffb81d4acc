/*
 * Sets the flag only during its own onMeasure call; at every other time it is false.
 */
package com.galsatix.hktc.view;

import android.content.Context;
import android.widget.GridView;

/**
 * 商品网格。测量时GridView会向适配器取一格来量高度，isOnMeasure在测量期间为true，
 * 适配器据此只返回空格而不绑定数据。
 */
public class JSGridView extends GridView {
    public boolean isOnMeasure;

    public JSGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isOnMeasure = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The flag is reset after measuring so that later layout passes bind real data.
        isOnMeasure = false;
    }
}
