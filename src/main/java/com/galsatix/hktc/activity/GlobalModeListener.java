/*
 * Listens to the DCloud 5+ core lifecycle and starts the embedded web app at /apps/jstapp for the
 * given activity. When onCoreReady runs, it initializes the SDK and requests all feature plugins.
 * When onCoreInitEnd runs, it starts the app with this object as splash-view creator and keeps the
 * returned IApp. The webview state callback, the app status listener and the splash hooks take no
 * action and return null or false.
 */
package com.galsatix.hktc.activity;

import android.app.Activity;
import android.content.Context;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

/**
 * 监听页面开启
 *
 */
class GlobalModeListener implements ICore.ICoreStatusListener, IOnCreateSplashView {
    Activity activity;
    IApp app = null;

    public GlobalModeListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCoreInitEnd(ICore icore) {
        // The returned IApp is kept in app and has a status listener attached right after, so
        // startWebApp must return a non-null app here.
        app = SDK.startWebApp(activity, "/apps/jstapp", "", new IWebviewStateListener() {
            @Override
            public Object onCallBack(int i, Object o) {
                switch (i) {
                    case 3:
                        break;
                    default:
                        break;
                }
                return null;
            }
        }, GlobalModeListener.this);
        app.setIAppStatusListener(new IApp.IAppStatusListener() {
            @Override
            public void onPause(IApp iApp, IApp iApp1) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public boolean onStop() {
                return false;
            }

            @Override
            public String onStoped(boolean b, String s) {
                return null;
            }
        });

    }

    @Override
    public void onCoreReady(ICore icore) {
        SDK.initSDK(icore); //初始化5+ SDK
        SDK.requestAllFeature(); //请求增值扩展插件
    }

    @Override
    public void onCloseSplash() {
    }

    @Override
    public boolean onCoreStop() {
        return false;
    }

    @Override
    public Object onCreateSplash(Context context) {
        // Returning null supplies no custom splash view to the SDK.
        return null;
    }

}
