/*
 * Checks CarServiceAdapter in a three-column GridView. The grid helper parses one item per type
 * with Gson, with itemUrl "/s" plus the type, and lays the grid out at 1080 by 1920 so its cells
 * exist. The tap helper clicks a cell and checks that the click started WebViewActivity with the
 * new-task flag. Logged in, each known type shows its icon and name and opens its page; logged
 * out, the known types open the login page and an unknown type does not.
 */
package com.galsatix.hktc.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsatix.hktc.R;
import com.galsatix.hktc.activity.base.WebViewActivity;
import com.galsatix.hktc.base.GlobalApplication;
import com.galsatix.hktc.bean.CarServiceItemInfo;
import com.galsatix.hktc.common.Constants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarServiceAdapterTest {
    private final GlobalApplication app = GlobalApplication.instance();

    /** A laid-out grid of items of the given types; the page of type t is "/s" + t. */
    private GridView grid(String... types) {
        List<CarServiceItemInfo> items = new ArrayList<>();
        for (String t : types) {
            // Gson's fromJson parses leniently, so the unquoted keys and single quotes are
            // accepted; type "2" gives {itemUrl:'/s2',itemType:'2'}.
            items.add(new Gson().fromJson("{itemUrl:'/s" + t + "',itemType:'" + t + "'}", CarServiceItemInfo.class));
        }
        GridView grid = new GridView(app);
        grid.setNumColumns(3);
        grid.setAdapter(new CarServiceAdapter(app, items));
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Without measure and layout, the GridView makes no child views and getChildAt returns
        // null.
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    /** Taps row i and returns the page it started, checking it is a new-task web page. */
    private Intent tap(GridView grid, int i) {
        grid.getChildAt(i).findViewById(R.id.rl_service_item).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The adapter holds the application rather than an activity, and starting an activity from
        // a non-activity context needs this flag.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return intent;
    }

    @Test
    public void loggedInRowsShowTheirServiceAndOpenItsPage() {
        app.setLoginInfo("tok", "cid");
        GridView grid = grid("0", "1", "2", "3", "4");
        int[] icons = {R.drawable.icon_car_item_wash, R.drawable.icon_car_item_tire,
                R.drawable.icon_car_item_maintenance, R.drawable.icon_car_item_illegal, R.drawable.icon_car_item_movecar};
        String[] names = {"去洗车", "轮胎", "做保养", "查违章", "挪车"};
        // Types 0 to 2 get the login token appended as ?token=, while types 3 and 4 open their
        // bare address, such as "/s3".
        String[] pages = {"/s0?token=tok", "/s1?token=tok", "/s2?token=tok", "/s3", "/s4"};
        for (int i = 0; i < 5; i++) {
            View row = grid.getChildAt(i);
            ImageView icon = row.findViewById(R.id.iv_service_item_img);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_service_item_name)).getText().toString());
            Intent intent = tap(grid, i);
            assertEquals(pages[i], intent.getStringExtra("WEBVIEW_URL_INTENT"));
            assertTrue(intent.getBooleanExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", false));
        }
    }

    @Test
    public void loggedOutKnownTypesOpenTheLoginPageButAnUnknownTypeNeedsNoLogin() {
        GridView grid = grid("0", "1", "2", "3", "4", "9");
        for (int i = 0; i < 5; i++) {
            Intent intent = tap(grid, i);
            assertEquals(Constants.MY_HOMEPAGE_LOGIN, intent.getStringExtra("WEBVIEW_URL_INTENT"));
            assertFalse(intent.getBooleanExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true));
        }
        Intent unknown = tap(grid, 5);
        // Type 9 opens an empty address with the native title bar and without asking for a login.
        assertEquals("", unknown.getStringExtra("WEBVIEW_URL_INTENT"));
        assertTrue(unknown.getBooleanExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", false));
        app.setLoginInfo("tok", "cid"); // a login on the page opened, with the grid not bound again
        // The cell reads the login at click time, not at bind time, so the same cell now opens
        // "/s0?token=tok".
        assertEquals("/s0?token=tok", tap(grid, 0).getStringExtra("WEBVIEW_URL_INTENT"));
    }
}
