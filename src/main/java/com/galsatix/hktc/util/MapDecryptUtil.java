package com.galsatix.hktc.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.galsatix.hktc.bean.LatLonPointBean;
import com.galsatix.hktc.bean.TipBean;

/**
 * Hands a route over to the Baidu, Gaode (AMap) or Tencent map app through their public URI
 * schemes. The Context may be the Application, so each start uses FLAG_ACTIVITY_NEW_TASK.
 */
public class MapDecryptUtil {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** Converts a BD-09 (Baidu) point to GCJ-02 (Gaode, Tencent). */
    public static LatLonPointBean bd_decrypt(LatLonPointBean bd) {
        double x = bd.getLongitude() - 0.0065, y = bd.getLatitude() - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new LatLonPointBean(z * Math.sin(theta), z * Math.cos(theta));
    }

    /** Whether the package is installed. */
    public static boolean checkApkExist(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Baidu route in BD-09 coordinates; mode is "driving", "walking", "transit" or "riding". */
    public static void jumpToBaiduMap(Context context, TipBean start, TipBean end, String mode) {
        open(context, "baidumap://map/direction?origin=name:" + enc(start.getAddress()) + "|latlng:" + latLng(start)
                + "&destination=name:" + enc(end.getAddress()) + "|latlng:" + latLng(end)
                + "&coord_type=bd09ll&mode=" + mode + "&src=" + context.getPackageName());
    }

    /** Gaode route in GCJ-02 coordinates; t is the travel mode (0 driving). */
    public static void jumpToGaodeMap(Context context, TipBean start, TipBean end, int t) {
        open(context, "amapuri://route/plan/?sourceApplication=" + context.getPackageName()
                + "&slat=" + start.getPoint().getLatitude() + "&slon=" + start.getPoint().getLongitude()
                + "&sname=" + enc(start.getAddress())
                + "&dlat=" + end.getPoint().getLatitude() + "&dlon=" + end.getPoint().getLongitude()
                + "&dname=" + enc(end.getAddress()) + "&dev=0&t=" + t);
    }

    /** Tencent driving route in GCJ-02 coordinates. */
    public static void jumpToTengxunMap(Context context, TipBean start, TipBean end) {
        open(context, "qqmap://map/routeplan?type=drive&from=" + enc(start.getAddress()) + "&fromcoord=" + latLng(start)
                + "&to=" + enc(end.getAddress()) + "&tocoord=" + latLng(end) + "&referer=" + context.getPackageName());
    }

    private static String latLng(TipBean tip) {
        return tip.getPoint().getLatitude() + "," + tip.getPoint().getLongitude();
    }

    private static String enc(String text) {
        return text == null ? "" : Uri.encode(text);
    }

    private static void open(Context context, String uri) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
