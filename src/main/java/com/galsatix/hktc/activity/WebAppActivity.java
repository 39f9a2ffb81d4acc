/*
 * Starts the 5+ runtime through EntryProxy.init, passing a GlobalModeListener built with this
 * activity. The field keeps that listener for the activity's lifetime.
 */
package com.galsatix.hktc.activity;

import android.app.Activity;
import android.os.Bundle;

import io.dcloud.EntryProxy;

/**
 * 5+ 运行环境的入口：启动运行环境，由GlobalModeListener打开本地Web应用。
 */
public class WebAppActivity extends Activity {
    GlobalModeListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = new GlobalModeListener(this);
        EntryProxy.init(this, listener);
    }
}
