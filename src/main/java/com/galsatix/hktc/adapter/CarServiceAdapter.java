/*
 * Builds the car-service rows from a list of items; each item's type string picks a fixed icon and
 * label and decides how a tap opens WebViewActivity. getView binds a recycled row through its
 * ViewHolder, then attaches a click listener that checks the application's login state at tap
 * time. Without a login the tap opens the login page; otherwise it opens the item's URL, with the
 * current token appended for the first three types. The list is held by reference, so callers that
 * change it must refresh the view themselves.
 */
package com.galsatix.hktc.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsatix.hktc.R;
import com.galsatix.hktc.activity.base.WebViewActivity;
import com.galsatix.hktc.base.GlobalApplication;
import com.galsatix.hktc.bean.CarServiceItemInfo;
import com.galsatix.hktc.common.Constants;

import java.util.List;

public class CarServiceAdapter extends BaseAdapter {
	/**
	 * The application context is used for inflating, resources, login state, the token and
	 * starting activities. Because it is not an Activity, each started intent needs
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	private GlobalApplication mContext;
	private List<CarServiceItemInfo> mCarServiceList;

	public CarServiceAdapter(GlobalApplication mContext, List<CarServiceItemInfo> infoList) {
		this.mCarServiceList = infoList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return mCarServiceList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCarServiceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The three child views are looked up only when there is no row to recycle; a recycled row
		// reuses the holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_car_service_item, parent, false);
			holder.mRlServiceItem = (RelativeLayout) convertView.findViewById(R.id.rl_service_item);
			holder.mIvServiceItemImg = (ImageView) convertView.findViewById(R.id.iv_service_item_img);
			holder.mTvServiceItemName = (TextView) convertView.findViewById(R.id.tv_service_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String webviewUrl;
		// 1: login is required before opening the service page
		final int loginRequired;
		String serviceUrl = mCarServiceList.get(position).getItemUrl();
		String itemtype = mCarServiceList.get(position).getItemType();
		// Switching on a String needs a non-null item type; a null type throws
		// NullPointerException here.
		switch (itemtype) {
			case "0":
				holder.mIvServiceItemImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_car_item_wash));
				holder.mTvServiceItemName.setText("去洗车");
				// Types "0" to "2" add the token as the first query parameter, so serviceUrl must
				// not already contain "?". For example, "/wash" becomes "/wash?token=<token>". The
				// token itself is added when the row is tapped, so a login after binding is used.
				webviewUrl = serviceUrl + "?token=";
				loginRequired = 1;
				break;
			case "1":
				holder.mIvServiceItemImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_car_item_tire));
				holder.mTvServiceItemName.setText("轮胎");
				webviewUrl = serviceUrl + "?token=";
				loginRequired = 1;
				break;
			case "2":
				holder.mIvServiceItemImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_car_item_maintenance));
				holder.mTvServiceItemName.setText("做保养");
				webviewUrl = serviceUrl + "?token=";
				loginRequired = 1;
				break;
			case "3":
				holder.mIvServiceItemImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_car_item_illegal));
				holder.mTvServiceItemName.setText("查违章");
				webviewUrl = serviceUrl;
				loginRequired = 1;
				break;
			case "4":
				holder.mIvServiceItemImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_car_item_movecar));
				holder.mTvServiceItemName.setText("挪车");
				webviewUrl = serviceUrl;
				loginRequired = 1;
				break;
			// Unknown types clear the icon and text, open an empty URL and skip the login check.
			default:
				holder.mIvServiceItemImg.setImageDrawable(null);
				holder.mTvServiceItemName.setText("");
				webviewUrl = "";
				loginRequired = 0;
				break;
		}
		// A new listener replaces the old one on each bind, so a recycled row never opens the page
		// of the item it showed before.
		holder.mRlServiceItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is checked at tap time, not at bind time; the login page is opened without
				// the native title bar.
				if (loginRequired > 0 && !mContext.isLogin()) {
					Intent intent = new Intent();
					intent.setClass(mContext, WebViewActivity.class);
					intent.putExtra("WEBVIEW_URL_INTENT", Constants.MY_HOMEPAGE_LOGIN);
					intent.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
					intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", false);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, WebViewActivity.class);
					// The check looks at the string, not the type, so a type "3" or "4" URL that
					// itself ends in "?token=" would also get the token appended.
					intent.putExtra("WEBVIEW_URL_INTENT", webviewUrl.endsWith("?token=") ? webviewUrl + mContext.getToken() : webviewUrl);
					intent.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
					intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs only when the row is first inflated.
	 */
	private class ViewHolder {
		private RelativeLayout mRlServiceItem;
		private ImageView mIvServiceItemImg;
		private TextView mTvServiceItemName;
	}
}
