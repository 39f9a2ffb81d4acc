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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ParkingShowActivityTest {

    @Test
    public void showsTheNearbyParksOnAScreenOfItsOwnAndBackFinishesIt() {
        MapScreens.locateAt(20.03, 110.33);
        ParkingShowActivity activity = Robolectric.setupActivity(ParkingShowActivity.class);
        MapView map = activity.findViewById(R.id.gaode_mapview);
        Await.until(() -> map.getChildCount() == 9);
        assertEquals("9", ((TextView) activity.findViewById(R.id.tv_query_result)).getText());
        assertMarker(map, 2, R.layout.view_map_unselect_marker, R.drawable.ic_charge_empty_unselect, "满");

        map.getChildAt(3).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlayout_parking_item).getVisibility());
        assertEquals("国贸大道路侧停车位", ((TextView) activity.findViewById(R.id.tv_parking_name)).getText());
        assertEquals("1.3", ((TextView) activity.findViewById(R.id.tv_distance)).getText());
        assertMarker(map, 3, R.layout.view_map_select_marker, R.drawable.ic_charge_lack_select, "3");
        map.getChildAt(0).performClick();
        assertEquals("m", ((TextView) activity.findViewById(R.id.tv_distance_unit)).getText());
        activity.findViewById(R.id.imgview_parking_navigation).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        activity.findViewById(R.id.rl_charge).performClick();
        Await.until(() -> map.getChildCount() == 7);
        activity.findViewById(R.id.tv_parking_type_side).performClick();

        activity.findViewById(R.id.rl_surround_search).performClick();
        IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchParkingActivity.class.getName(), search.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("latitude", 19.943)
                .putExtra("longtitude", 110.468).putExtra("parktype", "2").putExtra("name", "美兰机场停车楼"));
        Await.until(() -> activity.findViewById(R.id.rl_no_parking_data).getVisibility() == View.VISIBLE);
        assertTrue(activity.findViewById(R.id.rl_no_parking_data).isShown()); // no roadside parks at the airport
        assertArrayEquals(new double[]{19.943, 110.468, 18}, camera(map), 1e-9);

        activity.findViewById(R.id.rl_surround_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
