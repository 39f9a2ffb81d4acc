/*
 * Checks that HomeParkingAdapter on the stub ViewPager shows the new records when
 * setParkRecordList replaces the list the adapter was built with.
 */
package com.galsatix.hktc.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.galsatix.hktc.R;
import com.galsatix.hktc.bean.ParkRecord;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeParkingAdapterTest {

    private static List<ParkRecord> parkedNow(String carNo) {
        return Collections.singletonList(new Gson().fromJson(
                "{carNo:'" + carNo + "',parkName:'明珠广场地下停车场',orderAmount:'500'}", ParkRecord.class));
    }

    @Test
    public void newRecordsReplaceThePageShown() {
        Application app = RuntimeEnvironment.getApplication();
        ViewPager pager = new ViewPager(app);
        HomeParkingAdapter adapter = new HomeParkingAdapter(app, parkedNow("琼A12345"));
        pager.setAdapter(adapter);
        // The stub pager keeps its shown page whenever getItemPosition returns POSITION_UNCHANGED,
        // its default, so the new car number appears only if the adapter rebuilds or rebinds that
        // page.
        adapter.setParkRecordList(parkedNow("琼B67890"));
        assertEquals("琼B67890", ((TextView) pager.findViewById(R.id.tv_car_berth_no)).getText().toString());
    }
}
