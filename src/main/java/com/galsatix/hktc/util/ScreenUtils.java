/*
 * Converts dp to pixels by delegating to the library class of the same name.
 */
package com.galsatix.hktc.util;

import android.content.Context;

public class ScreenUtils {

    public static int dip2px(Context context, int dp) {
        return com.galsatix.jsjklibrary.utils.ScreenUtils.dip2px(context, dp);
    }
}
