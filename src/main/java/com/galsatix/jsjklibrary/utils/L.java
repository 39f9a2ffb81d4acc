/*
 * Writes info-level messages to the Android log.
 */
package com.galsatix.jsjklibrary.utils;

import android.util.Log;

/**
 * Info logging.
 */
public class L {

    public static void i(Class<?> cls, String msg) {
        // The tag is the class's simple name.
        Log.i(cls.getSimpleName(), msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
