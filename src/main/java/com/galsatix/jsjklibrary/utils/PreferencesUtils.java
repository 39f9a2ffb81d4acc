/*
 * Reads and writes boolean flags in one private preferences file, looking the file up again
 * through the given context on every call.
 */
package com.galsatix.jsjklibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide flags kept in one SharedPreferences file.
 */
public class PreferencesUtils {
    /**
     * Changing this name makes reads use a different file.
     */
    private static final String FILE = "jsjk_app";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The stored flag, false when absent. */
    public static boolean getAppBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putAppBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background; reads in the same process see the new value at
        // once.
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
