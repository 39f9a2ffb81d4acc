package com.galsatix.hktc.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device, network and app facts sent with the ad request.
 */
public class GlobalUtils {

    /** The platform's HTTP user agent. */
    public static String getUserAgent() {
        return System.getProperty("http.agent", "");
    }

    /** os, osVersion, brand, model and the screen size in pixels. */
    public static JSONObject getDeviceInfo(Context context) throws JSONException {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new JSONObject().put("os", "Android").put("osVersion", Build.VERSION.RELEASE)
                .put("brand", Build.BRAND).put("model", Build.MODEL)
                .put("screenWidth", dm.widthPixels).put("screenHeight", dm.heightPixels);
    }

    /** "WIFI", "MOBILE", another network type name, or "NONE" when offline. */
    @SuppressWarnings("deprecation")
    public static String getNetWorkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    /** The versionName of the manifest, "" when unknown. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The platform's ANDROID_ID (the IMEI is not readable by ordinary apps). */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
