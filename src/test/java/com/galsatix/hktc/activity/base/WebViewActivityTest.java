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
        return shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void internalPageWithNativeTitleBarLoadsFromTheChosenH5BaseAndBackCloses() {
        WebViewActivity local = open(Constants.OVERDUE_PAY, true, true);
        assertEquals(Constants.H5_LOCAL_BASE_URL + Constants.OVERDUE_PAY, loadedUrl(local));
        assertEquals(View.VISIBLE, local.findViewById(R.id.fl_base_title).getVisibility());
        local.findViewById(R.id.iv_back).performClick();
        assertTrue(local.isFinishing());

        GlobalApplication.instance().setLocalLoadHtml(false);
        WebViewActivity remote = open(Constants.OVERDUE_PAY, true, true);
        assertEquals(Constants.H5_REMOTE_BASE_URL + Constants.OVERDUE_PAY, loadedUrl(remote));
    }

    @Test
    public void internalPageWithoutTitleBarHandsItsParamsToThePage() {
        WebViewActivity activity = open(Constants.MY_HOMEPAGE_LOGIN, true, false);
        assertEquals(Constants.H5_LOCAL_BASE_URL + Constants.MY_HOMEPAGE_LOGIN, loadedUrl(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.fl_base_title).getVisibility());
        assertNull(activity.findViewById(R.id.iv_back));
        WebViewActivity.JSBridge bridge = (WebViewActivity.JSBridge) shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview))
                .getJavascriptInterface(WebViewActivity.JS_BRIDGE_NAME);
        assertEquals("{\"parkingRecordStatus\":\"3\"}", bridge.getParams());
    }

    @Test
    public void externalPageLoadsItsOwnAddress() {
        WebViewActivity activity = open(Constants.AGREEMENT_PAGE, false, true);
        assertEquals(Constants.AGREEMENT_PAGE, loadedUrl(activity));
    }

    @Test
    public void loginPageHandsTheTokenToNativeCode() {
        GlobalApplication app = GlobalApplication.instance();
        assertFalse(app.isLogin());
        WebViewActivity activity = open(Constants.MY_HOMEPAGE_LOGIN, true, false);
        WebViewActivity.JSBridge bridge = (WebViewActivity.JSBridge) shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview))
                .getJavascriptInterface(WebViewActivity.JS_BRIDGE_NAME);
        bridge.loginSuccess("token-1", "client-1");
        ShadowLooper.idleMainLooper();
        assertTrue(app.isLogin());
        assertEquals("token-1", app.getToken());
        assertEquals("client-1", app.getClientId());
        assertTrue(activity.isFinishing());
    }
}
