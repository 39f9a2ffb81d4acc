/*
 * Stand-in for MPermissions (hongyangAndroid/MPermissions, served only as an AAR): asks the
 * platform for runtime permissions and routes the answer to the host's
 * <host class>$$PermissionProxy, found by name. A host without a proxy is passed over.
 */
package com.zhy.m.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class MPermissions {

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        request(activity, activity, requestCode, permissions);
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String... permissions) {
        request(fragment, fragment.getActivity(), requestCode, permissions);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        route(activity, requestCode, allGranted(grantResults));
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        route(fragment, requestCode, allGranted(grantResults));
    }

    /** Grants at once when nothing is missing (always before Android M), else asks the platform. */
    private static void request(Object host, Activity activity, int requestCode, String[] permissions) {
        List<String> missing = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            route(host, requestCode, true);
        } else if (host instanceof Activity) {
            ((Activity) host).requestPermissions(missing.toArray(new String[0]), requestCode);
        } else {
            ((Fragment) host).requestPermissions(missing.toArray(new String[0]), requestCode);
        }
    }

    private static boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // An empty grantResults, which the platform gives when the request was cancelled, counts
        // as denied here, whereas the library's own check only looks for a denied entry and so
        // grants in that case.
        return grantResults.length > 0;
    }

    @SuppressWarnings("unchecked")
    private static void route(Object host, int requestCode, boolean granted) {
        PermissionProxy<Object> proxy;
        try {
            proxy = (PermissionProxy<Object>) Class.forName(host.getClass().getName() + "$$PermissionProxy",
                    true, host.getClass().getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return;
        }
        if (granted) {
            proxy.grant(host, requestCode);
        } else {
            proxy.denied(host, requestCode);
        }
    }
}
