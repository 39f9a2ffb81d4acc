/*
 * Overrides only the height measurement; the width is measured as the parent asks.
 */
package com.galsatix.hktc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的列表：按全部行的高度展开，自身不滚动。
 */
public class CompoundListView extends ListView {

    public CompoundListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 still fits as a size,
        // and AT_MOST makes ListView sum every row's height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
