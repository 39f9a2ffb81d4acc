/*
 * Gives subclasses the application object as mContext from onAttach onward; before attach, the
 * field is null. The cast throws unless the application object is a GlobalApplication.
 */
package com.galsatix.hktc.activity.base;

import android.content.Context;

import com.galsatix.hktc.base.GlobalApplication;
import com.galsatix.jsjklibrary.activity.BaseJSJKFragment;

/**
 * 应用内Fragment基类：依附页面时取得全局的GlobalApplication，供initView、initData使用。
 */
public abstract class BaseJSGoodFragment extends BaseJSJKFragment {

    protected GlobalApplication mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (GlobalApplication) context.getApplicationContext();
    }
}
