/*
 * Stand-in for the DCloud 5+ runtime's ReflectUtils (io.dcloud, an engine): finds the running
 * Application through the platform's ActivityThread.
 */
package io.dcloud.common.util;

import android.content.Context;

public class ReflectUtils {

    /** The running Application, or null when it cannot be reached. */
    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
