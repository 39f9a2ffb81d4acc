/*
 * Stand-in for AMap's MarkerOptions (a renderer's marker description). The map draws no info
 * windows and does not drag markers, so those two options are accepted and ignored.
 */
package com.amap.api.maps.model;

public final class MarkerOptions {
    private LatLng mPosition = new LatLng(0, 0);
    private float mAnchorU = 0.5f;
    private float mAnchorV = 1f;
    float mZIndex;
    String mTitle;
    private BitmapDescriptor mIcon;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    /** The icon's point (fractions of its width and height) that sits on the position. */
    public MarkerOptions anchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        mZIndex = zIndex;
        return this;
    }

    public MarkerOptions infoWindowEnable(boolean enabled) {
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public float getAnchorU() {
        return mAnchorU;
    }

    public float getAnchorV() {
        return mAnchorV;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }
}
