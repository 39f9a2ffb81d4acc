/*
 * Stand-in for AMap's Marker (a renderer's marker): an ImageView child of the MapView showing its
 * icon; the view's tag is the marker and its content description the title. There are no info
 * windows, so those calls do nothing.
 */
package com.amap.api.maps.model;

import android.view.ViewGroup;
import android.widget.ImageView;

public final class Marker {
    private final MarkerOptions mOptions;
    private final ImageView mView;

    /** Made by AMap.addMarker, which places the view in the map. */
    public Marker(MarkerOptions options, ImageView view) {
        mOptions = options;
        mView = view;
        view.setTag(this);
        view.setZ(options.mZIndex);
        view.setContentDescription(options.mTitle);
        setIcon(options.getIcon());
    }

    public MarkerOptions getOptions() {
        return mOptions;
    }

    public String getTitle() {
        return mOptions.mTitle;
    }

    public void setIcon(BitmapDescriptor icon) {
        mOptions.icon(icon);
        mView.setImageBitmap(icon == null ? null : icon.getBitmap());
    }

    /** Takes the marker off the map. */
    public void destroy() {
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    public void hideInfoWindow() {
    }

    public void setInfoWindowEnable(boolean enabled) {
    }
}
