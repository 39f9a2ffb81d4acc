/*
 * Holds only static strings. Server endpoints and outside pages are BASE_URL plus a fixed path,
 * while H5 paths stay relative and carry no base. Every derived constant is concatenated when the
 * class is initialized. The system property must therefore be set before anything touches this
 * class, and a later change has no effect.
 */
package com.galsatix.hktc.common;

/**
 * Every address of the app. Server addresses are built from one base URL, read from the system
 * property "hktc.baseUrl" (default: the backend on this machine). H5 pages of the app's own web
 * front end are relative paths that WebViewActivity resolves against the local or remote H5 base.
 */
public class Constants {

    /**
     * The base must end with '/', because each endpoint path is appended with no separator;
     * without the slash, 'api/park/list' would run into the last segment of the base.
     */
    public static final String BASE_URL = System.getProperty("hktc.baseUrl", "http://127.0.0.1:8686/");

    /** Remote base of the H5 pages; the local base is the app's assets. */
    public static final String H5_REMOTE_BASE_URL = BASE_URL + "h5/";
    /**
     * Points into the APK's assets, so pages resolved against it load offline and match the
     * installed build, unlike the remote base.
     */
    public static final String H5_LOCAL_BASE_URL = "file:///android_asset/h5/";

    // 服务接口
    public static final String QUERY_AD_CONTROL_URL = BASE_URL + "api/ad/control";
    public static final String QUERY_BANNER_DATA_URL = BASE_URL + "api/ad/banner";
    public static final String QUERY_NEW_BANNER_DATA_URL = BASE_URL + "api/ad/newBanner";
    public static final String QUERY_PARKING_LIST = BASE_URL + "api/park/list";
    public static final String QUERY_MY_PAGE_USER_INFO_URL = BASE_URL + "api/user/myPage";
    public static final String QUERY_PARKING_RECODE_LIST = BASE_URL + "api/order/recordList";
    public static final String QUERY_MY_CAR = BASE_URL + "api/user/myCar";
    public static final String QUERY_MESSAGE_NOTREAD = BASE_URL + "api/message/notRead";
    public static final String QUERY_MAIN_NEWS_LIST = BASE_URL + "api/news/list";
    public static final String QUERY_VERSION_INFO = BASE_URL + "api/app/version";

    // 外部页面
    public static final String AGREEMENT_PAGE = BASE_URL + "agreement.html";
    /**
     * Outside pages are absolute, unlike the H5 paths below, so they are opened as given rather
     * than joined to a base.
     */
    public static final String PRIVACY_PROTOCOL_PAGE = BASE_URL + "privacy.html";
    public static final String SHARE_URL = BASE_URL + "share.html";

    // H5页面
    public static final String MY_HOMEPAGE_LOGIN = "pages/login.html";
    /**
     * Each H5 path is relative to one of the two H5 bases. Joined to the local base, ADD_CAR names
     * assets/h5/pages/car/add.html inside the APK.
     */
    public static final String MY_SET_PERSONALINFORMATION = "pages/user/info.html";
    public static final String MY_ELE_INVOICE = "pages/user/invoice.html";
    public static final String ADD_CAR = "pages/car/add.html";
    public static final String MAIN_CAR_PAY = "pages/car/pay.html";
    public static final String MAIN_NEWS_LIST = "pages/news/list.html";
    public static final String MAIN_NEWS_DETAIL = "pages/news/detail.html";
    public static final String MAIN_ROOM_PARKING = "pages/park/room.html";
    public static final String MALL_HOMEPAGE_CHANNEL_DETAIL = "pages/mall/goods.html";
    public static final String OVERDUE_PAY = "pages/order/overdue.html";
    public static final String PARKING_ORDER_DETAIL = "pages/order/detail.html";
    public static final String PARKING_ORDER_DETAIL_OUTSIDE = "pages/order/detailOutside.html";
    public static final String PARK_PARK_INFO = "pages/park/info.html";
    public static final String PARK_SHOP_INFO = "pages/park/shop.html";
    public static final String SCAN_CHARGE_INPUT = "pages/scan/input.html";
    public static final String SCAN_CHARGE_HELP = "pages/scan/help.html";
    public static final String USER_ACCOUNT_SET = "pages/user/setting.html";
    public static final String USER_MONTH_CARD = "pages/user/monthCard.html";
    public static final String USER_MSG_URL = "pages/user/message.html";
    public static final String USER_MY_CAR = "pages/user/myCar.html";
    public static final String USER_MY_COLLECTION = "pages/user/collection.html";
    public static final String USER_MY_FEEDBACK = "pages/user/feedback.html";
    public static final String USER_NO_FEEL_PAY = "pages/user/noFeelPay.html";
    public static final String USER_ORDER_COMPLAINT_LIST = "pages/user/complaint.html";
    public static final String USER_PARK_RECORD = "pages/user/parkRecord.html";
    public static final String USER_USER_COUPON = "pages/user/coupon.html";
}
