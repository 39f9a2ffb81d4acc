/*
 * Holds process-wide state, reached through instance() or the application context. Location, user
 * fields, ad lists and the H5 load mode live only in memory, so they are lost when the process
 * ends. The login token and client id are kept in the user_info preferences, so they survive
 * restarts. onCreate sets the static instance and starts Fresco, while ImageLoader is initialised
 * only when initSDK is called. isLogin reads the stored token on every call.
 */
package com.galsatix.hktc.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.galsatix.hktc.bean.BannerAdInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 应用全局对象：定位、用户信息、广告数据，以及保存在偏好设置中的登录凭证。
 */
public class GlobalApplication extends Application {
    /**
     * The preference file name and keys for the login credentials. Renaming them means saved
     * logins are no longer found.
     */
    private static final String PREFS_USER = "user_info";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_CLIENT_ID = "clientId";

    /**
     * Set in Application.onCreate, which runs before any activity is created, so activities can
     * use instance().
     */
    private static GlobalApplication sInstance;

    private double locationLatitude;
    private double locationLongtitude;
    private String locationAddress;
    private String locationRegion;
    private String locationCity;
    private String locationDistrict;

    private String userTel;
    private String userBalance;
    private String userCoupon;
    private String userIntegral;
    private String userUnReadMsgCount;
    private String userNickName;

    private List<BannerAdInfo> bannerAdInfoList;
    private List<BannerAdInfo> popupWindowAdInfoList;
    /** true：加载本地H5页面；false：加载服务器H5页面 */
    private boolean localLoadHtml = true;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // 启动页布局中含有SimpleDraweeView，必须在其加载之前初始化
        Fresco.initialize(this);
    }

    public static GlobalApplication instance() {
        return sInstance;
    }

    /**
     * 用户同意隐私政策后初始化第三方SDK
     */
    public void initSDK() {
        // The guard makes repeated calls leave an initialised ImageLoader as it is.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    public static String getAppVersionName() {
        try {
            // Returns this package's versionName, or "" if the package lookup throws.
            return sInstance.getPackageManager().getPackageInfo(sInstance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private SharedPreferences userPreferences() {
        // The preferences are looked up on each access. MODE_PRIVATE limits the file to this app.
        return getSharedPreferences(PREFS_USER, Context.MODE_PRIVATE);
    }

    public String getToken() {
        return userPreferences().getString(KEY_TOKEN, "");
    }

    public String getClientId() {
        return userPreferences().getString(KEY_CLIENT_ID, "");
    }

    /**
     * 保存H5登录页交给原生的登录凭证
     */
    public void setLoginInfo(String token, String clientId) {
        // apply writes to disk asynchronously but updates the in-memory values at once, so a
        // getToken call right after sees the new token.
        userPreferences().edit().putString(KEY_TOKEN, token).putString(KEY_CLIENT_ID, clientId).apply();
    }

    public boolean isLogin() {
        // Logged in means a non-empty saved token.
        return !TextUtils.isEmpty(getToken());
    }

    public List<BannerAdInfo> getBannerAdInfoList() {
        return bannerAdInfoList;
    }

    public void setBannerAdInfoList(List<BannerAdInfo> bannerAdInfoList) {
        this.bannerAdInfoList = bannerAdInfoList;
    }

    public List<BannerAdInfo> getPopupWindowAdInfoList() {
        return popupWindowAdInfoList;
    }

    public void setPopupWindowAdInfoList(List<BannerAdInfo> popupWindowAdInfoList) {
        this.popupWindowAdInfoList = popupWindowAdInfoList;
    }

    public double getLocationLatitude() {
        // 0 until a location is stored. SearchParkingActivity sends this latitude with the
        // longitude as its gps parameter.
        return locationLatitude;
    }

    public void setLocationLatitude(double locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    public double getLocationLongtitude() {
        return locationLongtitude;
    }

    public void setLocationLongtitude(double locationLongtitude) {
        this.locationLongtitude = locationLongtitude;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public void setLocationRegion(String locationRegion) {
        this.locationRegion = locationRegion;
    }

    public void setLocationCity(String locationCity) {
        this.locationCity = locationCity;
    }

    public String getLocationDistrict() {
        return locationDistrict;
    }

    public void setLocationDistrict(String locationDistrict) {
        this.locationDistrict = locationDistrict;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public void setUserBalance(String userBalance) {
        this.userBalance = userBalance;
    }

    public void setUserCoupon(String userCoupon) {
        this.userCoupon = userCoupon;
    }

    public void setUserIntegral(String userIntegral) {
        this.userIntegral = userIntegral;
    }

    public void setUserUnReadMsgCount(String userUnReadMsgCount) {
        this.userUnReadMsgCount = userUnReadMsgCount;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public boolean isLocalLoadHtml() {
        // Read by WebViewActivity to choose the local or the remote H5 base URL. It defaults to
        // true.
        return localLoadHtml;
    }

    public void setLocalLoadHtml(boolean localLoadHtml) {
        this.localLoadHtml = localLoadHtml;
    }
}
