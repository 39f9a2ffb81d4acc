/*
 * Fills a JSGridView of suggested goods: each cell shows a picture, a name, a price that depends
 * on shop type, label tags split from one string, and a sold-out overlay when stock is zero or
 * less. getView binds the recycled cell through a ViewHolder, but skips all binding while the grid
 * reports it is measuring, so only real layout passes load images and build labels. A tap opens
 * the channel goods detail page in WebViewActivity, passing the goods id as a JSON parameter
 * rather than in the URL.
 */
package com.galsatix.hktc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galsatix.hktc.R;
import com.galsatix.hktc.activity.base.WebViewActivity;
import com.galsatix.hktc.bean.MallChannelInfo;
import com.galsatix.hktc.common.Constants;
import com.galsatix.hktc.util.StringUtils;
import com.galsatix.hktc.view.JSGridView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainSuggestGoodsAdapter extends BaseAdapter {
    private Activity activity;
    private List<MallChannelInfo> mSuggestGoodsInfoList;

    /**
     * The list is kept by reference and there is no setter, so changes go into the same list
     * followed by notifyDataSetChanged.
     */
    public MainSuggestGoodsAdapter(Activity activity, List<MallChannelInfo> mSuggestGoodsInfoList) {
        this.mSuggestGoodsInfoList = mSuggestGoodsInfoList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return mSuggestGoodsInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSuggestGoodsInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up once per inflated cell and cached in its tag; recycled cells
        // take the holder from that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.view_main_suggest_item_goods, parent, false);
            holder.mIvGoodsImg = (SimpleDraweeView) convertView.findViewById(R.id.iv_goods_img);
            holder.mTvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.mTvGoodsPriceDispayNone = (TextView) convertView.findViewById(R.id.tv_goods_price_displaynone);
            holder.mTvGoodsPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.mRlItem = (RelativeLayout) convertView.findViewById(R.id.rl_channel_item);
            holder.mRlMallGoodsSellout = (RelativeLayout) convertView.findViewById(R.id.rl_goods_sellout);
            holder.mLlMallGoodsLabel = (LinearLayout) convertView.findViewById(R.id.ll_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The parent must be a JSGridView, or this cast throws ClassCastException. During its
        // measure pass the cell is returned unbound, so a recycled cell may still hold data from
        // another position, which is enough for sizing.
        boolean mIsOnMeasure = ((JSGridView)parent).isOnMeasure;
        if (mIsOnMeasure) return convertView;
        // A new Fresco controller is built on each bind with animation autoplay on, so animated
        // pictures start by themselves.
        Uri uri = Uri.parse(mSuggestGoodsInfoList.get(position).getGoodsPicture());
        AbstractDraweeController mDraweeController = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
        holder.mIvGoodsImg.setController(mDraweeController);

        holder.mTvGoodsName.setText(mSuggestGoodsInfoList.get(position).getGoodsName());
        // The selling price must parse as a number, or Double.valueOf throws
        // NumberFormatException; it is parsed even for shop types that never show it.
        Double goodsPrice = Double.valueOf(mSuggestGoodsInfoList.get(position).getSellingPrice());
        // Shop type "1" shows the price and type "2" shows the alternative price view, each hiding
        // the other. Other types change neither view.
        if (StringUtils.isEquals(mSuggestGoodsInfoList.get(position).getShopType(), "1")) {
            holder.mTvGoodsPrice.setVisibility(View.VISIBLE);
            holder.mTvGoodsPriceDispayNone.setVisibility(View.GONE);
            // The price is in cents: a selling price of "1990" becomes 19.9 and is shown as
            // "￥19.90".
            holder.mTvGoodsPrice.setText("￥" + String.format("%.2f", goodsPrice / 100));
        } else if (StringUtils.isEquals(mSuggestGoodsInfoList.get(position).getShopType(), "2")) {
            holder.mTvGoodsPriceDispayNone.setVisibility(View.VISIBLE);
            holder.mTvGoodsPrice.setVisibility(View.GONE);
        }

        // Clears the labels from the previous binding before adding this item's, so recycled cells
        // do not pile them up.
        holder.mLlMallGoodsLabel.removeAllViews();
        if (!StringUtils.isEmpty(mSuggestGoodsInfoList.get(position).getGoodsLable())) {
            // Labels are separated by ";", so "new;hot" gives two tags. split drops trailing empty
            // pieces, but an empty piece between two semicolons still makes an empty tag.
            String[] strLabelArr = mSuggestGoodsInfoList.get(position).getGoodsLable().split(";");
            if (strLabelArr.length > 0) {
                for (int i = 0; i < strLabelArr.length; i++) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    TextView textView = new TextView(activity);
                    // Margin and padding are raw pixels, so the spacing changes with screen
                    // density, while the text size is in sp.
                    layoutParams.setMargins(0, 0, 9, 0);
                    textView.setPadding(3, 3, 3, 3);
                    textView.setLayoutParams(layoutParams);
                    textView.setBackgroundResource(R.color.cl_FE5C38);
                    textView.setTextColor(activity.getResources().getColor(R.color.cl_ffffff));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    textView.setText(strLabelArr[i]);
                    holder.mLlMallGoodsLabel.addView(textView, i, layoutParams);
                }
            }
        }

        // Stock at or below zero shows the sold-out overlay and dims the picture to 100 on
        // ImageView's 0–255 alpha scale. Other stock restores both, which recycled cells need.
        if (mSuggestGoodsInfoList.get(position).getGoodsStock() <= 0) {
            holder.mRlMallGoodsSellout.setVisibility(View.VISIBLE);
            holder.mIvGoodsImg.setAlpha(100);
        } else {
            holder.mRlMallGoodsSellout.setVisibility(View.GONE);
            holder.mIvGoodsImg.setAlpha(255);
        }
        holder.mRlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A JSONException from put lands in the catch, which only prints the trace, so
                    // the detail page is then not opened.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("goodsId", mSuggestGoodsInfoList.get(position).getGoodsId());
                    String mSuggestGoodsUrl = Constants.MALL_HOMEPAGE_CHANNEL_DETAIL;
                    Intent intent = new Intent();
                    intent.setClass(activity, WebViewActivity.class);
                    intent.putExtra("WEBVIEW_URL_INTENT", mSuggestGoodsUrl);
                    intent.putExtra("WEBVIEW_PARAM_INTENT", jsonObject.toString());
                    intent.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return convertView;
    }

    /**
     * Caches a cell's child views, including the label container that is refilled on each bind.
     */
    private class ViewHolder {
        private SimpleDraweeView mIvGoodsImg;
        private TextView mTvGoodsName;
        private TextView mTvGoodsPrice;
        private TextView mTvGoodsPriceDispayNone;
        private RelativeLayout mRlItem;
        private RelativeLayout mRlMallGoodsSellout;
        private LinearLayout mLlMallGoodsLabel;
    }
}
