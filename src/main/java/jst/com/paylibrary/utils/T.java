/*
 * Shows a long toast with the given text from the given context.
 */
package jst.com.paylibrary.utils;

import android.content.Context;
import android.widget.Toast;

public class T {

    public static void showLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
