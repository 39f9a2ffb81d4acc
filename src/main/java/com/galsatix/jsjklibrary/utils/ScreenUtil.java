/*
 * Screen size and unit helpers.
 */
package com.galsatix.jsjklibrary.utils;

import android.content.Context;

public class ScreenUtil {

    /** The display height in pixels. */
    public static int getScreenHeight(Context context) {
        // Reads the display metrics of the context's resources.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, int dp) {
        // Delegates to ScreenUtils, so both give the same rounding.
        return ScreenUtils.dip2px(context, dp);
    }
}
