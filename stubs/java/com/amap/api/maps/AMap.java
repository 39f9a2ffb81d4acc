/*
 * Stand-in for AMap's AMap (a renderer's map model): keeps the camera (target, zoom), the
 * "my location" point and the listeners; its MapView draws them. Each camera change calls
 * onCameraChange at once; onCameraChangeFinish follows on the main thread once the camera has
 * settled (moves in one go report one finish, at the final camera). The camera starts on
 * 39.90923, 116.397428 at zoom 10.
 */
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

public class AMap {
    LatLng mTarget = new LatLng(39.90923, 116.397428);
    float mZoom = 10;
    LatLng mMyLocation;
    private final MapView mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private LocationSource mLocationSource;
    private boolean mMyLocationEnabled;
    private OnMarkerClickListener mMarkerClickListener;
    private OnCameraChangeListener mCameraChangeListener;
    private final LocationSource.OnLocationChangedListener mLocationListener;
    private final Runnable mCameraFinish = () -> {
        if (mCameraChangeListener != null) {
            mCameraChangeListener.onCameraChangeFinish(new CameraPosition(mTarget));
        }
    };

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    AMap(MapView view) {
        mView = view;
        mLocationListener = location -> {
            mMyLocation = new LatLng(location.getLatitude(), location.getLongitude());
            view.invalidate();
        };
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setLocationSource(LocationSource source) {
        mLocationSource = source;
        if (mMyLocationEnabled && source != null) {
            source.activate(mLocationListener);
        }
    }

    /** The stand-in map draws a plain dot whatever the style. */
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    /** Turning it on activates the LocationSource; turning it off deactivates it and hides the point. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == mMyLocationEnabled) {
            return;
        }
        mMyLocationEnabled = enabled;
        if (mLocationSource != null) {
            if (enabled) {
                mLocationSource.activate(mLocationListener);
            } else {
                mLocationSource.deactivate();
            }
        }
        if (!enabled) {
            mMyLocation = null;
            mView.invalidate();
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraChangeListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.mTarget != null ? update.mTarget : mTarget,
                Float.isNaN(update.mZoom) ? mZoom : update.mZoom);
        settled();
    }

    /** Moves at once, like moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * Adds the marker as an ImageView child of the map; a tap on it calls OnMarkerClickListener,
     * and unless that answers true (handled), the map's own handling moves the camera to it.
     */
    public Marker addMarker(MarkerOptions options) {
        ImageView view = new ImageView(mView.getContext());
        Marker marker = new Marker(options, view);
        view.setOnClickListener(v -> {
            if (mMarkerClickListener == null || !mMarkerClickListener.onMarkerClick(marker)) {
                animateCamera(CameraUpdateFactory.changeLatLng(options.getPosition()));
            }
        });
        mView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        mView.removeAllViews();
    }

    void setCamera(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
        mView.requestLayout();
        mView.invalidate();
        if (mCameraChangeListener != null) {
            mCameraChangeListener.onCameraChange(new CameraPosition(target));
        }
    }

    void settled() {
        mHandler.removeCallbacks(mCameraFinish);
        mHandler.post(mCameraFinish);
    }
}
