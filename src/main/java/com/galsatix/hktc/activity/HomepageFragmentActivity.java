/*
 * Hosts the three bottom tabs of the main screen. onCreate builds or recovers one Fragment per
 * tab, stores it in mFragments by tab index, and tags it "tab0" to "tab2". showTab then hides all
 * but one tab, and mCurrentTab records which one is shown. EventBus events from other screens
 * toggle the user-tab dot or send the map tab back to home. showAlertAdd pops up an ad unless it
 * is the same object as the last one shown. The EventBus registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.galsatix.hktc.activity;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galsatix.hktc.R;
import com.galsatix.hktc.activity.base.WebViewActivity;
import com.galsatix.hktc.activity.homepage.HomepageFragment;
import com.galsatix.hktc.activity.surround.MapSurroundGaoDeFragment;
import com.galsatix.hktc.activity.userinfo.UserPageFragment;
import com.galsatix.hktc.bean.BannerAdInfo;
import com.galsatix.hktc.event.MyDotEvent;
import com.galsatix.hktc.event.SurroundBackEvent;
import com.galsatix.hktc.util.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * 启动页之后的主界面：底部标签栏切换首页、附近车场（地图）和我的三个Fragment。三个Fragment一开始都加入，
 * 切换时只显示/隐藏，并通过setUserVisibleHint告诉它们是否对用户可见。
 */
public class HomepageFragmentActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Tab indexes are also positions in mFragments and mTabs, and the suffix of each fragment tag.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_SURROUND = 1;
    private static final int TAB_USER = 2;
    private final Fragment[] mFragments = new Fragment[3];
    private TextView[] mTabs;
    private View mUserDot;
    /**
     * -1 means no tab has been shown yet, so the first showTab call sends no visibility hints.
     */
    private int mCurrentTab = -1;
    /**
     * The last ad passed to showAlertAdd. It is compared by reference, so an equal but different
     * object pops up again.
     */
    private BannerAdInfo mShownAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        // The order must match the TAB_ constants: 0 is home, 1 is surround, 2 is user.
        mTabs = new TextView[]{findViewById(R.id.tv_tab_home), findViewById(R.id.tv_tab_surround), findViewById(R.id.tv_tab_user)};
        mUserDot = findViewById(R.id.view_tab_user_dot);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            mTabs[i].setOnClickListener(this);
            // 重建时FragmentManager已恢复了原来的Fragment
            mFragments[i] = (Fragment) getFragmentManager().findFragmentByTag("tab" + i);
            // Only fragments the manager did not restore are created and added, so a rebuilt
            // activity does not stack duplicate fragments in fl_tab_content.
            if (mFragments[i] == null) {
                mFragments[i] = i == TAB_HOME ? new HomepageFragment()
                        : i == TAB_SURROUND ? new MapSurroundGaoDeFragment() : new UserPageFragment();
                transaction.add(R.id.fl_tab_content, mFragments[i], "tab" + i);
            }
        }
        // commitNow runs the adds at once, so the fragments are already attached when showTab
        // shows and hides them.
        transaction.commitNow();
        showTab(TAB_HOME);
        EventBus.getDefault().register(this);
    }

    /** 切到第tab个标签；首次显示时Fragment自己在onResume里刷新，之后的切换才通知可见性。 */
    private void showTab(int tab) {
        // Reselecting the current tab does nothing, so repeated clicks neither recommit a
        // transaction nor resend visibility hints.
        if (tab == mCurrentTab) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            mTabs[i].setTextColor(getResources().getColor(i == tab ? R.color.cl_3296FA : R.color.cl_999999));
            if (i == tab) {
                transaction.show(mFragments[i]);
            } else {
                transaction.hide(mFragments[i]);
            }
        }
        transaction.commitNow();
        // Example: switching from home to surround sends false to mFragments[0] and true to
        // mFragments[1]. The first call, with mCurrentTab at -1, sends neither.
        if (mCurrentTab >= 0) {
            mFragments[mCurrentTab].setUserVisibleHint(false);
            mFragments[tab].setUserVisibleHint(true);
        }
        mCurrentTab = tab;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_home:
                showTab(TAB_HOME);
                break;
            case R.id.tv_tab_surround:
                showTab(TAB_SURROUND);
                break;
            case R.id.tv_tab_user:
                showTab(TAB_USER);
                break;
        }
    }

    /** 打开附近车场（地图）标签 */
    public void showSurroundFragment() {
        showTab(TAB_SURROUND);
    }

    /**
     * 首页弹窗广告：显示广告图，点图打开其链接，右下角关闭。同一条广告只弹一次。
     */
    public void showAlertAdd(final BannerAdInfo ad) {
        // A new ad object replaces the stored one, so two ads that alternate would each pop up
        // again.
        if (ad == mShownAd) {
            return;
        }
        mShownAd = ad;
        // A full-screen translucent dialog without a title bar.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_popup_ad);
        SimpleDraweeView image = dialog.findViewById(R.id.iv_popup_ad);
        image.setImageURI(ad.getBannerImageUrl());
        image.setOnClickListener(v -> {
            dialog.dismiss();
            // With no deep link, a tap on the image only closes the dialog.
            if (!StringUtils.isEmpty(ad.getInteractiondeepUrl())) {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("WEBVIEW_URL_INTENT", ad.getInteractiondeepUrl());
                intent.putExtra("WEBVIEW_PARAM_INTENT", "{}");
                intent.putExtra("IS_INTERNAL_H5_WEBVIEW", false);
                intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        dialog.findViewById(R.id.tv_popup_close).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /** “我的”页未读消息：在“我的”标签上显示/隐藏小红点 */
    public void onEventMainThread(MyDotEvent event) {
        mUserDot.setVisibility(event.isShow() ? View.VISIBLE : View.GONE);
    }

    /** 地图页的返回：回到首页标签 */
    public void onEventMainThread(SurroundBackEvent event) {
        // Only an event whose isBack is true switches tabs; false is ignored.
        if (event.isBack()) {
            showTab(TAB_HOME);
        }
    }

    /** Fragment用所在Activity申请的权限（如首页定位），结果交给各Fragment */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every tab fragment receives every result, so each fragment must check the requestCode it
        // asked with.
        for (Fragment fragment : mFragments) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops events from reaching an activity that is being
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
