/*
 * Stand-in for the DCloud 5+ runtime's SDK facade (io.dcloud, an engine): startWebApp hands back a
 * handle for the web app; the H5 bundle itself is not run by the stand-in.
 */
package io.dcloud.feature.internal.sdk;

import android.app.Activity;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebviewStateListener;

public class SDK {

    /** The stand-in core needs no set-up. */
    public static void initSDK(ICore core) {
    }

    /** The stand-in has no extension plug-ins to request. */
    public static void requestAllFeature() {
    }

    public static IApp startWebApp(Activity activity, String appBasePath, String args,
                                   IWebviewStateListener stateListener, IOnCreateSplashView splashView) {
        return new WebApp();
    }

    /** The handle of a started web app; the stand-in's app never changes status. */
    static class WebApp implements IApp {

        @Override
        public void setIAppStatusListener(IAppStatusListener listener) {
        }
    }
}
