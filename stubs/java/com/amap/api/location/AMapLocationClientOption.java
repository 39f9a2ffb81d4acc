/*
 * Stand-in for AMap's AMapLocationClientOption (a location device's settings). The mode picks the
 * platform providers asked; there is no Wi-Fi scan, so that setting is accepted and ignored.
 */
package com.amap.api.location;

import android.location.LocationManager;

public class AMapLocationClientOption {
    AMapLocationMode mMode = AMapLocationMode.Hight_Accuracy;
    boolean mNeedAddress = true;
    boolean mOnceLocation;
    boolean mMockEnable;
    long mInterval = 2000;

    /** Each mode names the providers asked, in order. */
    public enum AMapLocationMode {
        Battery_Saving(LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER),
        Hight_Accuracy(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                LocationManager.PASSIVE_PROVIDER);

        final String[] mProviders;

        AMapLocationMode(String... providers) {
            mProviders = providers;
        }
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        mMode = mode;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        mOnceLocation = once;
        return this;
    }

    public AMapLocationClientOption setWifiActiveScan(boolean scan) {
        return this;
    }

    /** Whether fixes from mock providers are taken. */
    public AMapLocationClientOption setMockEnable(boolean enable) {
        mMockEnable = enable;
        return this;
    }

    /** Milliseconds between fixes. */
    public AMapLocationClientOption setInterval(long interval) {
        mInterval = interval;
        return this;
    }
}
