package com.galsatix.hktc.base;

import android.app.Application;

public class GlobalApplication extends Application {
    private static GlobalApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static GlobalApplication instance() {
        return sInstance;
    }
}
