/*
 * Adapter over a list of ParkingNewInfo that the caller owns. It keeps the reference it is given,
 * so a caller edits that list and then calls setParkingList or setHomeParkingList to refresh.
 * getView fills one row per item and reuses convertView when one is passed in.
 */
package com.galsatix.hktc.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsatix.hktc.R;
import com.galsatix.hktc.bean.ParkingNewInfo;
import com.galsatix.jsjklibrary.utils.DecimalFormatUtils;

import java.util.List;

/**
 * 车场列表（首页附近车场、地图底部列表、车场搜索结果）：第i行显示第i个车场的名称、类型、
 * 地址、空余/总车位与距离。
 */
public class ParkingAdapter extends BaseAdapter {
    private final Context mContext;
    private List<ParkingNewInfo> mParkingList;

    public ParkingAdapter(Context ctx, List<ParkingNewInfo> list, Activity activity) {
        mContext = ctx;
        mParkingList = list;
    }

    /** 列表内容已变（通常是构造时传入的同一个列表），刷新 */
    public void setParkingList(List<ParkingNewInfo> list) {
        setHomeParkingList(list);
    }

    /** 换成新的列表并刷新 */
    public void setHomeParkingList(List<ParkingNewInfo> list) {
        mParkingList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return mParkingList == null ? 0 : mParkingList.size();
    }

    @Override
    public ParkingNewInfo getItem(int position) {
        return mParkingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and then recycled through convertView. Every text field is set
        // again below, so no value from a previous park stays on a recycled row.
        View view = convertView != null ? convertView : View.inflate(mContext, R.layout.adapter_parking_item, null);
        // A park type of "1" shows as 路边; any other value, including null, shows as 车场.
        ParkingNewInfo park = getItem(position);
        ((TextView) view.findViewById(R.id.tv_item_park_name)).setText(park.getParkName());
        ((TextView) view.findViewById(R.id.tv_item_park_type)).setText("1".equals(park.getParkType()) ? "路边" : "车场");
        ((TextView) view.findViewById(R.id.tv_item_park_address)).setText(park.getAddress());
        ((TextView) view.findViewById(R.id.tv_item_park_space)).setText(
                "空余 " + park.getBalanceSpaceNum() + " / 共 " + park.getTotalSpaceNum());
        // range is a metre count stored as text, and null counts as 0. For example, "850" shows as
        // 850m, while "1234" is passed to DecimalFormatUtils as 1.234 and shown with km.
        double metres = park.getRange() == null ? 0 : Double.parseDouble(park.getRange());
        ((TextView) view.findViewById(R.id.tv_item_park_distance)).setText(metres < 1000
                ? (int) metres + "m" : DecimalFormatUtils.changeOneDecimalPoint(metres / 1000) + "km");
        return view;
    }
}
