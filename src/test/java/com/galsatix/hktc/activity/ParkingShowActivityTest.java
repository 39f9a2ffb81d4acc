/*
 * Exercises the nearby-parks map screen against the backend replacement, with the device's place
 * set through MapScreens. Markers are the map view's children, so their arrival is awaited by
 * child count, and they are checked by drawing the expected marker layout and comparing bitmaps.
 * One test follows a full session: selecting markers, filtering, searching, closing, and then
 * checking that the closed screen stops following location. The other opens the screen while fixes
 * fail and checks that the map centres on the first good fix.
 */
package com.galsatix.hktc.activity;

import static com.galsatix.hktc.activity.MapScreens.assertMarker;
import static com.galsatix.hktc.activity.MapScreens.camera;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.galsatix.hktc.Await;
import com.galsatix.hktc.R;
import com.galsatix.hktc.base.GlobalApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Native graphics give real rendering, so the pixel comparison in assertMarker sees actual marker
 * images.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ParkingShowActivityTest {

    @Test
    public void showsTheNearbyParksOnAScreenOfItsOwnAndBackFinishesIt() {
        MapScreens.locateAt(20.03, 110.33);
        ActivityController<ParkingShowActivity> screen = Robolectric.buildActivity(ParkingShowActivity.class).setup();
        ParkingShowActivity activity = screen.get();
        MapView map = activity.findViewById(R.id.gaode_mapview);
        // Nine parks come back around the city point; the query-result text shows the same count.
        Await.until(() -> map.getChildCount() == 9);
        assertEquals("9", ((TextView) activity.findViewById(R.id.tv_query_result)).getText());
        assertMarker(map, 2, R.layout.view_map_unselect_marker, R.drawable.ic_charge_empty_unselect, "满");

        // Tapping a marker opens the park card and redraws that marker with the selected layout
        // and icon.
        map.getChildAt(3).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlayout_parking_item).getVisibility());
        assertEquals("国贸大道路侧停车位", ((TextView) activity.findViewById(R.id.tv_parking_name)).getText());
        assertEquals("1.3", ((TextView) activity.findViewById(R.id.tv_distance)).getText());
        assertMarker(map, 3, R.layout.view_map_select_marker, R.drawable.ic_charge_lack_select, "3");
        map.getChildAt(0).performClick();
        // Selecting marker 0 changes the distance unit label to "m".
        assertEquals("m", ((TextView) activity.findViewById(R.id.tv_distance_unit)).getText());
        activity.findViewById(R.id.imgview_parking_navigation).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // The charging filter leaves seven markers; the roadside type is then chosen before
        // searching.
        activity.findViewById(R.id.rl_charge).performClick();
        Await.until(() -> map.getChildCount() == 7);
        activity.findViewById(R.id.tv_parking_type_side).performClick();

        activity.findViewById(R.id.rl_surround_search).performClick();
        IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchParkingActivity.class.getName(), search.intent.getComponent().getClassName());
        screen.pause().stop(); // the answer comes back as on a device: the result, then the resume
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("latitude", 19.943)
                .putExtra("longtitude", 110.468).putExtra("parktype", "2").putExtra("name", "美兰机场停车楼"));
        // The screen restarts and resumes only after receiving the result, which is when the
        // search answer must be applied.
        screen.restart().resume();
        // The no-data view has to appear for the searched place and still be shown after the next
        // fix, so the next fix must not pull the screen back to the device.
        Await.until(() -> activity.findViewById(R.id.rl_no_parking_data).getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the next location fix
        Await.until(() -> true);
        assertTrue(activity.findViewById(R.id.rl_no_parking_data).isShown()); // no roadside parks at the airport
        // The camera reads back as the picked place at zoom 18, taken from the map's saved state.
        assertArrayEquals(new double[]{19.943, 110.468, 18}, camera(map), 1e-9);
        assertEquals("美兰机场停车楼", ((TextView) activity.findViewById(R.id.tv_surround_search_text)).getText());

        activity.findViewById(R.id.rl_surround_back).performClick();
        assertTrue(activity.isFinishing());
        screen.pause().stop().destroy();
        MapScreens.locateAt(19.943, 110.468); // the closed screen no longer follows the device
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The application's stored latitude stays at the first fix after the screen is destroyed,
        // even though the device moved.
        assertEquals(20.03, GlobalApplication.instance().getLocationLatitude(), 1e-9);
    }

    @Test
    public void aFirstFixThatFailsLeavesTheMapForTheFirstGoodOne() {
        // Location is refused for the first 2 s and then allowed at the city point; the map must
        // end up with nine markers and centred there at zoom 18.
        MapView map = MapScreens.openWhileLocationFails(() ->
                Robolectric.setupActivity(ParkingShowActivity.class).findViewById(R.id.gaode_mapview));
        Await.until(() -> map.getChildCount() == 9);
        assertArrayEquals(new double[]{20.03, 110.33, 18}, camera(map), 1e-9);
    }
}
