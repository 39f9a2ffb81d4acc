package com.galsatix.hktc.activity.userinfo;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsatix.hktc.R;
import com.galsatix.hktc.activity.base.BaseJSGoodFragment;
import com.galsatix.hktc.activity.base.WebViewActivity;
import com.galsatix.hktc.base.GlobalApplication;
import com.galsatix.hktc.bean.UserPageInfo;
import com.galsatix.hktc.callback.CommonHttpCallback;
import com.galsatix.hktc.common.Constants;
import com.galsatix.hktc.event.MyDotEvent;
import com.galsatix.hktc.http.HttpUtils;
import com.galsatix.hktc.util.StringUtils;
import com.galsatix.hktc.util.T;
import com.galsatix.hktc.view.SharePopupWindow;
import com.galsatix.jsjklibrary.utils.JSUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPageFragment extends BaseJSGoodFragment {

    private TextView mTvCouponCount;
    private View mViewCouponCountLine;
    private TextView mTvCollectionCount;
    private View mViewCollectionCountLine;
    private TextView mTvParkingRecordCount;
    private View mViewParkingRecordLine;
    private ImageView mImgUserLogo;
    private TextView mTvUserMobile;

    private RelativeLayout mRlMsgDot;
    private TextView mTvMsgCount;

    private UserPageInfo mUserPageInfo;

    private SharePopupWindow mSharePopWindow;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setCustomView(R.layout.activity_user_fragment);

        mTvCouponCount = (TextView) findContentViewById(R.id.tv_coupon_count);
        mViewCouponCountLine = findContentViewById(R.id.view_coupon_count_line);
        mTvParkingRecordCount = (TextView) findContentViewById(R.id.tv_parking_record_count);
        mViewParkingRecordLine = findContentViewById(R.id.view_parking_record_line);
        mTvCollectionCount = (TextView) findContentViewById(R.id.tv_collection_count);
        mViewCollectionCountLine = findContentViewById(R.id.view_collection_count_line);
        mImgUserLogo = (ImageView) findContentViewById(R.id.img_user_logo);
        mTvUserMobile = (TextView) findContentViewById(R.id.tv_user_mobile);
        mTvMsgCount = (TextView) findContentViewById(R.id.tv_msg_count);
        mRlMsgDot = (RelativeLayout) findContentViewById(R.id.rlayout_my_msg_dot);

        findContentViewById(R.id.rl_user_info).setOnClickListener(this);
        findContentViewById(R.id.tv_user_share).setOnClickListener(this);
        findContentViewById(R.id.rlayout_parking_record).setOnClickListener(this);
        findContentViewById(R.id.rlayout_coupon).setOnClickListener(this);
        findContentViewById(R.id.rlayout_collection).setOnClickListener(this);
        findContentViewById(R.id.rlayout_msg).setOnClickListener(this);
        findContentViewById(R.id.rlayout_service).setOnClickListener(this);
        findContentViewById(R.id.rlayout_pay_inback).setOnClickListener(this);
        findContentViewById(R.id.rlayout_appoint_record).setOnClickListener(this);
        findContentViewById(R.id.rlayout_my_month_card).setOnClickListener(this);
        findContentViewById(R.id.rlayout_ele_invoice).setOnClickListener(this);
        findContentViewById(R.id.rlayout_order_complaint_list).setOnClickListener(this);
        findContentViewById(R.id.rlayout_setting_list).setOnClickListener(this);
        findContentViewById(R.id.rlayout_my_cars).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (mContext.isLogin()) {
            showUserLoginInfo();
        } else {
            clearUserInfo();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mContext == null)
                mContext = (GlobalApplication) getActivity().getApplicationContext();
            if (mContext.isLogin()) {
                showUserLoginInfo();
            } else {
                clearUserInfo();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mContext == null)
            mContext = (GlobalApplication) getActivity().getApplicationContext();
        if (mContext.isLogin()) {
            showUserLoginInfo();
        } else {
            clearUserInfo();
        }
    }

    private void showUserLoginInfo() {
        queryMessageNotRead();
        queryUserCenterInfo();
    }

    private void queryUserCenterInfo() {
        try {
            JSONObject params = new JSONObject();
            params.put("token", mContext.getToken());
            params.put("topAccount", "1");
            HashMap<String, String> headerMap = new HashMap<String, String>();
            headerMap.put("SESSIONNO", mContext.getToken());

            HttpUtils.sendHttpRequest(headerMap, Constants.QUERY_MY_PAGE_USER_INFO_URL, params.toString(), new CommonHttpCallback(getActivity()) {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("TAG", "onFailure: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            clearUserInfo();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    super.onResponse(call, response);

                    if (response.isSuccessful()) {
                        final String responseData = response.body().string();

                        if (StringUtils.isEmpty(responseData))
                            return;

                        Log.e("TAG", "login_onResponseData: " + responseData);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject object = new JSONObject(responseData);
                                    mTvCouponCount.setVisibility(View.VISIBLE);
                                    mViewCouponCountLine.setVisibility(View.GONE);
                                    mTvCollectionCount.setVisibility(View.VISIBLE);
                                    mViewCollectionCountLine.setVisibility(View.GONE);
                                    mTvParkingRecordCount.setVisibility(View.VISIBLE);
                                    mViewParkingRecordLine.setVisibility(View.GONE);

                                    String code = object.optString("code");
                                    if ("200".equals(code)) {
                                        String data = object.optString("data");
                                        if (mUserPageInfo == null)
                                            mUserPageInfo = new UserPageInfo();
                                        JSONObject jsonObject = new JSONObject(data);
                                        mUserPageInfo.setCouponCount(jsonObject.optString("couponCount"));
                                        mUserPageInfo.setIntegralCount(jsonObject.optString("accumPoints"));
                                        mUserPageInfo.setHeadPhoto(jsonObject.optString("portrait"));
                                        String cerVerify = jsonObject.optString("cerVerify");
                                        if (!StringUtils.isEmpty(cerVerify))
                                            mUserPageInfo.setIsCerVerify(cerVerify.equals("Y"));
                                        else
                                            mUserPageInfo.setIsCerVerify(false);
                                        String balance = jsonObject.optString("balance");
                                        if (!StringUtils.isEmpty(balance))
                                            mUserPageInfo.setUserBalance((Integer.valueOf(balance) / 100.00) + "");
                                        mUserPageInfo.setUserPhone(jsonObject.optString("mobile"));
                                        mUserPageInfo.setNickName(jsonObject.optString("userName"));

                                        mContext.setUserTel(mUserPageInfo.getUserPhone());
                                        mContext.setUserBalance(mUserPageInfo.getUserBalance());
                                        mContext.setUserCoupon(mUserPageInfo.getCouponCount());
                                        mContext.setUserIntegral(mUserPageInfo.getIntegralCount());
                                        mContext.setUserUnReadMsgCount(mUserPageInfo.getMsgUnReadCount());
                                        mContext.setUserNickName(mUserPageInfo.getNickName());

                                        updateUserCenterInfo();
                                    } else if ("MB100008".equals(code)) {
                                        clearUserInfo();
                                    } else {
                                        String msg = object.optString("msg");
                                        T.showShort(mContext, msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    clearUserInfo();
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clearUserInfo();
                            }
                        });
                        response.close();
                        throw new IOException("Unexpected code " + response);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void queryMessageNotRead() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", mContext.getToken());
            jsonObject.put("topAccount", "1");
            HttpUtils.sendHttpRequest(Constants.QUERY_MESSAGE_NOTREAD, jsonObject.toString(), new CommonHttpCallback(getActivity()) {
                @Override
                public void onFailure(Call call, IOException e) {
                    super.onFailure(call, e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    super.onResponse(call, response);
                    if (response.isSuccessful()) {
                        final String responseData = response.body().string();
                        try {
                            JSONObject object = new JSONObject(responseData);
                            Log.e("message", "onResponse: " + responseData);
                            if (object.optString("code").equals("200")) {
                                final String count = object.optString("data");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMsgCount(Integer.valueOf(count));
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showMsgCount(int msgCount) {
        if (msgCount != 0) {
            mRlMsgDot.setVisibility(View.VISIBLE);
            if (msgCount > 99) {
                mTvMsgCount.setText("99+");
                mRlMsgDot.setBackgroundResource(R.drawable.shape_title_order_rectang_dot);
            } else if (msgCount > 9) {
                mTvMsgCount.setText(msgCount + "");
                mRlMsgDot.setBackgroundResource(R.drawable.shape_title_order_dot);
            } else {
                mTvMsgCount.setText(msgCount + "");
                mRlMsgDot.setBackgroundResource(R.drawable.shape_title_order_dot);
            }
            EventBus.getDefault().post(new MyDotEvent(true));
        } else {
            mRlMsgDot.setVisibility(View.GONE);
            EventBus.getDefault().post(new MyDotEvent(false));
        }
    }

    private void updateUserCenterInfo() {
        if (!StringUtils.isEmpty(mUserPageInfo.getCouponCount())) {
            mTvCouponCount.setText(mUserPageInfo.getCouponCount());
            mTvCouponCount.setVisibility(View.VISIBLE);
            mViewCouponCountLine.setVisibility(View.GONE);
        } else {
            mTvCouponCount.setVisibility(View.GONE);
            mViewCouponCountLine.setVisibility(View.VISIBLE);
        }

        if (!StringUtils.isEmpty(mUserPageInfo.getParkingCount())) {
            mTvParkingRecordCount.setText(mUserPageInfo.getParkingCount());
            mTvParkingRecordCount.setVisibility(View.VISIBLE);
            mViewParkingRecordLine.setVisibility(View.GONE);
        } else {
            mTvParkingRecordCount.setVisibility(View.GONE);
            mViewParkingRecordLine.setVisibility(View.VISIBLE);
        }

        if (!StringUtils.isEmpty(mUserPageInfo.getCollectionCount())) {
            mTvCollectionCount.setText(mUserPageInfo.getCollectionCount());
            mTvCollectionCount.setVisibility(View.VISIBLE);
            mViewCollectionCountLine.setVisibility(View.GONE);
        } else {
            mTvCollectionCount.setVisibility(View.GONE);
            mViewCollectionCountLine.setVisibility(View.VISIBLE);
        }

        if (!StringUtils.isEmpty(mUserPageInfo.getUserPhone())) {
            mTvUserMobile.setText(JSUtils.getDisplayPhoneNo(mUserPageInfo.getUserPhone()));
        }

        if (!StringUtils.isEmpty(mUserPageInfo.getNickName()))
            mTvUserMobile.setText(mUserPageInfo.getNickName());
        else if (!StringUtils.isEmpty(mUserPageInfo.getUserPhone()))
            mTvUserMobile.setText(JSUtils.getDisplayPhoneNo(mUserPageInfo.getUserPhone()));

        Glide.with(mContext).load(mUserPageInfo.getHeadPhoto())
                .asBitmap()
                .placeholder(R.drawable.ic_user_info_logo)
                .error(R.drawable.ic_user_info_logo).into(mImgUserLogo);
    }

    private void clearUserInfo() {
        mTvCouponCount.setVisibility(View.GONE);
        mViewCouponCountLine.setVisibility(View.GONE);
        mTvCollectionCount.setVisibility(View.GONE);
        mViewCollectionCountLine.setVisibility(View.GONE);
        mTvParkingRecordCount.setVisibility(View.GONE);
        mViewParkingRecordLine.setVisibility(View.GONE);
        mTvUserMobile.setText("登录体验更多功能");
        mRlMsgDot.setVisibility(View.GONE);
        EventBus.getDefault().post(new MyDotEvent(false));
        Glide.with(mContext).load("").asBitmap().placeholder(R.drawable.ic_user_info_logo)
                .error(R.drawable.ic_user_info_logo).into(mImgUserLogo);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        try {
            int needLogin = 0;
            String url = "";
            JSONObject send = new JSONObject();
            send.put("clientId", mContext.getClientId());
            JSONObject params = new JSONObject();
            switch (view.getId()) {
                case R.id.rl_user_info:
                    url = Constants.MY_SET_PERSONALINFORMATION;
                    needLogin = 1;
                    break;
                case R.id.tv_user_share:
                    JSONObject json = new JSONObject();
                    json.put("desc", "下载海口泊车，带你开启智慧城市之旅");
                    json.put("title", "我正在使用“海口泊车”，你也来试试吧！");
                    json.put("href", Constants.SHARE_URL);
                    if (mSharePopWindow != null && mSharePopWindow.isShowing()) {
                        mSharePopWindow.dismiss();
                    } else {
                        mSharePopWindow = new SharePopupWindow(getActivity(), mContext, json.toString(), false);
                        mSharePopWindow.setBackgroundDrawable(new ColorDrawable(0x99000000));
                        mSharePopWindow.setClippingEnabled(false);
                        mSharePopWindow.show(mContentView);
                        mSharePopWindow.setOnPopupWindowShareListener(new SharePopupWindow.OnPopupWindowShareListener() {
                            @Override
                            public void onPopupWindowShare() {

                            }
                        });
                    }
                    break;
                case R.id.rlayout_parking_record://停车记录
                    url = Constants.USER_PARK_RECORD;
                    needLogin = 1;
                    break;
                case R.id.rlayout_my_cars://车牌管理
                    url = Constants.USER_MY_CAR;
                    needLogin = 1;
                    break;
                case R.id.rlayout_my_month_card:
                    url = Constants.USER_MONTH_CARD;
                    needLogin = 1;
                    break;
                case R.id.rlayout_ele_invoice://电子发票
                    url = Constants.MY_ELE_INVOICE;
                    needLogin = 1;
                    break;
                case R.id.rlayout_order_complaint_list://我的投诉
                    url = Constants.USER_ORDER_COMPLAINT_LIST;
                    needLogin = 1;
                    break;
                case R.id.rlayout_coupon:
                    url = Constants.USER_USER_COUPON;
                    needLogin = 1;
                    break;
                case R.id.rlayout_collection:
                    url = Constants.USER_MY_COLLECTION;
                    needLogin = 1;
                    break;
                case R.id.rlayout_msg:
                    url = Constants.USER_MSG_URL;
                    needLogin = 1;
                    break;
                case R.id.rlayout_service://我的反馈
                    url = Constants.USER_MY_FEEDBACK;
                    needLogin = 1;
                    break;
                case R.id.rlayout_pay_inback://待补缴记录
                    url = Constants.USER_NO_FEEL_PAY;
                    break;
                case R.id.rlayout_setting_list :
                    params.put("appVersion", "3.0.0");
                    url = Constants.USER_ACCOUNT_SET;
                    break;
                default:
                    break;
            }
            if (needLogin > 0 && !mContext.isLogin()) {
                String webUrl = Constants.MY_HOMEPAGE_LOGIN;
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebViewActivity.class);
                intent.putExtra("WEBVIEW_URL_INTENT", webUrl);
                intent.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                if (!StringUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), WebViewActivity.class);
                    intent.putExtra("WEBVIEW_URL_INTENT", url);
                    intent.putExtra("WEBVIEW_PARAM_INTENT", params.toString());
                    intent.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
                    intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
