/*
 * Checks that WebAppActivity resolves through the package manager, which means the manifest
 * declares it, and that opening it leaves listener.app set.
 */
package com.galsatix.hktc.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebAppActivityTest {

    @Test
    public void registeredActivityStartsTheRuntimeWhichStartsTheBundledWebApp() {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(application, WebAppActivity.class);
        assertNotNull(application.getPackageManager().resolveActivity(intent, 0));

        WebAppActivity activity = Robolectric.buildActivity(WebAppActivity.class, intent).setup().get();
        assertNotNull(activity.listener.app);
    }
}
