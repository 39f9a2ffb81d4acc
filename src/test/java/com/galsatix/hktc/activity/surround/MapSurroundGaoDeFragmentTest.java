/*
 * Tests the nearby-parks map tab, hosted by a plain activity, against the device point set by
 * MapScreens and the local parking answers. Setup registers an event recorder on the default
 * EventBus, adds the fragment, marks it visible to the user, and waits until the map view holds
 * nine children, one marker per park. Teardown unregisters the recorder. Tests tap markers, sheet
 * rows and filter buttons, synthesise drag gestures on the map, and read camera and marker state
 * back through MapScreens helpers. They wait with Await after each action that sends a new query.
 */
package com.galsatix.hktc.activity.surround;

import static com.galsatix.hktc.activity.MapScreens.assertMarker;
import static com.galsatix.hktc.activity.MapScreens.camera;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.galsatix.hktc.Await;
import com.galsatix.hktc.R;
import com.galsatix.hktc.activity.MapScreens;
import com.galsatix.hktc.activity.SearchParkingActivity;
import com.galsatix.hktc.activity.base.WebViewActivity;
import com.galsatix.hktc.base.GlobalApplication;
import com.galsatix.hktc.common.Constants;
import com.galsatix.hktc.event.SurroundBackEvent;
import com.galsatix.hktc.event.SurroundTabGoneEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/** The nearby-parks tab, hosted by a plain activity, at the Haikou city point (110.33, 20.03). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MapSurroundGaoDeFragmentTest {
    /**
     * Registered in setup and unregistered after each test, so events do not carry over between
     * tests.
     */
    private final Events events = new Events();
    private Activity host;
    private MapSurroundGaoDeFragment fragment;
    private MapView map;

    /** Records what the tab posts for its host. */
    public static class Events {
        final List<Object> posted = new ArrayList<>();

        public void onEvent(SurroundBackEvent event) {
            posted.add(event);
        }

        public void onEvent(SurroundTabGoneEvent event) {
            posted.add(event);
        }
    }

    @Before
    public void showTheTab() {
        MapScreens.locateAt(20.03, 110.33);
        EventBus.getDefault().register(events);
        host = Robolectric.setupActivity(Activity.class);
        fragment = new MapSurroundGaoDeFragment();
        // commitNow attaches the fragment synchronously, so its view exists when the map view is
        // looked up.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Marks the tab as shown to the user, as a real tab switch would.
        fragment.setUserVisibleHint(true);
        map = host.findViewById(R.id.gaode_mapview);
        // Nine children, one per park answered for the city point, matching the nine rows in the
        // list.
        Await.until(() -> map.getChildCount() == 9);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(events);
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        host.findViewById(id).performClick();
    }

    @Test
    public void firstFixCentresTheMapAndShowsTheParksOnMarkersAndInTheList() {
        // camera gives latitude, longitude and zoom; the first fix centres the map at zoom 18.
        assertArrayEquals(new double[]{20.03, 110.33, 18}, camera(map), 1e-9);
        // availability bands by free/total: above 50% enough, above 5% lack, else empty; "99+" and "满"
        assertMarker(map, 0, R.layout.view_map_select_marker, R.drawable.ic_charge_lack_select, "99+"); // 120/300, nearest
        assertMarker(map, 1, R.layout.view_map_unselect_marker, R.drawable.ic_charge_enough_unselect, "99+"); // 256/400
        assertMarker(map, 2, R.layout.view_map_unselect_marker, R.drawable.ic_charge_empty_unselect, "满"); // 0/30
        assertMarker(map, 3, R.layout.view_map_unselect_marker, R.drawable.ic_charge_lack_unselect, "3"); // 3/20
        assertMarker(map, 5, R.layout.view_map_unselect_marker, R.drawable.ic_parking_enough_unselect, "99+"); // 180/200, free
        assertMarker(map, 6, R.layout.view_map_unselect_marker, R.drawable.ic_charge_empty_unselect, "1"); // 1/25
        assertMarker(map, 7, R.layout.view_map_unselect_marker, R.drawable.ic_parking_empty_unselect, "1"); // 1/30, free

        // The result count and its unit label shown above the list.
        assertEquals("9", text(R.id.tv_query_result));
        assertEquals("个车场", text(R.id.tv_query_type));
        click(R.id.rlayout_query_data_result); // opens the list sheet
        assertEquals(View.VISIBLE, host.findViewById(R.id.view_park_query_underline).getVisibility());
        ListView list = host.findViewById(R.id.list_view);
        assertEquals(9, list.getAdapter().getCount());
        // Row 3 is built straight from the adapter to read its name and its distance, written
        // "1.3km" with no space in the list.
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("国贸大道路侧停车位", ((TextView) row.findViewById(R.id.tv_item_park_name)).getText());
        assertEquals("1.3km", ((TextView) row.findViewById(R.id.tv_item_park_distance)).getText());

        // Position 1 picks the park; its page address carries the code, the distance in metres,
        // the bill rule, the park type and the gps point as longitude then latitude.
        list.performItemClick(row, 1, 1);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Constants.PARK_PARK_INFO + "?parkCode=HK0006&distance=894&billRuleId=BR02&parkType=2&gps=110.3382,20.0277",
                page.getStringExtra("WEBVIEW_URL_INTENT"));
    }

    @Test
    public void markerTapShowsTheParkCardAndHighlightsThatMarker() {
        // Marker 0 is the nearest park, with 120 of 300 places free.
        map.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.rlayout_parking_item).getVisibility());
        assertEquals("明珠广场地下停车场", text(R.id.tv_parking_name));
        assertEquals("免费时长30分钟,起步价5元", text(R.id.tv_parking_desc));
        assertEquals("120", text(R.id.tv_left_parking_count));
        assertEquals("/共300车位", text(R.id.tv_all_parking_count));
        // Under a kilometre the distance stays in metres, so 641 reads "641 m".
        assertEquals("641 m", text(R.id.tv_distance) + " " + text(R.id.tv_distance_unit));
        assertEquals(View.VISIBLE, host.findViewById(R.id.tv_indoor_tip).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.tv_recommend_tip).getVisibility());
        // This park is indoor and recommended, so the roadside tag is hidden.
        assertEquals(View.GONE, host.findViewById(R.id.tv_road_tip).getVisibility());
        assertMarker(map, 0, R.layout.view_map_select_marker, R.drawable.ic_charge_lack_select, "99+");

        assertEquals(View.VISIBLE, host.findViewById(R.id.tv_withholding_tip).getVisibility());

        // Tapping another marker moves the selection, and the card now shows that park.
        map.getChildAt(3).performClick();
        assertEquals("免费时长15分钟,起步价2元", text(R.id.tv_parking_desc));
        assertEquals(View.GONE, host.findViewById(R.id.tv_withholding_tip).getVisibility()); // no withholding here
        // From a kilometre up it switches to km with one decimal, so 1261 m reads "1.3 km".
        assertEquals("1.3 km", text(R.id.tv_distance) + " " + text(R.id.tv_distance_unit));
        // The new marker takes the selected layout; the old one goes back to unselected and keeps
        // its availability colour.
        assertMarker(map, 3, R.layout.view_map_select_marker, R.drawable.ic_charge_lack_select, "3");
        assertMarker(map, 0, R.layout.view_map_unselect_marker, R.drawable.ic_charge_lack_unselect, "99+");
        // Going back to marker 0 restores metres, then marker 3 is selected again for the card
        // tap.
        map.getChildAt(0).performClick();
        assertEquals("641 m", text(R.id.tv_distance) + " " + text(R.id.tv_distance_unit));
        map.getChildAt(3).performClick();

        // The card opens the selected park's page, here HK0001 at 1261 m.
        click(R.id.rlayout_parking_item);
        assertEquals(Constants.PARK_PARK_INFO + "?parkCode=HK0001&distance=1261&billRuleId=BR01&parkType=1&gps=110.3183,20.0272",
                shadowOf(host).getNextStartedActivity().getStringExtra("WEBVIEW_URL_INTENT"));
    }

    @Test
    public void cardNavigationOffersTheMapAppsAndSaysWhichAreMissing() {
        // Only this one navigation app is installed.
        MapScreens.install("com.autonavi.minimap");
        map.getChildAt(0).performClick();
        // The card's navigation button shows a popup window listing three map apps.
        click(R.id.imgview_parking_navigation);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        // The installed app is started with a route-plan URI whose destination name is the park's
        // encoded address.
        popup.getContentView().findViewById(R.id.tv_open_gaode_navigation).performClick();
        Intent gaode = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(gaode.getDataString(), gaode.getDataString().startsWith("amapuri://route/plan/"));
        assertTrue(gaode.getDataString().contains("dname=" + android.net.Uri.encode("海口市龙华区海秀东路明珠广场负一层")));

        popup.getContentView().findViewById(R.id.tv_open_baidu_navigation).performClick();
        // The two apps not installed only raise a toast each.
        assertEquals("您未安装百度地图哦～", ShadowToast.getTextOfLatestToast());
        popup.getContentView().findViewById(R.id.tv_open_tencent_navigation).performClick();
        assertEquals("您未安装腾讯地图哦～", ShadowToast.getTextOfLatestToast());
        popup.getContentView().findViewById(R.id.img_navi_close).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void typeAndChargeFiltersQueryAgain() {
        click(R.id.btn_all);
        assertEquals(View.VISIBLE, host.findViewById(R.id.layout_type_parking).getVisibility());
        // Choosing roadside queries again: five parks come back, the type button takes the
        // choice's label and the chooser closes.
        click(R.id.tv_parking_type_side);
        Await.until(() -> map.getChildCount() == 5);
        assertEquals("路边", text(R.id.btn_all));
        assertEquals(View.GONE, host.findViewById(R.id.layout_type_parking).getVisibility());
        // Indoor gives four, and all brings back nine.
        click(R.id.tv_parking_type_indoor);
        Await.until(() -> map.getChildCount() == 4);
        assertEquals("4", text(R.id.tv_query_result));
        click(R.id.tv_parking_type_all);
        Await.until(() -> map.getChildCount() == 9);

        click(R.id.rl_charge); // only the parks that charge (ifFav "1")
        Await.until(() -> map.getChildCount() == 7);
        assertEquals("7", text(R.id.tv_query_result));
        // Tapping the charge filter again turns it off.
        click(R.id.rl_charge);
        Await.until(() -> map.getChildCount() == 9);
    }

    @Test
    public void searchBoxAndVoiceOpenTheParkSearchWhoseAnswerMovesTheMap() {
        // The search box opens the park search for a result without the speech flag; the voice
        // icon opens it with the flag set.
        click(R.id.rl_surround_search);
        IntentForResult search = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(SearchParkingActivity.class.getName(), search.intent.getComponent().getClassName());
        assertFalse(search.intent.getBooleanExtra("isSpeechRecognition", false));
        click(R.id.iv_speech_recognition);
        IntentForResult voice = shadowOf(host).getNextStartedActivityForResult();
        assertTrue(voice.intent.getBooleanExtra("isSpeechRecognition", false));

        // Roadside is chosen first so the searched point is queried with that filter.
        click(R.id.tv_parking_type_side);
        Await.until(() -> map.getChildCount() == 5);
        // Delivers a result to the voice request: an airport point, its park type and name, with
        // the longitude key spelt "longtitude".
        shadowOf(host).receiveResult(voice.intent, Activity.RESULT_OK, new Intent().putExtra("latitude", 19.943)
                .putExtra("longtitude", 110.468).putExtra("parktype", "2").putExtra("name", "美兰机场停车楼"));
        Await.until(() -> host.findViewById(R.id.rl_no_parking_data).getVisibility() == View.VISIBLE);
        assertTrue(host.findViewById(R.id.rl_no_parking_data).isShown()); // no roadside parks at the airport
        // The map moves to the chosen point at zoom 18 and the search box shows the chosen name.
        assertArrayEquals(new double[]{19.943, 110.468, 18}, camera(map), 1e-9);
        assertEquals("美兰机场停车楼", text(R.id.tv_surround_search_text));
        // The first event posted during the search flow is SurroundTabGoneEvent.
        assertTrue(events.posted.get(0) instanceof SurroundTabGoneEvent);
    }

    @Test
    public void panning2500MetresOrMoreQueriesAgainAndRelocateComesBack() {
        // The first marker's tag identifies the current set of markers; a new query replaces it.
        Object firstMarker = map.getChildAt(0).getTag();
        drag(4000); // 4000 px north at zoom 18 is about 2.40 km
        Await.until(() -> true);
        // Still under 2500 m from the query point, so the markers are unchanged.
        assertSame(firstMarker, map.getChildAt(0).getTag());
        drag(300); // about 2.56 km from where the parks were queried
        // The second drag takes the total past 2500 m, so a new set of markers arrives.
        Await.until(() -> map.getChildAt(0).getTag() != firstMarker);
        // At zoom 18 one degree is 256·2^18/360 ≈ 186413.5 px, so 4300 px moves the centre about
        // 0.02307° north, to about 20.05307, roughly 2.56 km.
        assertEquals(20.03 + 4300 / (256 * Math.pow(2, 18) / 360), camera(map)[0], 1e-6);

        // Relocate brings the camera back to the fix.
        click(R.id.rl_relocation);
        assertArrayEquals(new double[]{20.03, 110.33, 18}, camera(map), 1e-9);

        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // With the network provider off the next fix has no location; relocating then shows a
        // dialog asking to turn location on.
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the next fix comes without a location
        click(R.id.rl_relocation);
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // asks to turn location on
    }

    @Test
    public void aFirstFixThatFailsLeavesTheMapForTheFirstGoodOne() {
        // A second host is opened while MapScreens makes the first fix fail.
        MapView otherMap = MapScreens.openWhileLocationFails(() -> {
            Activity other = Robolectric.setupActivity(Activity.class);
            other.getFragmentManager().beginTransaction().add(android.R.id.content, new MapSurroundGaoDeFragment()).commitNow();
            return (MapView) other.findViewById(R.id.gaode_mapview);
        });
        // Once a good fix arrives, the second map fills with nine markers and centres on the city
        // point.
        Await.until(() -> otherMap.getChildCount() == 9);
        assertArrayEquals(new double[]{20.03, 110.33, 18}, camera(otherMap), 1e-9);
    }

    @Test
    public void leavingTheTabStopsLocatingAndDropsTheParksStillOnTheirWay() {
        // A charge query is sent and the fragment removed before its answer;
        // Await.thrownByAnswersAfter is expected to report nothing thrown when the answers then
        // arrive.
        assertNull(Await.thrownByAnswersAfter(() -> {
            click(R.id.rl_charge);
            host.getFragmentManager().beginTransaction().remove(fragment).commitNow();
        }));
        // A new fix at another point, after removal.
        MapScreens.locateAt(19.943, 110.468);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The application's stored latitude keeps the old fix, so the removed tab no longer
        // updates it.
        assertEquals(20.03, GlobalApplication.instance().getLocationLatitude(), 1e-9);
    }

    @Test
    public void backButtonSendsTheHomeScreenBackToItsHomeTab() {
        // The back button posts SurroundBackEvent with isBack true.
        click(R.id.rl_surround_back);
        assertTrue(((SurroundBackEvent) events.posted.get(0)).isBack());
    }

    @Test
    public void locationPermissionIsAskedThroughMPermissionsWhenMissing() {
        // With the permissions granted, setup started no permission request.
        assertNull(shadowOf(host).peekNextStartedActivityForResult());
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Showing the tab again checks permissions, now that both are refused.
        fragment.setUserVisibleHint(true);
        IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        while (asked.requestCode != 1) { // the coarse location request (code 3) goes round MPermissions
            asked = shadowOf(host).getNextStartedActivityForResult();
        }
        // The request with code 1 asks for fine location alone.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
    }

    /**
     * A press, one move dy pixels down the screen and a release at the same x, 10 ms apart; a
     * positive dy pans the map north, as the latitude check after the 4300 px drag shows.
     */
    private void drag(float dy) {
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 5, 5 + dy, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, 5 + dy, 0));
    }
}
