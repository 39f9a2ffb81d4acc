/*
 * Pages through parking records in a pager, one page per record, showing plate number, park name,
 * the amount in yuan and either the elapsed parking time or the entry time. instantiateItem builds
 * a fresh page each time and tags its main layout with its record, so the shared onClick can hand
 * that record to the registered listener. setParkRecordList swaps the list and refreshes, and
 * getItemPosition returning POSITION_NONE makes the pager rebuild every page rather than keep old
 * ones.
 */
package com.galsatix.hktc.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsatix.hktc.R;
import com.galsatix.hktc.bean.ParkRecord;
import com.galsatix.hktc.util.StringUtils;
import com.galsatix.jsjklibrary.utils.TimeUtils;

import java.util.List;

public class HomeParkingAdapter extends PagerAdapter implements View.OnClickListener{
	private Context mContext;
	/**
	 * Receives the tapped record; while it is null, taps are ignored.
	 */
	public OnHomeParkingOrderClickListener mListener;
	private List<ParkRecord> parkRecordList;
	private int currentIndex;
	private long disTime, disTime2, disTime3;
	private Handler mhandler, mhandler2, mhandler3;
	private Runnable mRunnable, mRunnable2, mRunnable3;

	public HomeParkingAdapter(Context context, List<ParkRecord> parkRecordList) {
		this.mContext = context;
		this.parkRecordList = parkRecordList;
	}
	/**
	 * 设置数据
	 */
	public void setParkRecordList(List<ParkRecord> parkRecordList){
		this.parkRecordList = parkRecordList;
		disTime = disTime2 = disTime3 = 0;
		notifyDataSetChanged();
	}
	/**
	 * 记录当前显示的index
	 */
	public void updateCurrentIndex(int currentIndex){
		this.currentIndex = currentIndex;
	}
	@Override
	public int getCount() {
		// The list must not be null; an empty list gives a pager with no pages.
		return parkRecordList.size();
	}

	/**
	 * Every page is built again after notifyDataSetChanged, so pages shown before
	 * setParkRecordList show the new records.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its own root view, so a view matches only the key that
		// instantiateItem returned for it.
		return view == object;
	} 
	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		// The page is inflated without a parent, so it is added to the container explicitly before
		// being returned as its key.
		View inflate = View.inflate(mContext, R.layout.adapter_home_parking, null);
		final RelativeLayout layout = (RelativeLayout) inflate
				.findViewById(R.id.layout_main);
		final TextView berthNo = (TextView) inflate
				.findViewById(R.id.tv_car_berth_no);
		final TextView parkingName = (TextView) inflate
				.findViewById(R.id.tv_car_parking_name);
		final TextView parkingPrice = (TextView) inflate
				.findViewById(R.id.tv_car_parking_price);
		final TextView tv_parking_time = (TextView) inflate
				.findViewById(R.id.tv_parking_time);
		final TextView tv_price_logo = (TextView) inflate
				.findViewById(R.id.tv_price_logo);
		ParkRecord parkRecord = parkRecordList.get(position);
		showParkingInfo(tv_parking_time, parkRecord, 0);
		// Renders the HTML yen entity as the currency symbol next to the price.
		tv_price_logo.setText(Html.fromHtml("&yen"));
		layout.setTag(parkRecord);
		berthNo.setText(parkRecord.getCarNo());
		parkingName.setText(parkRecord.getParkName());
		// The order amount is passed in pennies and converted to yuan text for display.
		parkingPrice.setText(StringUtils.convertPennyToYuan(parkRecord
				.getOrderAmount()));
		layout.setOnClickListener(this);
		container.addView(inflate);
		return inflate;
	}
	
	/**
	 * 显示停车相关信息（停车时长或入场时间）
	 * @param tv
	 * @param parkRecord
	 * @param time
	 */
	private void showParkingInfo(final TextView tv, ParkRecord parkRecord, long time) {
		// Elapsed time is shown only when both the server time and the start time are present;
		// otherwise the raw start time is shown as the entry time, even if it is empty.
		if (!StringUtils.isEmpty(parkRecord.getSystemTime()) && !StringUtils.isEmpty(parkRecord.getStartTime())) {
			long countTime = 0l;
			long incomeTime = TimeUtils.incomeTime(parkRecord.getSystemTime());
			long parkTime = TimeUtils.incomeTime(parkRecord.getStartTime());
				// The extra time in milliseconds is added to the server-minus-start difference;
				// instantiateItem passes 0. For example, a start 90 minutes before the server time
				// gives 5,400,000 ms, which divides down to 90 minutes before formatting.
				long disTime = incomeTime - parkTime + time;
				countTime = disTime / 1000 / 60;
				tv.setText("已停时长："+ TimeUtils.changeMinuts2SpecFormat(String.valueOf(countTime)));
		}else {
			tv.setText("入场时间：" + parkRecord.getStartTime());
		}
        
		
	}
	private void addHandler(int position , final TextView tv){
		if(position == 0){
			mhandler = new Handler();
			mRunnable = new Runnable() {
				@Override
				public void run() {
					if(parkRecordList.size() > 0){
						showParkingInfo(tv , parkRecordList.get(0), disTime);
					}
					disTime += 10000;
					mhandler.postDelayed(mRunnable, 10000);
				}
			};
			mhandler.post(mRunnable);
		}else if(position == 1){
			mhandler2 = new Handler();
			mRunnable2 = new Runnable() {
				@Override
				public void run() {
					if(parkRecordList.size() > 1){
						showParkingInfo(tv , parkRecordList.get(1), disTime2);
					}
					disTime2 += 10000;
					mhandler2.postDelayed(mRunnable2, 10000);
				}
			};
			mhandler2.post(mRunnable2);
		}else if(position == 2){
			mhandler3 = new Handler();
			mRunnable3 = new Runnable() {
				@Override
				public void run() {
					if(parkRecordList.size() > 2){
						showParkingInfo(tv , parkRecordList.get(2), disTime3);
					}
					disTime3 += 10000;
					mhandler3.postDelayed(mRunnable3, 10000);
				}
			};
			mhandler3.post(mRunnable3);
		}
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the page view; nothing else per page is released here.
		container.removeView((View) object);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_main:
			// The record comes from the tag set in instantiateItem, so it is the record the page
			// was built with.
			ParkRecord parkRecord = (ParkRecord) v.getTag();
			if (mListener != null) {
				mListener.onHomeParkingOrderClciked(parkRecord);
			}
			break;
		}

	}
	public interface OnHomeParkingOrderClickListener{
		void onHomeParkingOrderClciked(ParkRecord parkRecord);
	}
	public void setHomeParkingOrderClickListener(OnHomeParkingOrderClickListener listener){
		this.mListener = listener;
	}
}
