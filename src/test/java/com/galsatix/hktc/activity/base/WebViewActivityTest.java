/*
 * Tests how WebViewActivity turns its intent extras into the loaded page. An internal path is
 * prefixed with the local or remote H5 base, chosen by GlobalApplication, while an external
 * address is loaded as given. The native title bar is shown or left out according to an extra. The
 * tests also check the JavaScript bridge that passes parameters to the page and login results back
 * to the app. The open helper always passes the same JSON parameter string, which the bridge must
 * hand back unchanged.
 */
package com.galsatix.hktc.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.galsatix.hktc.R;
import com.galsatix.hktc.base.GlobalApplication;
import com.galsatix.hktc.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Every extra the screen reads is set here, so each test varies only the address, internal
     * flag and title bar.
     */
    private WebViewActivity open(String url, boolean internal, boolean titleBar) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("WEBVIEW_URL_INTENT", url);
        intent.putExtra("WEBVIEW_PARAM_INTENT", "{\"parkingRecordStatus\":\"3\"}");
        intent.putExtra("IS_INTERNAL_H5_WEBVIEW", internal);
        intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", titleBar);
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent);
        return controller.setup().get();
    }

    private String loadedUrl(WebViewActivity activity) {
        // Reads the last URL given to the shadow WebView, which is what the screen asked the
        // WebView to load.
        return shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private WebViewActivity.JSBridge bridge(WebViewActivity activity) {
        return (WebViewActivity.JSBridge) shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview))
                .getJavascriptInterface(WebViewActivity.JS_BRIDGE_NAME);
    }

    @Test
    public void internalPageWithNativeTitleBarLoadsFromTheChosenH5BaseGetsItsParamsAndBackCloses() {
        WebViewActivity local = open(Constants.OVERDUE_PAY, true, true);
        // By default an internal path is loaded from the local H5 base.
        assertEquals(Constants.H5_LOCAL_BASE_URL + Constants.OVERDUE_PAY, loadedUrl(local));
        assertEquals("{\"parkingRecordStatus\":\"3\"}", bridge(local).getParams());
        assertEquals(View.VISIBLE, local.findViewById(R.id.fl_base_title).getVisibility());
        local.findViewById(R.id.iv_back).performClick();
        assertTrue(local.isFinishing());

        // With local loading turned off, the same path is loaded from the remote base.
        GlobalApplication.instance().setLocalLoadHtml(false);
        WebViewActivity remote = open(Constants.OVERDUE_PAY, true, true);
        assertEquals(Constants.H5_REMOTE_BASE_URL + Constants.OVERDUE_PAY, loadedUrl(remote));
    }

    @Test
    public void externalPageLoadsItsOwnAddress() {
        WebViewActivity activity = open(Constants.AGREEMENT_PAGE, false, true);
        assertEquals(Constants.AGREEMENT_PAGE, loadedUrl(activity));
    }

    @Test
    public void loginPageWithoutTitleBarHandsTheTokenToNativeCode() {
        GlobalApplication app = GlobalApplication.instance();
        assertFalse(app.isLogin());
        WebViewActivity activity = open(Constants.MY_HOMEPAGE_LOGIN, true, false);
        assertEquals(View.GONE, activity.findViewById(R.id.fl_base_title).getVisibility());
        // Without the title bar, the back button is not in the view tree at all, so findViewById
        // returns null rather than a hidden view.
        assertNull(activity.findViewById(R.id.iv_back));
        bridge(activity).loginSuccess("token-1", "client-1");
        // The bridge's login handling runs through the main looper, so it is idled before checking
        // that the token and client id were stored and the page closed.
        ShadowLooper.idleMainLooper();
        assertTrue(app.isLogin());
        assertEquals("token-1", app.getToken());
        assertEquals("client-1", app.getClientId());
        assertTrue(activity.isFinishing());
    }
}
