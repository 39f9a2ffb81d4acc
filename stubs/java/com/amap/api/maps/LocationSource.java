/*
 * Stand-in for AMap's LocationSource (a renderer's hook): the app feeds the map its location. The
 * map calls activate when setMyLocationEnabled(true) and deactivate when it is turned off.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        /** Moves the map's "my location" point. */
        void onLocationChanged(Location location);
    }
}
