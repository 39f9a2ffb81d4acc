/*
 * Stand-in for AMap's AMapLocationListener (a location device's callback).
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
