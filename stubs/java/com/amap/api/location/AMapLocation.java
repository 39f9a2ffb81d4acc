/*
 * Stand-in for AMap's AMapLocation (a location device's fix): a platform Location with an error
 * code (0 with a fix, 12 without one) and the address parts the Geocoder gave (null when unknown).
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    int mErrorCode;
    String mAddress;
    String mProvince;
    String mCity;
    String mDistrict;

    AMapLocation(Location fix) {
        super(fix);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }
}
