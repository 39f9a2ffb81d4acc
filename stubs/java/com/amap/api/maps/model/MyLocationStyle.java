/*
 * Stand-in for AMap's MyLocationStyle (a renderer's setting): keeps how the "my location" point
 * would look. The stand-in map draws a plain dot and reads none of it.
 */
package com.amap.api.maps.model;

public final class MyLocationStyle {
    public static final int LOCATION_TYPE_LOCATION_ROTATE = 4;

    private long mInterval = 1000;
    private int mType = LOCATION_TYPE_LOCATION_ROTATE;
    private boolean mShow = true;
    private int mStrokeColor;
    private int mFillColor;
    private float mAnchorU = 0.5f;
    private float mAnchorV = 0.5f;

    public MyLocationStyle interval(long interval) {
        mInterval = interval;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        mType = type;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        mShow = show;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        mFillColor = color;
        return this;
    }

    public MyLocationStyle anchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
        return this;
    }
}
