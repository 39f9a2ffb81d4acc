/*
 * Reuses ParkingAdapter unchanged under its own type; the constructor passes every argument
 * through.
 */
package com.galsatix.hktc.adapter;

import android.app.Activity;
import android.content.Context;

import com.galsatix.hktc.bean.ParkingNewInfo;

import java.util.ArrayList;

/**
 * 地图底部滑动面板里的车场列表，行与ParkingAdapter相同。
 */
public class MapParkingAdapter extends ParkingAdapter {

    public MapParkingAdapter(Context ctx, ArrayList<ParkingNewInfo> list, Activity activity) {
        super(ctx, list, activity);
    }
}
