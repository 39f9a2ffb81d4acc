/*
 * Stand-in for AMap's MapView (a renderer): a plain view that draws its AMap. There are no tiles.
 * Projection, equirectangular around the camera target: s = 256 * 2^zoom / 360 pixels per degree;
 * a point sits at x = width/2 + (lng - target.lng) * cos(target.lat) * s,
 * y = height/2 - (lat - target.lat) * s. Each marker is a child ImageView (tag: the Marker) laid
 * out with its icon's anchor point there; a tap on it calls OnMarkerClickListener. A drag past the
 * touch slop pans the camera so that the map follows the finger; lifting it finishes the move.
 * "My location" is a blue dot.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class MapView extends FrameLayout {
    private static final String KEY_CAMERA = "com.amap.api.maps.MapView.camera";
    private final AMap mMap = new AMap(this);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDotPaint.setColor(0xFF3296FA);
    }

    public AMap getMap() {
        return mMap;
    }

    /** Restores the camera kept by onSaveInstanceState. */
    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(KEY_CAMERA);
        if (camera != null) {
            mMap.mTarget = new LatLng(camera[0], camera[1]);
            mMap.mZoom = (float) camera[2];
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDoubleArray(KEY_CAMERA,
                new double[]{mMap.mTarget.latitude, mMap.mTarget.longitude, mMap.mZoom});
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMap.clear();
    }

    /** Where a point sits on this view at the current camera. */
    private PointF toScreen(LatLng point) {
        LatLng target = mMap.mTarget;
        double s = scale();
        return new PointF(
                (float) (getWidth() / 2.0 + (point.longitude - target.longitude) * Math.cos(Math.toRadians(target.latitude)) * s),
                (float) (getHeight() / 2.0 - (point.latitude - target.latitude) * s));
    }

    private double scale() {
        return 256 * Math.pow(2, mMap.mZoom) / 360;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarkerOptions options = ((Marker) child.getTag()).getOptions();
            PointF p = toScreen(options.getPosition());
            int x = Math.round(p.x - options.getAnchorU() * child.getMeasuredWidth());
            int y = Math.round(p.y - options.getAnchorV() * child.getMeasuredHeight());
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mMap.mMyLocation != null) {
            PointF p = toScreen(mMap.mMyLocation);
            canvas.drawCircle(p.x, p.y, 6 * getResources().getDisplayMetrics().density, mDotPaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        return true;
    }

    /** Follows a gesture, panning the camera once it moves past the touch slop; answers whether it does. */
    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mLastX;
                float dy = event.getY() - mLastY;
                mDragging |= Math.hypot(dx, dy) > mTouchSlop;
                if (mDragging) {
                    mLastX = event.getX();
                    mLastY = event.getY();
                    LatLng target = mMap.mTarget;
                    double s = scale();
                    double lat = Math.max(-85, Math.min(85, target.latitude + dy / s));
                    mMap.setCamera(new LatLng(lat,
                            target.longitude - dx / (s * Math.cos(Math.toRadians(target.latitude)))), mMap.mZoom);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mMap.settled();
                }
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }
}
