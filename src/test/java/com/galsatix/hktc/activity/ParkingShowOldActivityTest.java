/*
 * Tests the older park map screen, whose mapType extra chooses which kind of park it shows. Each
 * test places the device at the city point before opening. open builds a new activity and waits
 * for the expected marker count, and the helpers then read that activity's views. The tests cover
 * marker colouring by free share, the park card, the charging filter, the search round trip, the
 * fallback when the first fix fails, and the closing controls.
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

/**
 * Native graphics give real rendering, so marker bitmaps can be compared.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ParkingShowOldActivityTest {
    /**
     * Replaced by each open call, so that text() and the assertions always refer to the most
     * recently opened screen.
     */
    private ParkingShowOldActivity activity;
    private MapView map;

    @Before
    public void locate() {
        MapScreens.locateAt(20.03, 110.33);
    }

    /**
     * mapType goes in as an extra, and a null value is passed through unchanged; the call blocks
     * until the map holds exactly parks markers.
     */
    private void open(String mapType, int parks) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkingShowOldActivity.class);
        activity = Robolectric.buildActivity(ParkingShowOldActivity.class, intent.putExtra("mapType", mapType)).setup().get();
        map = activity.findViewById(R.id.gaode_mapview);
        Await.until(() -> map.getChildCount() == parks);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void indoorMapShowsItsParksCardChargeFilterSearchAndNavigation() {
        // "02" is the indoor type: four parks, and the count is shown in quotation marks.
        open("02", 4);
        assertEquals("车场", text(R.id.tv_parking_type));
        assertEquals("“4个”", text(R.id.tv_query_result));
        // here more than 40% free is enough and 5% or less is empty; the nearest park is selected
        assertMarker(map, 0, R.layout.view_map_select_marker, R.drawable.ic_charge_lack_select, "99+"); // 120/300
        assertMarker(map, 3, R.layout.view_map_unselect_marker, R.drawable.ic_charge_empty_unselect, "8"); // 8/500

        map.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(); // the map moves to the tapped marker
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlayout_parking_item).getVisibility());
        assertEquals("友谊广场地下停车场", text(R.id.tv_parking_name));
        // The distance value and its unit come from two separate views.
        assertEquals("894 m", text(R.id.tv_distance) + " " + text(R.id.tv_distance_unit));
        assertMarker(map, 1, R.layout.view_map_select_marker, R.drawable.ic_charge_enough_select, "99+"); // 256/400
        activity.findViewById(R.id.imgview_parking_navigation).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        activity.findViewById(R.id.rl_charge).performClick();
        // The charging filter leaves three of the four indoor parks.
        Await.until(() -> map.getChildCount() == 3);

        activity.findViewById(R.id.tv_parking_search).performClick();
        IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchParkingActivity.class.getName(), search.intent.getComponent().getClassName());
        // Here the result is taken without a pause and stop first, and the map reloads around the
        // picked place with a single park.
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("latitude", 19.943)
                .putExtra("longtitude", 110.468).putExtra("parktype", "2").putExtra("name", "美兰机场停车楼"));
        Await.until(() -> map.getChildCount() == 1);
        assertArrayEquals(new double[]{19.943, 110.468, 18}, camera(map), 1e-9);

        // The list button closes the map screen.
        activity.findViewById(R.id.btn_list).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFirstFixThatFailsLeavesTheMapForTheFirstGoodOne() {
        // While location is refused, open waits for zero markers; the five roadside markers appear
        // only after the good fix.
        MapScreens.openWhileLocationFails(() -> {
            open("01", 0);
            return activity;
        });
        Await.until(() -> map.getChildCount() == 5);
        assertArrayEquals(new double[]{20.03, 110.33, 18}, camera(map), 1e-9);
    }

    @Test
    public void roadsideOrAllParksAndBackClosesIt() {
        // "01" is the roadside type, with five parks around the city point.
        open("01", 5);
        assertEquals("路边", text(R.id.tv_parking_type));
        activity.findViewById(R.id.tv_parking_search).performClick();
        // This result carries no parktype extra; the airport has no roadside parks, so the map
        // empties and the no-data view shows.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("latitude", 19.943).putExtra("longtitude", 110.468).putExtra("name", "美兰机场"));
        Await.until(() -> map.getChildCount() == 0); // no roadside parks at the airport
        assertTrue(activity.findViewById(R.id.tv_no_data).isShown());
        // A null mapType shows every type, with nine markers; this opens a second activity, and
        // the one above is not closed.
        open(null, 9);
        assertEquals("全部", text(R.id.tv_parking_type));
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
