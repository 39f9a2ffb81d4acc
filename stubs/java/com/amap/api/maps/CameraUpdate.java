/*
 * Stand-in for AMap's CameraUpdate (a renderer's camera move): a new target and/or zoom; the part
 * left null or NaN keeps its value.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng mTarget;
    final float mZoom;

    CameraUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }
}
