/*
 * Forwards showShort unchanged to the library class of the same name.
 */
package com.galsatix.hktc.util;

import android.content.Context;

public class T {

    public static void showShort(Context context, String text) {
        com.galsatix.jsjklibrary.utils.T.showShort(context, text);
    }
}
