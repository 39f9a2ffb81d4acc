package com.galsatix.hktc.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class MapUtils {

    /** The SHA-1 of the app's signing certificate as "AB:CD:…", or null when it cannot be read. */
    @SuppressWarnings("deprecation")
    public static String sHA1(Context context) {
        try {
            byte[] cert = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA1").digest(cert)) {
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
