/*
 * Builds an AlertDialog whose title and location-help text are set in the constructor. Callers add
 * the buttons, and may overwrite either text, before showing it.
 */
package com.galsatix.hktc.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 定位不可用时引导用户去系统设置开启定位的对话框。
 */
public class JSLocationSysSetDialog {

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
            setTitle("无法获取您的位置");
            setMessage("请在系统设置中开启定位服务与定位权限，以便查找周边车场");
        }
    }
}
