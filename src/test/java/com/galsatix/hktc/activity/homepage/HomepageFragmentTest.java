/*
 * Exercises the home tab fragment inside the home activity under Robolectric, with a shadow
 * geocoder and the local test backend supplying ads, weather, parks, news, version and account
 * answers. A test may first plant state, such as splash-stored ads, a device fix, refused
 * permissions, a package version or a login token. It then calls openHome, which builds the
 * activity, takes the fragment under tag "tab0", waits, and drains the started-activity queue so
 * later reads see only what a tap started. Views are looked up inside the fragment's own view.
 * Private methods and fields are reached by reflection where a case is hard to produce through the
 * backend.
 */
package com.galsatix.hktc.activity.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galsatix.hktc.Await;
import com.galsatix.hktc.HaikouGeocoder;
import com.galsatix.hktc.R;
import com.galsatix.hktc.TestBackend;
import com.galsatix.hktc.activity.CaptureActivity;
import com.galsatix.hktc.activity.HomepageFragmentActivity;
import com.galsatix.hktc.activity.MapScreens;
import com.galsatix.hktc.activity.base.WebViewActivity;
import com.galsatix.hktc.activity.common.SplashActivity;
import com.galsatix.hktc.base.GlobalApplication;
import com.galsatix.hktc.bean.ParkRecord;
import com.galsatix.hktc.bean.VersionInfo;
import com.galsatix.hktc.common.Constants;
import com.galsatix.jsjklibrary.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HaikouGeocoder.class)
public class HomepageFragmentTest {
    private Application app;
    private HomepageFragmentActivity home;
    private HomepageFragment fragment;

    @Before
    public void setUp() {
        TestBackend.start();
        app = GlobalApplication.instance();
    }

    /** The ads the splash stores for the home tab, through its real requests. */
    private void loadAdsThroughTheSplash() {
        PreferencesUtils.putAppBoolean(app, "USER_AGREE", true);
        // Running the real splash fills the application's banner and popup lists that the home tab
        // reads.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Await.until(() -> GlobalApplication.instance().getPopupWindowAdInfoList() != null
                && GlobalApplication.instance().getBannerAdInfoList() != null);
    }

    /** Opens the home screen (token null: logged out) and waits for its answers. */
    private void openHome(String token) {
        if (token != null) {
            // A token with a client id marks the session as logged in; the tests with different
            // tokens get different account answers.
            GlobalApplication.instance().setLoginInfo(token, "client-1");
        }
        home = Robolectric.buildActivity(HomepageFragmentActivity.class).setup().get();
        // The home tab is registered under the tag "tab0", the map tab under "tab1".
        fragment = (HomepageFragment) home.getFragmentManager().findFragmentByTag("tab0");
        // Lets the answers to the tab's startup requests arrive before any assertion.
        Await.until(() -> true);
        // Every queued start is popped and dropped, so a later nextStarted returns only what the
        // test's own tap started.
        while (nextStarted() != null) {
            // the platform's permission screen, when location is not yet allowed
        }
    }

    /** Leaves the home tab and comes back, as a user does: the tab refreshes (and uses the last fix). */
    private void comeBackToHomeTab() {
        // Switching to the user tab and back hides and reshows the home tab, which triggers its
        // refresh.
        home.findViewById(R.id.tv_tab_user).performClick();
        home.findViewById(R.id.tv_tab_home).performClick();
        Await.until(() -> true);
        // A short idle runs the UI work posted when the answers arrive.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private Intent nextStarted() {
        return shadowOf(home).getNextStartedActivity();
    }

    /** Taps the view and answers the address of the web page it opened. */
    private String tapOpensPage(View target) {
        target.performClick();
        Intent intent = nextStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("WEBVIEW_URL_INTENT");
    }

    private static boolean drawnFrom(Drawable drawable, int resId) {
        // Drawables loaded from the same resource share a constant state, so this tells which
        // resource a view was given without comparing pixels.
        return drawable.getConstantState().equals(GlobalApplication.instance().getDrawable(resId).getConstantState());
    }

    @Test
    public void loggedOutShowsTheBannerCarouselAndThePopupAdWhoseTapsOpenTheirPages() {
        loadAdsThroughTheSplash();
        openHome(null);
        assertEquals(View.VISIBLE, view(R.id.ad_view).getVisibility());
        assertEquals(View.GONE, view(R.id.imgview_single_ad_view).getVisibility());
        // The carousel's pager is the ad view's first child; its first page is the first banner,
        // which opens index-1.html.
        ViewGroup pager = (ViewGroup) ((ViewGroup) view(R.id.ad_view)).getChildAt(0);
        assertEquals(Constants.BASE_URL + "ad/index-1.html", tapOpensPage(pager.getChildAt(0)));

        Dialog popup = null;
        // Among all shown dialogs, the one holding the popup image is the ad popup.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.iv_popup_ad) != null) {
                popup = shown;
            }
        }
        assertTrue(popup.isShowing());
        assertEquals(Constants.BASE_URL + "ad/dialog.html", tapOpensPage(popup.findViewById(R.id.iv_popup_ad)));
        // Tapping the popup image both opens its page and dismisses the dialog.
        assertFalse(popup.isShowing());
    }

    @Test
    public void withoutBannersTheSingleDefaultBannerShowsAndOpensNothing() {
        // No splash ran here, so the application has no banner list.
        openHome(null);
        assertEquals(View.GONE, view(R.id.ad_view).getVisibility());
        ImageView single = (ImageView) view(R.id.imgview_single_ad_view);
        assertEquals(View.VISIBLE, single.getVisibility());
        assertTrue(drawnFrom(single.getDrawable(), R.drawable.ic_default_banner));
        // The default banner carries no address, so tapping it starts nothing.
        single.performClick();
        assertNull(nextStarted());
    }

    @Test
    public void aFixShowsTheCityWeatherAndTheNearbyParksWhoseRowsOpenTheirPages() {
        // The shadow geocoder turns this device fix into the district shown beside the weather.
        MapScreens.locateAt(20.03, 110.33);
        openHome(null);
        // With a fix, the location-off bar stays hidden.
        assertEquals(View.GONE, view(R.id.rl_home_location_close).getVisibility());
        assertEquals("龙华区 28°C", text(R.id.tv_city_weather));
        assertTrue(drawnFrom(view(R.id.img_weather).getBackground(), R.drawable.ic_weather_yun));

        // The park list is filled on the refresh that uses the last fix, so the test comes back to
        // the tab first.
        comeBackToHomeTab();
        assertEquals(View.VISIBLE, view(R.id.ll_surround_park).getVisibility());
        assertEquals("查看附近 9 个车场", text(R.id.tv_parking_more));
        ListView parks = (ListView) view(R.id.list_main_owner_parking_view);
        assertEquals(9, parks.getAdapter().getCount());
        // Row 0 is park HK0002; the address goes on with further parameters after the code.
        parks.performItemClick(null, 0, 0);
        assertTrue(nextStarted().getStringExtra("WEBVIEW_URL_INTENT")
                .startsWith(Constants.PARK_PARK_INFO + "?parkCode=HK0002&"));
    }

    @Test
    public void withNetworkLocationOffTheGpsFixIsShown() {
        MapScreens.locateAt(20.03, 110.33);
        LocationManager manager = app.getSystemService(LocationManager.class);
        // A copy of the network fix, relabelled as a GPS fix, so the same coordinates arrive
        // through the other provider.
        Location gps = new Location(manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
        gps.setProvider(LocationManager.GPS_PROVIDER);
        // Only GPS stays enabled, so the weather line can only come from the GPS fix.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(gps); // the passive provider hands the GPS fix on too
        openHome(null);
        assertEquals(View.GONE, view(R.id.rl_home_location_close).getVisibility());
        assertEquals("龙华区 28°C", text(R.id.tv_city_weather));
    }

    @Test
    public void withLocationRefusedTheLocationBarOpensTheSettings() {
        MapScreens.locateAt(20.03, 110.33); // the device has a fix, but the app may not read it
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        openHome(null);
        // Opening the tab requests location with the fragment's LOCATION_CODE request code.
        assertEquals(HomepageFragment.LOCATION_CODE, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(View.VISIBLE, view(R.id.rl_home_location_close).getVisibility());
        // Without a readable fix the weather line stays empty and the location-off bar shows.
        assertEquals("", text(R.id.tv_city_weather));
        // The bar's button opens this app's detail page in system settings, addressed by a
        // package: URI.
        view(R.id.rl_open_location).performClick();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void aStoppedHomeTabStopsLocatingAndAClosedOneNoLongerListens() {
        MapScreens.locateAt(20.03, 110.33);
        // The controller is kept so the test can drive pause, stop and destroy by hand.
        ActivityController<HomepageFragmentActivity> screen = Robolectric.buildActivity(HomepageFragmentActivity.class).setup();
        fragment = (HomepageFragment) screen.get().getFragmentManager().findFragmentByTag("tab0");
        Await.until(() -> true);
        screen.pause().stop();
        LocationManager manager = app.getSystemService(LocationManager.class);
        // With the network provider off, a client still polling would find no fix and show the
        // location-off bar; the bar staying hidden after 61 s shows polling stopped.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS); // a client still running would find no fix
        assertEquals(View.GONE, view(R.id.rl_home_location_close).getVisibility());
        screen.destroy();
        // After destroy, the fragment's GPS listener is no longer registered with the location
        // manager.
        assertFalse(shadowOf(manager).getLocationUpdateListeners().contains(fragment.mGPSLocationListener));
    }

    @Test
    public void theThreeNewestNewsShowAndOpenTheirPages() {
        openHome(null);
        assertEquals(View.VISIBLE, view(R.id.ll_news).getVisibility());
        ListView news = (ListView) view(R.id.list_main_news_view);
        // A ListView under Robolectric has no child rows until populated, so this builds them from
        // the adapter.
        shadowOf(news).populateItems();
        // Only the three newest items appear, newest first.
        assertEquals(3, news.getChildCount());
        String[] newest = {"端午假期机场停车指引", "国贸片区新增200个路侧泊位", "无感支付开通流程说明"};
        for (int i = 0; i < 3; i++) {
            assertEquals(newest[i], ((TextView) news.getChildAt(i).findViewById(R.id.tv_news_title)).getText().toString());
        }
        assertEquals(Constants.MAIN_NEWS_DETAIL + "?newsNo=N004", tapOpensPage(news.getChildAt(0).findViewById(R.id.rl_news_item)));
    }

    @Test
    public void shortcutsOpenTheScannerTheMapTabTheirPagesOrTheLoginPage() {
        openHome(null);
        // The scan shortcut starts the capture screen even when logged out.
        view(R.id.img_scan_pay).performClick();
        assertEquals(CaptureActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Logged out, each of these shortcuts opens the login page instead of its own.
        int[] needLogin = {R.id.rl_car_no_pay, R.id.rl_nofeel_pay, R.id.rl_my_car, R.id.rl_overdue_pay,
                R.id.rl_month_card, R.id.rl_parking_record, R.id.rl_title_no_login};
        for (int id : needLogin) {
            view(id).performClick();
            Intent login = nextStarted();
            assertEquals(Constants.MY_HOMEPAGE_LOGIN, login.getStringExtra("WEBVIEW_URL_INTENT"));
            // The default of true makes a missing extra fail, so the login page must be told to
            // hide the native title bar.
            assertFalse(login.getBooleanExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true));
        }
        // These three open their pages directly, logged in or not.
        assertEquals(Constants.MAIN_ROOM_PARKING, tapOpensPage(view(R.id.rl_to_parking)));
        assertEquals(Constants.MAIN_NEWS_LIST, tapOpensPage(view(R.id.rl_more_news)));
        assertEquals(Constants.ADD_CAR, tapOpensPage(view(R.id.rl_unbind_carno)));

        // The park query shortcut hides the home tab and shows the map tab; that tab's back button
        // reverses it.
        view(R.id.rl_query_park).performClick();
        android.app.Fragment map = home.getFragmentManager().findFragmentByTag("tab1");
        assertTrue(fragment.isHidden());
        assertFalse(map.isHidden());
        map.getView().findViewById(R.id.rl_surround_back).performClick();
        assertFalse(fragment.isHidden());
        assertTrue(map.isHidden());
    }

    @Test
    public void aNewerVersionOffersTheUpdateWhichOpensTheDownloadAddress() {
        // 3.1.0 is newer than 3.0.10, though "3010" is the greater number without the dots
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "3.0.10";
        openHome(null);
        // The update dialog opens on its own during startup.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("发现新版本3.1.0", ((TextView) update.findViewById(R.id.tv_version_num)).getText().toString());
        LinearLayout lines = update.findViewById(R.id.ll_desc_title);
        assertEquals("优化地图找车位", ((TextView) lines.getChildAt(1)).getText().toString());
        // A non-mandatory update can be closed.
        assertEquals(View.VISIBLE, update.findViewById(R.id.rl_version_close).getVisibility());
        // Updating starts a view intent on the download address.
        update.findViewById(R.id.rl_update_version).performClick();
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Constants.BASE_URL + "download/hktc-3.1.0.apk", download.getDataString());
        update.findViewById(R.id.rl_version_close).performClick();
        assertFalse(update.isShowing());
    }

    @Test
    public void aMandatoryUpdateHasNoClose() throws Exception {
        openHome(null);
        VersionInfo mandatory = new VersionInfo();
        mandatory.setAppLatestVersion("4.0.0");
        mandatory.setDownLoadUrl(Constants.BASE_URL + "download/hktc-4.0.0.apk");
        mandatory.setIsMandatory(true);
        mandatory.setVersionDesc("a;b;c");
        // Called by reflection with a hand-built mandatory VersionInfo instead of a backend
        // answer.
        Method show = HomepageFragment.class.getDeclaredMethod("showNewVersionDialog", VersionInfo.class);
        show.setAccessible(true);
        show.invoke(fragment, mandatory);
        Dialog update = ShadowDialog.getLatestDialog();
        // A mandatory update hides the close button.
        assertEquals(View.GONE, update.findViewById(R.id.rl_version_close).getVisibility());
        // The description "a;b;c" has three semicolon-separated parts, and the block is expected
        // to hold three rows.
        assertEquals(3, ((LinearLayout) update.findViewById(R.id.ll_desc_title)).getChildCount());
    }

    @Test
    public void loggedInWithOverdueOrdersShowsTheBadgeTheGreyBarOnScrollAndTheParkedNowPager() {
        // This token's account has two overdue orders and a car parked now.
        openHome("tk-lin-0001");
        assertEquals(View.VISIBLE, view(R.id.rl_title_has_arrears_order).getVisibility());
        assertEquals("2", text(R.id.tv_title_order_count));
        // With a car on the account, the bind-a-car prompt stays hidden.
        assertEquals(View.GONE, view(R.id.rl_unbind_carno).getVisibility());

        // Lets posted work settle before scrolling.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Scrolled 200 px down, the grey top bar appears with the same count; back at the top it
        // hides again.
        view(R.id.scrollview_content).scrollTo(0, 200);
        assertEquals(View.VISIBLE, view(R.id.rl_gray_news).getVisibility());
        assertEquals("2", text(R.id.tv_top_order_count));
        view(R.id.scrollview_content).scrollTo(0, 0);
        assertEquals(View.GONE, view(R.id.rl_gray_news).getVisibility());

        assertEquals(View.VISIBLE, view(R.id.rl_parking_status).getVisibility());
        // The first page of the parked-now pager shows the current parking record.
        View parked = ((ViewGroup) view(R.id.vp_parking_status_detail)).getChildAt(0);
        assertEquals("琼A12345", ((TextView) parked.findViewById(R.id.tv_car_berth_no)).getText().toString());
        assertEquals("已停时长：1小时35分钟", ((TextView) parked.findViewById(R.id.tv_parking_time)).getText().toString());
        assertEquals("6.00", ((TextView) parked.findViewById(R.id.tv_car_parking_price)).getText().toString());
        // Tapping the card opens that record's order detail.
        assertEquals(Constants.PARKING_ORDER_DETAIL + "?recordId=R1001", tapOpensPage(parked.findViewById(R.id.layout_main)));
    }

    @Test
    public void loggedInWithoutCarOrOrdersGreetsWithTheMaskedPhoneAndAsksToBindACar() {
        openHome("tk-wang-0002");
        // The tab is refreshed once more before the greeting is read.
        comeBackToHomeTab();
        assertEquals(View.GONE, view(R.id.rl_title_has_arrears_order).getVisibility());
        // The number is masked in the middle, keeping the first three and last four digits.
        assertEquals("139****0002,欢迎您", text(R.id.tv_title_user_mobile));
        assertEquals(View.VISIBLE, view(R.id.rl_unbind_carno).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_parking_status).getVisibility());
    }

    @Test
    public void theOverdueBadgeShowsUpTo99ThenNinetyNinePlusOnAWiderBadge() throws Exception {
        openHome("tk-lin-0001");
        // The overdue list and the badge method are private, so both are reached by reflection to
        // try counts at the band edge.
        Field overdue = HomepageFragment.class.getDeclaredField("mArrearsInParkingList");
        overdue.setAccessible(true);
        Method show = HomepageFragment.class.getDeclaredMethod("showArrearsOrderDot");
        show.setAccessible(true);
        // Each band pairs a list size with the expected badge shape: up to 99 the round dot, at
        // 100 the wider rectangle.
        int[][] bands = {{99, R.drawable.shape_title_order_dot},
                {100, R.drawable.shape_title_order_rectang_dot}};
        for (int[] band : bands) {
            // The list holds copies of one blank record, since the count is what is under test.
            overdue.set(fragment, new ArrayList<ParkRecord>(Collections.nCopies(band[0], new ParkRecord())));
            show.invoke(fragment);
            // 99 shows as "99", 100 as "99+".
            assertEquals(band[0] > 99 ? "99+" : String.valueOf(band[0]), text(R.id.tv_title_order_count));
            // The title badge and the grey bar badge take the same shape.
            assertTrue(drawnFrom(view(R.id.rl_order_msg_dot).getBackground(), band[1]));
            assertTrue(drawnFrom(view(R.id.rl_gray_news_bg).getBackground(), band[1]));
        }
    }
}
