/*
 * Stand-in for AMap's AMapLocationClient (a location device): the fix is the platform
 * LocationManager's last known location of the first enabled provider the mode allows (gps,
 * network, passive), the address, province, city and district come from the platform Geocoder.
 * It answers the listener on the main thread at startLocation, then every interval ms unless
 * once-only; error code 0 with a fix, 12 without one (or without location permission).
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Fixes keep the platform's raw coordinates, with no shift into the GCJ-02 system that the AMap
 * SDK reports in mainland China, and addresses come from the platform Geocoder rather than AMap's
 * own service.
 */
public class AMapLocationClient {
    private static final int ERROR_NO_FIX = 12;
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private final Runnable mLocate = new Runnable() {
        @Override
        public void run() {
            if (!mOption.mOnceLocation) {
                mHandler.postDelayed(this, mOption.mInterval);
            }
            AMapLocation location = locate();
            if (mListener != null) {
                mListener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void startLocation() {
        mHandler.removeCallbacks(mLocate);
        mHandler.post(mLocate);
    }

    public void stopLocation() {
        mHandler.removeCallbacks(mLocate);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        boolean permitted = mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        for (String provider : permitted ? mOption.mMode.mProviders : new String[0]) {
            try {
                if (manager.isProviderEnabled(provider)) {
                    // Only the cached last known location is read; unlike the AMap SDK, nothing
                    // here starts a fresh fix, so the result may be old or missing.
                    fix = manager.getLastKnownLocation(provider);
                }
            } catch (SecurityException | IllegalArgumentException e) {
                fix = null; // no permission, or no such provider
            }
            if (fix != null && (mOption.mMockEnable || !fix.isFromMockProvider())) {
                break;
            }
            fix = null;
        }
        if (fix == null) {
            AMapLocation none = new AMapLocation(new Location("lbs"));
            none.mErrorCode = ERROR_NO_FIX;
            return none;
        }
        AMapLocation location = new AMapLocation(fix);
        if (mOption.mNeedAddress) {
            try {
                List<Address> found = new Geocoder(mContext, Locale.CHINA)
                        .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    location.mAddress = address.getAddressLine(0);
                    location.mProvince = address.getAdminArea();
                    location.mCity = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
                    location.mDistrict = address.getSubLocality();
                }
            } catch (IOException | RuntimeException e) {
                // no geocoder service: the address stays unknown
            }
        }
        return location;
    }
}
