/*
 * Stand-in for ScrollLayout's ContentListView (a list inside the bottom sheet): a plain ListView.
 */
package com.yinglan.scrolllayout.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ContentListView extends ListView {
    public ContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
