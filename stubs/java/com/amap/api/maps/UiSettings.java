/*
 * Stand-in for AMap's UiSettings (a renderer's controls): keeps the setting; the stand-in map has
 * no buttons of its own.
 */
package com.amap.api.maps;

public final class UiSettings {
    private boolean mMyLocationButtonEnabled;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        mMyLocationButtonEnabled = enabled;
    }
}
