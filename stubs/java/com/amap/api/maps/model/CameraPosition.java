/*
 * Stand-in for AMap's CameraPosition (a renderer's value type): where the map camera looks and how
 * close.
 */
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
