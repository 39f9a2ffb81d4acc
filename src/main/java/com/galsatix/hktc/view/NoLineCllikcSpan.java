/*
 * A clickable span whose only effect is to draw its text without an underline.
 */
package com.galsatix.hktc.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 去掉链接下划线的span：与ClickableSpan叠放在同一段文字上，点击由那个ClickableSpan处理。
 */
public class NoLineCllikcSpan extends ClickableSpan {

    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // All other paint settings are left as they are.
        ds.setUnderlineText(false);
    }
}
