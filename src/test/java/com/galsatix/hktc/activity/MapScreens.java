package com.galsatix.hktc.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.galsatix.hktc.R;
import com.galsatix.hktc.TestBackend;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/** What the map screens' tests share: the device's place, the map's camera and its markers. */
public final class MapScreens {
    private MapScreens() {
    }

    /** Starts the backend and puts the device at the point: location allowed, network location on with that fix. */
    public static void locateAt(double latitude, double longitude) {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    /**
     * Opens a screen while location is refused, so its fixes fail for 2 s, then allows location at
     * the city point (20.03, 110.33) and lets the next fix come; answers what open gave.
     */
    public static <T> T openWhileLocationFails(Supplier<T> open) {
        TestBackend.start();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        T opened = open.get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        locateAt(20.03, 110.33);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return opened;
    }

    /** Makes the package look installed. */
    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The camera as {latitude, longitude, zoom}, read from the map's saved state. */
    public static double[] camera(MapView map) {
        Bundle state = new Bundle();
        map.onSaveInstanceState(state);
        return state.getDoubleArray(state.keySet().iterator().next());
    }

    /** Asserts that marker i shows exactly the marker layout with that icon and text. */
    public static void assertMarker(MapView map, int i, int layout, int icon, String text) {
        Context context = map.getContext().getApplicationContext();
        View view = LayoutInflater.from(context).inflate(layout, null);
        ((ImageView) view.findViewById(R.id.iv_marker)).setImageResource(icon);
        ((TextView) view.findViewById(R.id.tv_carseatLeft_num)).setText(text);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap expected = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(expected));
        Bitmap shown = ((BitmapDrawable) ((ImageView) map.getChildAt(i)).getDrawable()).getBitmap();
        assertTrue("marker " + i + " should show " + context.getResources().getResourceEntryName(icon) + " " + text,
                expected.sameAs(shown));
    }
}
