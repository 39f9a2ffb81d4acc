/*
 * Stand-in for AMap's UiSettings (a renderer's controls): the stand-in map has no buttons of its
 * own, so the setting is accepted and ignored.
 */
package com.amap.api.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
