package com.galsatix.hktc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsatix.hktc.activity.MapScreens;
import com.galsatix.jsjklibrary.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app the way its host (Android) does, here under Robolectric with the real
 * GlobalApplication, and prints what each screen shows:
 * <pre>mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false</pre>
 * The host's part: the backend replacement, the permissions the manifest asks for granted, a
 * device with network location on and a fix in Haikou, the manifest's launcher activity built, given window focus and its
 * main looper run in step with the wall clock; every activity the app starts is built the same
 * way. It clicks nothing: a first launch stops at the consent panel. With -Dhktc.consented=true it
 * is a later launch (the consent was given on an earlier run). With -Dhktc.activity=NAME it starts
 * that declared activity instead, as the host does by intent, with each -Dhktc.extra.KEY=VALUE as a
 * string extra.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HaikouGeocoder.class)
public class AppLauncher {
    private static final long STEP_MS = 100;
    private static final long QUIET_MS = 4000;
    private static final long LIMIT_MS = 30000;

    @Test
    public void launch() throws Exception {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        MapScreens.locateAt(20.03, 110.33);
        if (Boolean.getBoolean("hktc.consented")) {
            PreferencesUtils.putAppBoolean(app, "USER_AGREE", true);
        }

        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (System.getProperty("hktc.activity") != null) {
            next = new Intent().setClassName(app, System.getProperty("hktc.activity"));
            for (String name : System.getProperties().stringPropertyNames()) {
                if (name.startsWith("hktc.extra.")) {
                    next.putExtra(name.substring("hktc.extra.".length()), System.getProperty(name));
                }
            }
        }
        Activity current = null;
        String shown = "";
        long quietSince = 0;
        for (long t = 0; t < LIMIT_MS && t - quietSince < QUIET_MS; t += STEP_MS) {
            if (next != null) {
                current = start(next);
                shown = "";
                quietSince = t;
            }
            Thread.sleep(STEP_MS);
            ShadowLooper.idleMainLooper(STEP_MS, TimeUnit.MILLISECONDS);
            String screen = describe(current);
            if (!screen.equals(shown)) {
                System.out.println(screen);
                shown = screen;
                quietSince = t;
            }
            next = shadowOf(app).getNextStartedActivity();
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().windowFocusChanged(true).get();
    }

    /** The screen's name and the texts its visible views (and shown dialogs) show. */
    private static String describe(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finishing)" : "") + "\n   " + String.join(" | ", texts));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                List<String> dialogTexts = new ArrayList<String>();
                collect(dialog.getWindow().getDecorView(), dialogTexts);
                out.append("\n   [dialog] ").append(String.join(" | ", dialogTexts));
            }
        }
        return out.toString();
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
