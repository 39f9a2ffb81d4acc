/*
 * Adds nothing to AlertDialog.Builder; callers set the message and buttons through the inherited
 * methods.
 */
package com.galsatix.hktc.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 通用提示对话框（消息加确定/取消按钮）
 */
public class JSGoodCommonDialog {

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
