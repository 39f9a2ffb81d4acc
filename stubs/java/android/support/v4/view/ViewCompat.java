/*
 * Stand-in for the support library's ViewCompat (served only as an AAR): hands on to the platform
 * call.
 */
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static void setFitsSystemWindows(View view, boolean fitSystemWindows) {
        view.setFitsSystemWindows(fitSystemWindows);
    }
}
