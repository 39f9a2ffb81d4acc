/*
 * Fills the home-page news list: each row shows a picture, title and time, and a tap opens the
 * news detail page in WebViewActivity with the news id in the query string. setmNewsInfoList swaps
 * the list and refreshes it. getView reuses rows through a ViewHolder, so every field it binds is
 * set again on each bind, including the divider's visibility and the cleared picture.
 */
package com.galsatix.hktc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galsatix.hktc.R;
import com.galsatix.hktc.activity.base.WebViewActivity;
import com.galsatix.hktc.bean.MainNewsInfo;
import com.galsatix.hktc.common.Constants;
import com.galsatix.hktc.util.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class MainNewsAdapter extends BaseAdapter {
    private Activity activity;
    private List<MainNewsInfo> mNewsInfoList;

    public MainNewsAdapter(Activity activity, List<MainNewsInfo> arraylist) {
        this.mNewsInfoList = arraylist;
        this.activity = activity;
    }

    public void setmNewsInfoList(List<MainNewsInfo> mNewsInfoList) {
        this.mNewsInfoList = mNewsInfoList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mNewsInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mNewsInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up once per inflated row and cached in its tag; recycled rows
        // take the holder from that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.view_main_news_item, parent, false);
            holder.mIvNewsImg = (SimpleDraweeView) convertView.findViewById(R.id.iv_news_img);
            holder.mTvNewsName = (TextView) convertView.findViewById(R.id.tv_news_title);
            holder.mTvNewsTime = (TextView) convertView.findViewById(R.id.tv_news_time);
            holder.mRlNewsItem = (RelativeLayout) convertView.findViewById(R.id.rl_news_item);
            holder.mViewLine = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An empty picture URL clears the picture a recycled row showed.
        if (!StringUtils.isEmpty(mNewsInfoList.get(position).getNewsPicture())) {
            holder.mIvNewsImg.setImageURI(mNewsInfoList.get(position).getNewsPicture());
        } else {
            holder.mIvNewsImg.setImageURI((String) null);
        }
        holder.mTvNewsName.setText(mNewsInfoList.get(position).getNewsName());
        holder.mTvNewsTime.setText(mNewsInfoList.get(position).getNewsTime());
        holder.mRlNewsItem.setOnClickListener(new View.OnClickListener() {
            // The position is read again at tap time, so the id comes from whatever list the
            // adapter holds when the row is tapped.
            public void onClick(View v) {
                JSONObject jsonObject = new JSONObject();
                final String newsId = mNewsInfoList.get(position).getNewsId();
                // For news id "123" the URL becomes the detail address followed by "?newsNo=123";
                // the id is concatenated as is.
                String newsUrl = Constants.MAIN_NEWS_DETAIL + "?newsNo=" + newsId;
                Intent intent = new Intent();
                intent.setClass(activity, WebViewActivity.class);
                intent.putExtra("WEBVIEW_URL_INTENT", newsUrl);
                // The parameter passed is always an empty JSON object, "{}".
                intent.putExtra("WEBVIEW_PARAM_INTENT", jsonObject.toString());
                intent.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
                intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });
        // Hides the divider under the last row only; the else branch restores it because a
        // recycled row may have been the last one before.
        if (position == mNewsInfoList.size() - 1) {
            holder.mViewLine.setVisibility(View.GONE);
        } else {
            holder.mViewLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches one row's child views, including the divider, so lookups happen only at inflation.
     */
    private class ViewHolder {
        private SimpleDraweeView mIvNewsImg;
        private TextView mTvNewsName;
        private TextView mTvNewsTime;
        private RelativeLayout mRlNewsItem;
        private View mViewLine;
    }
}
