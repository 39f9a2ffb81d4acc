package com.galsatix.hktc.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 定位不可用时引导用户去系统设置开启定位的对话框。
 */
public class JSLocationSysSetDialog {

    public static class Builder {
        private final AlertDialog.Builder mBuilder;

        public Builder(Context context) {
            mBuilder = new AlertDialog.Builder(context)
                    .setTitle("无法获取您的位置")
                    .setMessage("请在系统设置中开启定位服务与定位权限，以便查找周边车场");
        }

        public void setCancelable(boolean cancelable) {
            mBuilder.setCancelable(cancelable);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.setPositiveButton(text, listener);
            return this;
        }

        public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(text, listener);
        }

        public Dialog create() {
            return mBuilder.create();
        }
    }
}
