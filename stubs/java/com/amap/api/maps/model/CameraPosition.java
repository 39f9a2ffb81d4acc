/*
 * Stand-in for AMap's CameraPosition (a renderer's value type): where the map camera looks.
 */
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
