/*
 * Shows parking near the user or a searched place on an AMap map, with a sliding list panel and a
 * detail card. A query runs on the first location fix after start or resume, after a search
 * result, after a filter change, and when the camera settles 2500 m or more from the last query
 * centre. Each query posts the position and filters to the server, then on the UI thread refills
 * mParkingList and rebuilds one marker per entry. Marker titles hold list indices, so markers, the
 * list rows and the card share mParkingList and mSelectPosition. onResume resets the map and type
 * filter unless it follows a search result.
 */
package com.galsatix.hktc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galsatix.hktc.R;
import com.galsatix.hktc.activity.base.BaseJSGoodActivity;
import com.galsatix.hktc.activity.base.WebViewActivity;
import com.galsatix.hktc.adapter.MapParkingAdapter;
import com.galsatix.hktc.base.GlobalApplication;
import com.galsatix.hktc.bean.LatLonPointBean;
import com.galsatix.hktc.bean.ParkingNewInfo;
import com.galsatix.hktc.bean.TipBean;
import com.galsatix.hktc.callback.CommonHttpCallback;
import com.galsatix.hktc.common.Constants;
import com.galsatix.hktc.event.ShowSurrounFragmentEvent;
import com.galsatix.hktc.event.SurroundTabGoneEvent;
import com.galsatix.hktc.http.HttpUtils;
import com.galsatix.hktc.util.MapDecryptUtil;
import com.galsatix.hktc.util.MathematicsUtils;
import com.galsatix.hktc.util.StringUtils;
import com.galsatix.hktc.view.NavigationPopupWindow;
import com.galsatix.hktc.view.ScrollLayout;
import com.galsatix.jsjklibrary.utils.DecimalFormatUtils;
import com.galsatix.jsjklibrary.utils.L;
import com.galsatix.jsjklibrary.utils.ListUtils;
import com.galsatix.jsjklibrary.utils.ScreenUtil;
import com.galsatix.jsjklibrary.utils.ScreenUtils;
import com.yinglan.scrolllayout.content.ContentListView;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParkingShowActivity extends BaseJSGoodActivity implements View.OnClickListener, LocationSource, AMapLocationListener, AMap.OnMarkerClickListener, AMap.OnCameraChangeListener {
    /**
     * onActivityResult acts only on results carrying this request code, which both search entry
     * points in onClick use.
     */
    private static final int CODE_RESULT_FOR_PARKING_SEARCH = 100;//停车场搜索请求码
    /**
     * Must equal the code the permission proxy checks (1) and the value in the PermissionGrant and
     * PermissionDenied annotations below, or the result callbacks are not reached.
     */
    private static final int REQUECT_CODE_LOCATION = 1;
    private GlobalApplication mContext;
    private MapView gaodeMapView;
    private AMap gaodeMap;
    /**
     * Latest valid fix from the location client; stays null until the first fix arrives, and while
     * null the relocation button does nothing.
     */
    private LatLng gaodeLatlng;
    private MyLocationStyle myLocationStyle;
    private RelativeLayout mRlRelocation;
    private RelativeLayout mRlSurroundBack;
    private RelativeLayout mRlSurroundSearch;
    private RelativeLayout mRlNoParkData;
    private TextView mTvSearch;
    private TextView mTvQueryErrorToast;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private OnLocationChangedListener mListener = null;
    /**
     * Kept in the same order as mParkingList, so marker i shows entry i;
     * drawParkingMarkerStateIcon destroys and rebuilds it after each query.
     */
    private List<Marker> mMarkerList = new ArrayList<>();
    private float zoomNum = 17;
    /**
     * True until a fix has centred the camera and started a query; onResume sets it back so the
     * next fix does this again.
     */
    private boolean isFirstLoc = true;
    /**
     * Set by a marker tap so that onCameraChangeFinish leaves the detail card visible; cleared
     * when a search starts, markers are redrawn, or a camera move starts a new query.
     */
    private boolean isClickMarker = false;
    private TextView mTvParkingTypeAll, mTvRoadsideParkingType, mTvIndoorParkingType;
    private ImageView mIvSurroundBack;
    /**
     * Same point as gaodeLatlng; filter changes query around it and send nothing while it is null.
     */
    private LatLng mCurrntLocation;
    private RelativeLayout mLayoutType;
    /**
     * Written by the permission callbacks after the request made in onResume.
     */
    private boolean permissionLocation = false;
    /**
     * "0" or "1", flipped by the rl_charge button; with "1" the response parsing keeps only
     * entries whose ifFav is "1".
     */
    private String chargingTypeSelect = "0";//收费类型 0全部 1收费
    /**
     * One of "", "01" or "02"; sent as parkType in each query and used by showParkingType to pick
     * which icon is highlighted.
     */
    private String parkingTypeSelect = "";//停车场类型
    private Button mBtnParkingTypeShow;
    private ScrollLayout mScrollDown;
    private ContentListView mListView;
    private MapParkingAdapter mParkingAdapter;
    private RelativeLayout mRalyoutDataResult;
    private RelativeLayout mRalyoutResult;
    private TextView mTvDataResult;
    private TextView mTvDataQueryType;
    private TextView mTvChargeName;//收费名字
    private ImageView mIvChargeTip;//收费图标提升
    private RelativeLayout mLayoutCharge;
    /**
     * The icon the selected marker had before it was highlighted, kept so switchDynicMarkerDisplay
     * can put it back when another marker is selected; recycled in onDestroy.
     */
    private BitmapDescriptor mLastBitmapDescriptor;
    //弹窗 详情使用变量
    private RelativeLayout mRlayoutParkingItem;
    private TextView mTvParkingName;//停车场名字
    private TextView mTvLeftParkingCompany;//剩余单位
    private TextView mTvParkingDesc;//停车场简介
    private TextView mTvParkingLeft;//停车场剩余车位
    private TextView mTvParkingAll;//停车场总车位
    private TextView mTvParkingDistance;//停车场距离
    private TextView mTvParkingDistanceUnit;//停车场距离单位
    private TextView mTvRoadTip, mTvChargeTip, mTvWithholdingTip;//提升标签
    private TextView mTvIndoorTip;//提升标签
    private TextView mTvMonthcardTip, mTvRentTip, mTvRecommendTip;//提升标签
    /**
     * The same list object is handed to the adapter in initData, so the list panel, markers, card
     * and detail page all read these entries.
     */
    private ArrayList<ParkingNewInfo> mParkingList;
    private ImageView mImgviewParkingNavigation;
    /**
     * Searched point returned by the search screen; the camera is moved here in onActivityResult.
     */
    private LatLng mMoveToLatLng;
    private String searchParkType;//查询类型
    private String searchPoiName;//查询名字
    private boolean isSearchResultBack = false;//搜索页返回，onResume保留搜索结果
    private RelativeLayout mRlCloseParklist;
    private LinearLayout mllTotalParkCount;
    private View mViewParkUnderLine;
    /**
     * True while the panel is in its close state; after a query it decides whether the close-list
     * bar is shown.
     */
    private boolean isScrollToClose;
    /**
     * True after an empty or failed query, false when the last query produced entries.
     */
    private boolean isQueryDataNull;
    private NavigationPopupWindow navPop;
    private String startAdress;
    private String endAdress;
    private LatLonPointBean startBean = null;
    private LatLonPointBean endBean = null;
    /**
     * Centre of the last query started by a search or a camera move; null until the first one, and
     * not reset by onResume.
     */
    private LatLng mLastCenterLatLng = null;
    /**
     * Index into mParkingList used by startDetailActivity and the navigation button; set by a list
     * row click or a marker tap.
     */
    private int mSelectPosition;
    /**
     * Set from ShowSurrounFragmentEvent; when true and chargingTypeSelect is "0", parsing keeps
     * only entries whose raw isRecommend is "1".
     */
    private boolean isShowRecommendParking;
    /**
     * Index of the highlighted marker; drawParkingMarkerStateIcon resets it to 0.
     */
    private int mItemPosition = 0;
    /**
     * Index of the marker highlighted before the current selection, whose original icon sits in
     * mLastBitmapDescriptor.
     */
    private int mLastBeforeIndex = -1;

    /**
     * Passed to the panel in initScrollLayoutData; all three callbacks are empty, and panel state
     * changes are handled by the move listener in initView instead.
     */
    private ScrollLayout.OnScrollChangedListener mOnScrollChangedListener = new ScrollLayout.OnScrollChangedListener() {
        @Override
        public void onChildScroll(int top) {

        }

        @Override
        public void onScrollProgressChanged(float progress) {

        }

        @Override
        public void onScrollFinished(ScrollLayout.Status currentStatus) {

        }
    };

    /**
     * Binds views and listeners; initMapViewData later reads gaodeMapView and initScrollLayoutData
     * reads mScrollDown and mListView, so both need this to have run.
     */
    @Override
    protected void initView(Bundle bundle) {
        setCustomView(R.layout.activity_parking_map);
        gaodeMapView = (MapView) findViewById(R.id.gaode_mapview);
        // The AMap MapView needs the activity lifecycle forwarded to it: onCreate here, and
        // onResume, onPause, onSaveInstanceState and onDestroy further down.
        gaodeMapView.onCreate(bundle);
        mTvQueryErrorToast = (TextView) findViewById(R.id.tv_query_error_toast);
        mRlRelocation = (RelativeLayout) findViewById(R.id.rl_relocation);
        mRlSurroundBack = (RelativeLayout) findViewById(R.id.rl_surround_back);
        mRlSurroundSearch = (RelativeLayout) findViewById(R.id.rl_surround_search);//搜索栏
        mTvSearch = (TextView) findViewById(R.id.tv_surround_search_text);
        mScrollDown = (ScrollLayout) findViewById(R.id.scroll_down_layout);//列表栏
        mListView = (ContentListView) findViewById(R.id.list_view);
        mRalyoutDataResult = (RelativeLayout) findViewById(R.id.rlayout_query_data_result);
        mRalyoutResult = (RelativeLayout) findViewById(R.id.ralyout_query_result);
        mRlNoParkData = (RelativeLayout) findViewById(R.id.rl_no_parking_data);
        mTvDataResult = (TextView) findViewById(R.id.tv_query_result);
        mTvDataQueryType = (TextView) findViewById(R.id.tv_query_type);
        mBtnParkingTypeShow = (Button) findViewById(R.id.btn_all);
        mTvParkingTypeAll = (TextView) findViewById(R.id.tv_parking_type_all);
        mTvRoadsideParkingType = (TextView) findViewById(R.id.tv_parking_type_side);
        mTvIndoorParkingType = (TextView) findViewById(R.id.tv_parking_type_indoor);
        mIvSurroundBack = (ImageView) findViewById(R.id.imgview_surround_back);
        mLayoutType = (RelativeLayout) findViewById(R.id.layout_type_parking);//下拉type
        mRlCloseParklist = (RelativeLayout) findViewById(R.id.rl_close_parklist);
        mllTotalParkCount = (LinearLayout) findViewById(R.id.ll_total_park_count);
        mLayoutCharge = (RelativeLayout) findViewById(R.id.rl_charge);//收费类型
        mTvChargeName = (TextView) findViewById(R.id.tv_charge_name);
        mIvChargeTip = (ImageView) findViewById(R.id.iv_charge_tip);
        mViewParkUnderLine = findViewById(R.id.view_park_query_underline);

        mLayoutCharge.setOnClickListener(this);
        mLayoutType.setOnClickListener(this);
        mTvParkingTypeAll.setOnClickListener(this);
        mTvRoadsideParkingType.setOnClickListener(this);
        mTvIndoorParkingType.setOnClickListener(this);
        mBtnParkingTypeShow.setOnClickListener(this);
        mRlSurroundBack.setOnClickListener(this);
        mRlRelocation.setOnClickListener(this);
        mRlSurroundSearch.setOnClickListener(this);
        mRalyoutDataResult.setOnClickListener(this);
        findViewById(R.id.iv_speech_recognition).setOnClickListener(this);
        findViewById(R.id.rl_close_parklist).setOnClickListener(this);
        // Binds the detail card views and makes this activity the click handler for the card and
        // its navigation icon.
        initParkingItemView();
        // Paired with unregister in onDestroy; ShowSurrounFragmentEvent reaches onEventMainThread
        // through this registration.
        EventBus.getDefault().register(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row position becomes mSelectPosition before the detail page opens,
                // since startDetailActivity reads the entry at that index.
                mSelectPosition = i;
                startDetailActivity();
            }
        });
        mScrollDown.setOnMoveActionListener(new ScrollLayout.OnMoveActionListener() {

            @Override
            public void OnMove(String moveType) {
                // Open state: count header and underline shown, close bar hidden, panel top margin
                // 120 dp.
                if (StringUtils.isEquals(moveType, ScrollLayout.OnMoveType.ON_MOVE_TO_OPEN.name())) {
                    L.i("tag", "ON_MOVE_TO_OPEN");
                    isScrollToClose = false;
                    mRalyoutDataResult.setVisibility(View.VISIBLE);
                    mViewParkUnderLine.setVisibility(View.VISIBLE);
                    mRlCloseParklist.setVisibility(View.GONE);
                    mListView.setBackground(getResources().getDrawable(R.drawable.shape_top_radius_style));
                    mListView.setBackground(getResources().getDrawable(R.drawable.shape_white));
                    setScrollMarignsTop(ScreenUtils.dip2px(ParkingShowActivity.this, 120));
                }
                // Close state: count header and underline hidden, close bar shown, panel top
                // margin 20 dp; isScrollToClose records this for the next query.
                if (StringUtils.isEquals(moveType, ScrollLayout.OnMoveType.ON_MOVE_TO_CLOSE.name())) {
                    L.i("tag", "ON_MOVE_TO_CLOSE");
                    isScrollToClose = true;
                    mRalyoutDataResult.setVisibility(View.GONE);
                    mViewParkUnderLine.setVisibility(View.GONE);
                    mRlCloseParklist.setVisibility(View.VISIBLE);
                    mListView.setBackground(getResources().getDrawable(R.drawable.shape_top_radius_style));
                    setScrollMarignsTop(ScreenUtils.dip2px(ParkingShowActivity.this, 20));
                }
                // Exit state: count header shown without the underline, close bar hidden, panel
                // top margin back to 120 dp.
                if (StringUtils.isEquals(moveType, ScrollLayout.OnMoveType.ON_MOVE_TO_EXIT.name())) {
                    L.i("tag", "ON_MOVE_TO_EXIT");
                    isScrollToClose = false;
                    mRalyoutDataResult.setVisibility(View.VISIBLE);
                    mViewParkUnderLine.setVisibility(View.GONE);
                    mRlCloseParklist.setVisibility(View.GONE);
                    mListView.setBackground(getResources().getDrawable(R.drawable.shape_white));
                    setScrollMarignsTop(ScreenUtils.dip2px(ParkingShowActivity.this, 120));
                }
            }
        });
        // The panel starts in its exit state; a query with results opens it.
        mScrollDown.setToExit();
    }


    private void setMarignsTop(int marginTop) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mllTotalParkCount.getLayoutParams();
        params.topMargin = marginTop;
        mllTotalParkCount.setLayoutParams(params);

    }

    /**
     * Replaces only the panel's top margin; its layout params must be RelativeLayout.LayoutParams
     * or the cast throws.
     */
    private void setScrollMarignsTop(int marginTop) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mScrollDown.getLayoutParams();
        params.topMargin = marginTop;
        mScrollDown.setLayoutParams(params);
    }

    @Override
    protected void initData(Bundle bundle) {
        // The application object doubles as shared location storage: onLocationChanged writes the
        // position, address and region into it, and the navigation popup reads them back.
        mContext = (GlobalApplication) this.getApplicationContext();
        mParkingList = new ArrayList<>();
        // The adapter is built over mParkingList itself, so the clear and add calls in the query
        // callbacks change what the list panel shows.
        mParkingAdapter = new MapParkingAdapter(mContext, mParkingList, this);
        //高德地图初始化
        initMapViewData();
        //底部fragment数据展示区域
        initScrollLayoutData();
    }


    /**
     * Sets up two location paths: the map's own location dot, fed through this LocationSource, and
     * an AMapLocationClient polling every 2000 ms whose fixes arrive in onLocationChanged.
     */
    private void initMapViewData() {
        // The map object is created once by the MapView and reused.
        if (gaodeMap == null) {
            gaodeMap = gaodeMapView.getMap();
        }
        // Makes this activity the map's location source; the map hands its listener to activate,
        // and onLocationChanged passes the first fix to that listener.
        gaodeMap.setLocationSource(this);// 设置定位监听
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(2000);
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE);
        myLocationStyle.showMyLocation(true);
        // Alpha 0 on the border and fill colours hides the accuracy circle, leaving only the
        // location icon.
        myLocationStyle.strokeColor(Color.argb(0,0,0,0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0,0,0,0));// 设置圆形的填充颜色
        myLocationStyle.anchor(0.5f, 0.576f);
        gaodeMap.setMyLocationStyle(myLocationStyle);
        gaodeMap.setMyLocationEnabled(true);
        mLocationClient = new AMapLocationClient(mContext);
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        // Not a one-shot fix: with a 2000 ms interval the client keeps delivering fixes until
        // onDestroy stops it.
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        // Mock locations are refused by the client.
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
        // Marker taps open the detail card; camera settles may start a new query.
        gaodeMap.setOnMarkerClickListener(this);
        gaodeMap.setOnCameraChangeListener(this);


    }

    /**
     * Stores the map's listener; it stays null until the map calls this and becomes null again in
     * deactivate.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;

    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    /**
     * Each valid fix refreshes gaodeLatlng, mCurrntLocation and the application's stored location;
     * only the first fix after start or resume moves the camera, feeds the map's dot and starts a
     * query.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A failed fix (error code other than 0) carries no position and is ignored.
        if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
            return;
        }
        gaodeLatlng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        mCurrntLocation = gaodeLatlng;
        mContext.setLocationLatitude(gaodeLatlng.latitude);
        mContext.setLocationLongtitude(gaodeLatlng.longitude);
        mContext.setLocationAddress(aMapLocation.getAddress());
        // Province and city are joined with no separator, so a province "A" and city "B" store the
        // region "AB".
        mContext.setLocationRegion(aMapLocation.getProvince() + aMapLocation.getCity());
        if (isFirstLoc) {
            // Zoom is set first and the centre second, as two separate camera updates.
            gaodeMap.moveCamera(CameraUpdateFactory.zoomTo(18));
            gaodeMap.moveCamera(
                    CameraUpdateFactory.changeLatLng(
                            new LatLng(aMapLocation.getLatitude(),
                                    aMapLocation.getLongitude())));
            mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
            isFirstLoc = false;
            // isFirstLoc is cleared before the query so later fixes, arriving every 2000 ms, do
            // not query again; the current type filter is kept.
            queryParkingInfoList(aMapLocation.getLatitude(), aMapLocation.getLongitude(), parkingTypeSelect);
        }
    }

    private void initScrollLayoutData() {
        // Panel geometry: a 70 dp scroll step, a maximum offset of half the screen height (960 px
        // on a 1920 px tall screen) and a 50 dp exit offset.
        mScrollDown.setScrollLength(ScreenUtils.dip2px(this, 70));
        mScrollDown.setMinOffset(0);
        mScrollDown.setMaxOffset((int) (ScreenUtil.getScreenHeight(this) * 0.5));
        mScrollDown.setExitOffset(ScreenUtil.dip2px(this, 50));
        mScrollDown.setIsSupportExit(true);
        mScrollDown.setAllowHorizontalScroll(true);
        mScrollDown.setOnScrollChangedListener(mOnScrollChangedListener);
        mScrollDown.setToExit();
        Drawable drawable = mScrollDown.getBackground();
        // Alpha 0 makes the panel's own background transparent, so only the list's drawable
        // background is seen.
        drawable.setAlpha(0);
        // Gives the panel the list view it scrolls.
        mScrollDown.setmListView(mListView);
    }

    /**
     * Opens the park detail page in WebViewActivity for the entry at mSelectPosition, which must
     * be a valid index or get throws. Values go into the query string as they are: parkNo "P1" and
     * range "350" give ...?parkCode=P1&distance=350&billRuleId=...; the parameter extra is an
     * empty JSON object.
     */
    private void startDetailActivity() {
        JSONObject parmObject = new JSONObject();
        Intent intentDetailHtml = new Intent();
        String parkCode = mParkingList.get(mSelectPosition).getParkNo();
        String range = mParkingList.get(mSelectPosition).getRange();
        String billRuleId = mParkingList.get(mSelectPosition).getBillRuleId();
        String gps = mParkingList.get(mSelectPosition).getGps();
        String parkType = mParkingList.get(mSelectPosition).getParkType();
        String jumpUrl;
        jumpUrl = Constants.PARK_PARK_INFO + "?parkCode=" + parkCode + "&distance=" + range + "&billRuleId=" + billRuleId + "&parkType=" + parkType + "&gps=" + gps;
        intentDetailHtml.setClass(this, WebViewActivity.class);
        intentDetailHtml.putExtra("WEBVIEW_URL_INTENT", jumpUrl);
        intentDetailHtml.putExtra("WEBVIEW_PARAM_INTENT", parmObject.toString());
        intentDetailHtml.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
        intentDetailHtml.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);
        intentDetailHtml.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentDetailHtml);
    }

    /**
     * Binds the detail card shown on a marker tap; showParkingDetail fills these views.
     */
    private void initParkingItemView() {
        mRlayoutParkingItem = (RelativeLayout) findViewById(R.id.rlayout_parking_item);
        mTvParkingName = (TextView) findViewById(R.id.tv_parking_name);
        mTvLeftParkingCompany = (TextView) findViewById(R.id.tv_left_parking_company);
        mTvParkingDesc = (TextView) findViewById(R.id.tv_parking_desc);
        mTvParkingLeft = (TextView) findViewById(R.id.tv_left_parking_count);
        mTvParkingAll = (TextView) findViewById(R.id.tv_all_parking_count);
        mTvParkingDistance = (TextView) findViewById(R.id.tv_distance);
        mTvParkingDistanceUnit = (TextView) findViewById(R.id.tv_distance_unit);
        mImgviewParkingNavigation = (ImageView) findViewById(R.id.imgview_parking_navigation);
        mTvRecommendTip = (TextView) findViewById(R.id.tv_recommend_tip);
        mTvIndoorTip = (TextView) findViewById(R.id.tv_indoor_tip);
        mTvRoadTip = (TextView) findViewById(R.id.tv_road_tip);
        mTvChargeTip = (TextView) findViewById(R.id.tv_charge_tip);
        mTvWithholdingTip = (TextView) findViewById(R.id.tv_withholding_tip);
        mTvMonthcardTip = (TextView) findViewById(R.id.tv_monthcard_tip);
        mTvRentTip = (TextView) findViewById(R.id.tv_rent_tip);
        mRlayoutParkingItem.setOnClickListener(this);
        mImgviewParkingNavigation.setOnClickListener(this);
    }


    /**
     * The base class sees each click first; then the view id picks the action below.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.imgview_parking_navigation:
                // Navigates to the entry at mSelectPosition, which the marker tap that showed this
                // card has set.
                showNavigationSheetDialog(mParkingList.get(mSelectPosition).getParkLatitude(), mParkingList.get(mSelectPosition).getParkLongtitude(), mParkingList.get(mSelectPosition).getAddress());
                break;
            case R.id.rl_surround_search:
                // Hides the card and clears the marker flag before the search screen opens; its
                // result returns through onActivityResult.
                mRlayoutParkingItem.setVisibility(View.GONE);
                isClickMarker = false;
                Intent searchIntent = new Intent(ParkingShowActivity.this, SearchParkingActivity.class);
                startActivityForResult(searchIntent, CODE_RESULT_FOR_PARKING_SEARCH);
                break;
            case R.id.iv_speech_recognition:
                mRlayoutParkingItem.setVisibility(View.GONE);
                isClickMarker = false;

                Intent voiceSearchIntent = new Intent(ParkingShowActivity.this, SearchParkingActivity.class);
                // Opens the same search screen, with an extra that asks it to start speech
                // recognition.
                voiceSearchIntent.putExtra("isSpeechRecognition", true);
                startActivityForResult(voiceSearchIntent, CODE_RESULT_FOR_PARKING_SEARCH);
                break;
            case R.id.rlayout_query_data_result:
                mScrollDown.setToOpen();
                break;
            case R.id.rl_relocation:
                // Without a fix there is nothing to return to; otherwise the camera animates back
                // to the last fix.
                if (null == gaodeLatlng) {
                    return;
                } else {
                    CameraUpdate update = CameraUpdateFactory.changeLatLng(gaodeLatlng);
                    gaodeMap.animateCamera(update);
                }
                isMapStatusChange = false;
                break;
            case R.id.rl_surround_back:
                finish();
                break;
            case R.id.rlayout_merchats_item:
                startDetailActivity();
                break;
            case R.id.rlayout_parking_item:
                startDetailActivity();
                break;
            case R.id.btn_all:
                showParkingType(true);
                break;

            case R.id.rl_charge:
                // Toggles between "0" and "1", updates the button look, then queries again with
                // the current type; for example "0" with parkingTypeSelect "01" becomes "1" and
                // queries "01" around mCurrntLocation. With no location yet the look changes but
                // no query runs.
                if (StringUtils.isEquals(chargingTypeSelect, "0")) {
                    chargingTypeSelect = "1";
                } else {
                    chargingTypeSelect = "0";
                }
                showChargingTypeSelected(chargingTypeSelect);
                //请求后台数据
                if (StringUtils.isEquals(parkingTypeSelect, "01")) {//路边
                    // Each branch passes the same value as parkingTypeSelect, so any of the three
                    // known values re-sends the current type.
                    if (mCurrntLocation != null) {
                        queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, "01");
                    }

                } else if (StringUtils.isEquals(parkingTypeSelect, "02")) {//车场
                    if (mCurrntLocation != null) {
                        queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, "02");
                    }
                } else if (StringUtils.isEquals(parkingTypeSelect, "")) {
                    if (mCurrntLocation != null) {
                        queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, "");
                    }
                }
                break;
            case R.id.layout_type_parking:
                showParkingType(false);
                break;
            // Each type choice hides the card and dropdown, sets the button label, queries around
            // the current location with the chosen code, then stores that code; the request gets
            // the code as an argument, so the store coming afterwards does not affect it.
            case R.id.tv_parking_type_all://全部
                mRlayoutParkingItem.setVisibility(View.GONE);
                showParkingType(false);
                mBtnParkingTypeShow.setText("全部");
                if (mCurrntLocation != null) {
                    queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, "");
                }
                parkingTypeSelect = "";
                break;
            case R.id.tv_parking_type_indoor://车场类型
                mRlayoutParkingItem.setVisibility(View.GONE);
                showParkingType(false);
                mBtnParkingTypeShow.setText("车场");
                if (mCurrntLocation != null) {
                    queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, "02");
                }
                parkingTypeSelect = "02";
                break;
            case R.id.tv_parking_type_side://路边
                mRlayoutParkingItem.setVisibility(View.GONE);
                showParkingType(false);
                mBtnParkingTypeShow.setText("路边");
                if (mCurrntLocation != null) {
                    queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, "01");
                }
                parkingTypeSelect = "01";
                break;
            // Puts the panel back into its open state, matching the header changes the open-state
            // move listener makes.
            case R.id.rl_close_parklist:
                mRalyoutDataResult.setVisibility(View.VISIBLE);
                mViewParkUnderLine.setVisibility(View.VISIBLE);
                mRlCloseParklist.setVisibility(View.GONE);
                mListView.setBackground(getResources().getDrawable(R.drawable.shape_top_radius_style));
                mListView.setBackground(getResources().getDrawable(R.drawable.shape_white));
                mScrollDown.setToOpen();

            default:
                break;
        }
    }

    /**
     * Handles a place picked on the search screen: moves the camera there, queries around it with
     * the current type filter, and flags isSearchResultBack so the following onResume keeps the
     * result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the coordinate extras are missing, they default to 0.0. Any exception here is logged
        // and the screen is left as it was.
        if (resultCode == RESULT_OK && requestCode == CODE_RESULT_FOR_PARKING_SEARCH) {
            try {
                // Tells listeners through EventBus that the surround tab should be hidden.
                EventBus.getDefault().post(new SurroundTabGoneEvent(true));
                double latitude = data.getDoubleExtra("latitude", 0.0);
                double longtitude = data.getDoubleExtra("longtitude", 0.0);
                searchParkType = data.getStringExtra("parktype");
                searchPoiName = data.getStringExtra("name");
                mMoveToLatLng = new LatLng(latitude, longtitude);
                // onResume reads this to show searchPoiName instead of resetting the screen.
                isSearchResultBack = true;
                // Setting the last centre to the searched point means the camera settling there is
                // 0 m away, under the 2500 m threshold, so onCameraChangeFinish does not query a
                // second time.
                mLastCenterLatLng = mMoveToLatLng;
                gaodeMap.animateCamera(CameraUpdateFactory.changeLatLng(mMoveToLatLng));
                mScrollDown.scrollToExit();
                queryParkingInfoList(latitude, longtitude, parkingTypeSelect);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Colours the charge button and swaps its icon for "0" or "1"; any other value leaves both
     * unchanged.
     */
    private void showChargingTypeSelected(String chargingTypeSelect) {
        switch (chargingTypeSelect) {
            case "0"://全部
                mTvChargeName.setTextColor(getResources().getColor(R.color.cl_333333));
                mIvChargeTip.setImageResource(R.drawable.ic_map_charge);
                break;
            case "1"://收费
                mTvChargeName.setTextColor(getResources().getColor(R.color.cl_09B89A));
                mIvChargeTip.setImageResource(R.drawable.ic_map_charge_active);
                break;
            default:
                break;
        }

    }


    /**
     * 展示底部交通选择
     */
    void showNavigationSheetDialog(Double parkLatitude, Double parkLongtitude, String parkAdress) {
        // Builds a NavigationPopupWindow whose items open an external map app. The start point and
        // address come from the location the application stored in onLocationChanged, and the end
        // point from the park's coordinates and address.
        navPop = new NavigationPopupWindow(this);
        endBean = new LatLonPointBean(parkLatitude, parkLongtitude);
        startBean = new LatLonPointBean(mContext.getLocationLatitude(), mContext.getLocationLongtitude());
        startAdress = mContext.getLocationAddress();
        endAdress = parkAdress;
        navPop.setOnItemClickListener(new NavigationPopupWindow.OnItemClickListener() {
            @Override
            public void setOnItemClick(View mView) {
                TipBean tipStartBean = new TipBean(startAdress, startBean);
                TipBean tipEndBean = new TipBean(endAdress, endBean);
                // Baidu is given the raw start and end points; the AMap and Tencent items get
                // points passed through MapDecryptUtil.bd_decrypt.
                TipBean tipBDStartBean = new TipBean(startAdress, MapDecryptUtil.bd_decrypt(startBean));
                TipBean tipBDEndBean = new TipBean(endAdress, MapDecryptUtil.bd_decrypt(endBean));
                switch (mView.getId()) {
                    case R.id.tv_open_baidu_navigation:
                        // Each item checks that the target app's package is installed and shows a
                        // long toast instead when it is not.
                        if (MapDecryptUtil.checkApkExist(mContext, "com.baidu.BaiduMap")) {
                            MapDecryptUtil.jumpToBaiduMap(mContext, tipStartBean, tipEndBean, "driving");//startBean是起点    endBean是终点
                        } else {
                            jst.com.paylibrary.utils.T.showLong(mContext, "您未安装百度地图哦～");
                        }
                        break;
                    case R.id.tv_open_gaode_navigation:
                        if (MapDecryptUtil.checkApkExist(mContext, "com.autonavi.minimap")) {
                            MapDecryptUtil.jumpToGaodeMap(mContext, tipBDStartBean, tipBDEndBean, 0);//startBean是起点    endBean是终点
                        } else {
                            jst.com.paylibrary.utils.T.showLong(mContext, "您未安装高德地图哦～");
                        }
                        break;
                    case R.id.tv_open_tencent_navigation:
                        if (MapDecryptUtil.checkApkExist(mContext, "com.tencent.map")) {
                            MapDecryptUtil.jumpToTengxunMap(mContext, tipBDStartBean, tipBDEndBean);//startBean是起点    endBean是终点
                        } else {
                            jst.com.paylibrary.utils.T.showLong(mContext, "您未安装腾讯地图哦～");
                        }
                        break;
                    case R.id.img_navi_close:
                        navPop.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * true shows the type dropdown with the icon of the current parkingTypeSelect highlighted (""
     * all, "01" or "02"); false only hides the dropdown.
     */
    private void showParkingType(boolean isShow) {
        if (isShow) {
            mLayoutType.setVisibility(View.VISIBLE);
            switch (parkingTypeSelect) {
                case "":
                    Drawable drawable1 = getResources().getDrawable(R.drawable.ic_map_park_all_select);
                    // setCompoundDrawables draws nothing without bounds, so each drawable is first
                    // given its own minimum size.
                    drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                    mTvParkingTypeAll.setCompoundDrawables(null, drawable1, null, null);
                    Drawable drawable2 = getResources().getDrawable(R.drawable.ic_map_park_side);
                    drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                    mTvRoadsideParkingType.setCompoundDrawables(null, drawable2, null, null);
                    Drawable drawable3 = getResources().getDrawable(R.drawable.ic_map_park_indoor);
                    drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                    mTvIndoorParkingType.setCompoundDrawables(null, drawable3, null, null);
                    break;
                case "01":
                    Drawable drawable1_1 = getResources().getDrawable(R.drawable.ic_map_park_all);
                    drawable1_1.setBounds(0, 0, drawable1_1.getMinimumWidth(), drawable1_1.getMinimumHeight());
                    mTvParkingTypeAll.setCompoundDrawables(null, drawable1_1, null, null);
                    Drawable drawable2_1 = getResources().getDrawable(R.drawable.ic_map_park_side_select);
                    drawable2_1.setBounds(0, 0, drawable2_1.getMinimumWidth(), drawable2_1.getMinimumHeight());
                    mTvRoadsideParkingType.setCompoundDrawables(null, drawable2_1, null, null);
                    Drawable drawable3_1 = getResources().getDrawable(R.drawable.ic_map_park_indoor);
                    drawable3_1.setBounds(0, 0, drawable3_1.getMinimumWidth(), drawable3_1.getMinimumHeight());
                    mTvIndoorParkingType.setCompoundDrawables(null, drawable3_1, null, null);
                    break;
                case "02":
                    Drawable drawable1_2 = getResources().getDrawable(R.drawable.ic_map_park_all);
                    drawable1_2.setBounds(0, 0, drawable1_2.getMinimumWidth(), drawable1_2.getMinimumHeight());
                    mTvParkingTypeAll.setCompoundDrawables(null, drawable1_2, null, null);
                    Drawable drawable2_2 = getResources().getDrawable(R.drawable.ic_map_park_side);
                    drawable2_2.setBounds(0, 0, drawable2_2.getMinimumWidth(), drawable2_2.getMinimumHeight());
                    mTvRoadsideParkingType.setCompoundDrawables(null, drawable2_2, null, null);
                    Drawable drawable3_2 = getResources().getDrawable(R.drawable.ic_map_park_indoor_select);
                    drawable3_2.setBounds(0, 0, drawable3_2.getMinimumWidth(), drawable3_2.getMinimumHeight());
                    mTvIndoorParkingType.setCompoundDrawables(null, drawable3_2, null, null);
                    break;
            }
        } else {
            mLayoutType.setVisibility(View.GONE);
        }
    }

    /**
     * 查询停车场信息列表
     */
    private void queryParkingInfoList(double latitude, double longititude, String type) {
        // Sends one parking-list request and applies the response. The body holds fixed client
        // fields, the device id from the application, the search centre as longitude then latitude
        // (latitude 22.5, longitude 114.0 gives "114.0,22.5"), a range of "10000" and the park
        // type. Every view or list change in the callbacks is posted with runOnUiThread. Earlier
        // requests are not cancelled, so the response that arrives last decides the list and
        // markers.
        try {
            JSONObject parkingOptionJsonObject = new JSONObject();
            parkingOptionJsonObject.put("appVersion", "jstc.v3.0.0");
            parkingOptionJsonObject.put("clientId", mContext.getClientId());
            parkingOptionJsonObject.put("deviceType", "1");
            parkingOptionJsonObject.put("gps", longititude + "," + latitude);
            parkingOptionJsonObject.put("range", "10000");
            parkingOptionJsonObject.put("parkType", type);
            parkingOptionJsonObject.put("topAccount", "1");
            HttpUtils.sendHttpRequest(Constants.QUERY_PARKING_LIST, parkingOptionJsonObject.toString(), new CommonHttpCallback(this) {

                // Network failure: the list is emptied, the no-data view replaces the panel, and
                // redrawing from the empty list removes the old markers.
                @Override
                public void onFailure(Call call, final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mParkingList.clear();
                            isQueryDataNull = true;
                            mRlNoParkData.setVisibility(View.VISIBLE);
                            mRalyoutResult.setVisibility(View.GONE);
                            mRlCloseParklist.setVisibility(View.GONE);
                            mListView.setAdapter(mParkingAdapter);
                            mParkingAdapter.notifyDataSetChanged();
                            mScrollDown.setVisibility(View.GONE);
                            drawParkingMarkerStateIcon(mParkingList);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    super.onResponse(call, response);
                    // HTTP error: shows the no-data state but leaves the list and markers
                    // unchanged, then closes the response and throws.
                    if (!response.isSuccessful()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isQueryDataNull = true;
                                mRlNoParkData.setVisibility(View.VISIBLE);
                                mRalyoutResult.setVisibility(View.GONE);
                                mScrollDown.setVisibility(View.GONE);
                                mRlCloseParklist.setVisibility(View.GONE);
                            }
                        });
                        response.close();
                        throw new IOException("Unexpected code " + response);
                    }
                    final String responseData = response.body().string();
                    // An empty body returns without touching the screen.
                    if (StringUtils.isEmpty(responseData)) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The list is cleared on the UI thread before parsing, so the
                                // adapter never sees a half-cleared list from another thread.
                                mParkingList.clear();
                                Log.d("TAG", "responseData:" + responseData);
                                JSONObject json = new JSONObject(responseData);
                                // "data" is read as a string and parsed again; inside it
                                // queryParkListBeanList holds the entries. If that array is
                                // missing, optJSONArray gives null and length() throws into the
                                // catch below, which shows the empty state.
                                String data = json.getString("data");
                                JSONArray mAddressArray = new JSONObject(data).optJSONArray("queryParkListBeanList");
                                for (int i = 0; i < mAddressArray.length(); i++) {
                                    JSONObject articleJSONObject = mAddressArray.getJSONObject(i);
                                    ParkingNewInfo parkingInfo = new Gson().fromJson(articleJSONObject.toString(),
                                            new TypeToken<ParkingNewInfo>() {
                                            }.getType());
                                    // The index is set to the current list size before filtering,
                                    // so an entry that is kept gets its own position. Example with
                                    // the charge filter "1": entry A (ifFav "0") gets index 0 and
                                    // is dropped, then entry B (ifFav "1") also gets 0 and is
                                    // added at position 0.
                                    parkingInfo.setParkInListIndex(mParkingList.size());
                                    //是否收费
                                    if (StringUtils.isEquals(chargingTypeSelect, "1")) {//筛选收费
                                        // The charge filter takes precedence: when it is "1" the
                                        // recommend flag is not checked at all.
                                        if (StringUtils.isEquals(parkingInfo.getIfFav(), "1")) {
                                            mParkingList.add(parkingInfo);
                                        }
                                    } else {
                                        //判断是否是推荐首页查询
                                        if (isShowRecommendParking) {
                                            // The recommend flag is read from the raw JSON object,
                                            // not from the parsed ParkingNewInfo.
                                            if (StringUtils.isEquals(articleJSONObject.optString("isRecommend"), "1")) {
                                                mParkingList.add(parkingInfo);
                                            }
                                        } else {
                                            mParkingList.add(parkingInfo);
                                        }

                                    }

                                }
                                // The panel is made visible first and hidden again below when no
                                // entry was kept.
                                mScrollDown.setVisibility(View.VISIBLE);
                                if (isScrollToClose) {
                                    mRlCloseParklist.setVisibility(View.VISIBLE);
                                } else {
                                    mRlCloseParklist.setVisibility(View.GONE);
                                }
                                // The count label shows 0 for an empty result and the number of
                                // kept entries otherwise; a non-empty result also scrolls the
                                // panel open.
                                if (ListUtils.isEmpty(mParkingList)) {
                                    isQueryDataNull = true;
                                    mRlNoParkData.setVisibility(View.VISIBLE);
                                    mRalyoutResult.setVisibility(View.GONE);
                                    mScrollDown.setVisibility(View.GONE);
                                    mTvDataResult.setText("0");
                                } else {
                                    isQueryDataNull = false;
                                    mRlNoParkData.setVisibility(View.GONE);
                                    mRalyoutResult.setVisibility(View.VISIBLE);
                                    mScrollDown.setVisibility(View.VISIBLE);
                                    mScrollDown.scrollToOpen();
                                    mTvDataQueryType.setText("个车场");
                                    mTvDataResult.setText(mParkingList.size() + "");
                                }
                                // Markers are rebuilt from the new list before the adapter gets
                                // it, so marker i and row i show the same entry.
                                drawParkingMarkerStateIcon(mParkingList);
                                mListView.setAdapter(mParkingAdapter);
                                mParkingAdapter.setParkingList(mParkingList);
                            } catch (Exception e) {
                                // A parse or drawing error leaves the list empty, removes the
                                // markers and shows the no-data view.
                                e.printStackTrace();
                                mParkingList.clear();
                                isQueryDataNull = true;
                                mRlNoParkData.setVisibility(View.VISIBLE);
                                mRlCloseParklist.setVisibility(View.GONE);
                                mScrollDown.setVisibility(View.GONE);
                                mRalyoutResult.setVisibility(View.GONE);
                                mListView.setAdapter(mParkingAdapter);
                                mParkingAdapter.setParkingList(mParkingList);
                                drawParkingMarkerStateIcon(mParkingList);
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            // Only errors raised while building the request body or sending it are caught here.
            e.printStackTrace();
        }

    }

    /**
     * 重画停车场标记，并将第一个标记设为选中状态
     *
     * @param parkingInfoList
     */
    private void drawParkingMarkerStateIcon(ArrayList<ParkingNewInfo> parkingInfoList) {
        //删除已存停车场图层
        if (!ListUtils.isEmpty(mMarkerList)) {
            // Destroys the markers from the previous result, then builds new ones. addMarkers
            // reads mParkingList rather than the parameter; every caller passes mParkingList, so
            // both are the same list. isClickMarker is cleared only when old markers existed.
            for (Marker marker : mMarkerList) {
                marker.destroy();
            }
            mMarkerList.clear();
            isClickMarker = false;
        }

        // 生成标记，放入数据层
        addMarkers();
        // After a redraw the first marker is the selected one and also the previous selection, so
        // the next tap on a different marker restores marker 0's saved icon.
        mItemPosition = 0;
        mLastBeforeIndex = mItemPosition;

        mParkingAdapter.setParkingList(parkingInfoList);
        if (mMarkerList.size() > 0) {
            // The unselected icon of marker 0 is saved before it is replaced by the selected icon.
            mLastBitmapDescriptor = mMarkerList.get(mItemPosition).getOptions().getIcon();
        }
        if (mParkingList.size() > 0) {
            mMarkerList.get(mItemPosition).setIcon(getSelectMarker(mItemPosition, true));
        }
    }


    private boolean isMapStatusChange;

    /**
     * Adds one marker per entry in list order. The title is the list index as a string ("0", "1",
     * …), which onMarkerClick turns back into a position in mParkingList; z index is twice the
     * position, so later entries draw above earlier ones.
     */
    private void addMarkers() {//添加停车场图层
        int zIndex = 0;
        for (ParkingNewInfo parkingInfo : mParkingList) {
            parkingInfo.getBalanceSpaceNum();
            // For gps "114.05,22.54" the marker goes to longitude 114.05, latitude 22.54; an empty
            // gps string puts it at 0,0.
            double longitude;
            double latitude;
            LatLng addLatLng;
            // gps 格式为 "经度,纬度"
            if (StringUtils.isEmpty(parkingInfo.getGps())) {
                longitude = 0;
            } else {
                longitude = Double.valueOf(parkingInfo.getGps().split(",")[0]);
            }
            if (StringUtils.isEmpty(parkingInfo.getGps())) {
                latitude = 0;
            } else {
                latitude = Double.valueOf(parkingInfo.getGps().split(",")[1]);
            }
            addLatLng = new LatLng(latitude, longitude);

            // Each marker icon is the unselected marker layout, filled by getMarkerDrawable and
            // rendered to a bitmap.
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View iconMarker = inflater.inflate(R.layout.view_map_unselect_marker, null);
            ImageView imageIcon = (ImageView) iconMarker.findViewById(R.id.iv_marker);
            TextView markerText = (TextView) iconMarker.findViewById(R.id.tv_carseatLeft_num);
            Drawable merchantDrawable = getMarkerDrawable(parkingInfo, markerText, false);

            imageIcon.setImageDrawable(merchantDrawable);
            Marker marker = gaodeMap.addMarker(new MarkerOptions()
                    .position(addLatLng)
                    .anchor(0.5f, 0.2f)
                    .draggable(false)
                    .zIndex(zIndex * 2)
                    .infoWindowEnable(false)
                    .title(zIndex + "")
                    .icon(BitmapDescriptorFactory.fromBitmap(getBitmapFromView(iconMarker))));
            marker.hideInfoWindow();
            marker.setInfoWindowEnable(false);
            mMarkerList.add(marker);
            zIndex++;
        }

    }

    /**
     * 生成指定停车场的标记图标。
     *
     * @param selected 是否为选中样式
     */
    private BitmapDescriptor getSelectMarker(int index, boolean selected) {

        // Builds a fresh icon for the entry at index using the selected or unselected layout; it
        // is used for the highlighted marker.
        if (mParkingList.size() < index) {
            return null;
        }
        ParkingNewInfo newParkingInfo = mParkingList.get(index);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View iconMarker;
        if (selected) {
            iconMarker = inflater.inflate(R.layout.view_map_select_marker, null);
        } else {
            iconMarker = inflater.inflate(R.layout.view_map_unselect_marker, null);
        }
        ImageView imageIcon = (ImageView) iconMarker.findViewById(R.id.iv_marker);
        TextView markerText = (TextView) iconMarker.findViewById(R.id.tv_carseatLeft_num);
        Drawable merchantDrawable = getMarkerDrawable(newParkingInfo, markerText, selected);

        imageIcon.setImageDrawable(merchantDrawable);
        return BitmapDescriptorFactory.fromBitmap(getBitmapFromView(iconMarker));
    }

    /**
     * Renders a view that was never attached to a window. UNSPECIFIED specs let the layout take
     * its natural size, layout places it at 0,0, and the drawing cache then holds its pixels.
     * Destroying the cache first keeps a stale bitmap from an earlier render from being returned.
     */
    private Bitmap getBitmapFromView(View view) {
        view.destroyDrawingCache();
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    private Drawable getMarkerDrawable(ParkingNewInfo parkingInfo, TextView parkingText, boolean isSelected) {
        //剩余车位数
        Integer parkingLeftValue = Integer.parseInt(parkingInfo.getBalanceSpaceNum());
        Integer parkingValueAll = Integer.parseInt(parkingInfo.getTotalSpaceNum());
        //剩余车位数占总车位数的比例
        double percent = parkingValueAll <= 0 ? 0 : MathematicsUtils.integerDivision(parkingLeftValue, parkingValueAll, 2);

        Drawable merchantDrawable = null;
        // Picks the icon band from the free ratio: above 0.5 up to 1 uses the "enough" icons;
        // above 0 up to 0.05 the "empty" icons; exactly 0, also used when the total is 0 or less,
        // shows 满; everything else, including ratios above 1, uses the "lack" icons. Examples: 30
        // of 50 is 0.6, enough, text "30"; 2 of 100 is 0.02, empty band; 20 of 100 is 0.2, lack.
        // ifFav "1" selects the charge variants, and a value other than "0" or "1" leaves the
        // drawable null.
        if (percent > 0.5 && percent <= 1) {
            if (StringUtils.isEquals(parkingInfo.getIfFav(), "0")) {
                if (isSelected) {
                    merchantDrawable = getResources().getDrawable(R.drawable.ic_parking_enough_select);
                } else {
                    merchantDrawable = getResources().getDrawable(R.drawable.ic_parking_enough_unselect);

                }
            } else if (StringUtils.isEquals(parkingInfo.getIfFav(), "1")) {
                if (isSelected) {
                    merchantDrawable = getResources().getDrawable(R.drawable.ic_charge_enough_select);
                } else {
                    merchantDrawable = getResources().getDrawable(R.drawable.ic_charge_enough_unselect);
                }
            }
            // Counts above 99 are shown as "99+", so 150 free spaces display "99+".
            if (parkingLeftValue > 99) {
                parkingText.setText("99+");
            } else {
                parkingText.setText(parkingLeftValue + "");
            }
        } else if (percent <= 0.05 && percent > 0) {
            // In this low band, ifFav "0" uses the "empty" icons, and ifFav "1" the charge "empty"
            // icons.
            if (StringUtils.isEquals(parkingInfo.getIfFav(), "0")) {

                if (isSelected) {
                    merchantDrawable = getResources().getDrawable(R.drawable.ic_parking_empty_select);
                } else {
                    merchantDrawable = getResources().getDrawable(R.drawable.ic_parking_empty_unselect);
                }
            } else if (StringUtils.isEquals(parkingInfo.getIfFav(), "1")) {
                if (isSelected) {
                    merchantDrawable = getResources().getDrawable(R.drawable.ic_charge_empty_select);
                } else {
                    merchantDrawable = getResources().getDrawable(R.drawable.ic_charge_empty_unselect);
                }
            }
            if (parkingLeftValue > 99) {
                parkingText.setText("99+");
            } else {
                parkingText.setText(parkingLeftValue + "");
            }
        } else if (percent == 0) {
            // At ratio 0, ifFav "0" gets the enough_all icons while ifFav "1" reuses the charge
            // "empty" icons of the low band.
            if (StringUtils.isEquals(parkingInfo.getIfFav(), "0")) {
                if (isSelected) {
                    merchantDrawable = getResources().getDrawable(R.drawable.ic_parking_enough_all_select);
                } else {
                    merchantDrawable = getResources().getDrawable(R.drawable.ic_parking_enough_all_unselect);
                }
            } else if (StringUtils.isEquals(parkingInfo.getIfFav(), "1")) {
                if (isSelected) {
                    merchantDrawable = getResources().getDrawable(R.drawable.ic_charge_empty_select);
                } else {
                    merchantDrawable = getResources().getDrawable(R.drawable.ic_charge_empty_unselect);
                }
            }
            parkingText.setText("满");
        } else {
            if (StringUtils.isEquals(parkingInfo.getIfFav(), "0")) {
                if (isSelected) {
                    merchantDrawable = getResources().getDrawable(R.drawable.ic_parking_lack_select);
                } else {
                    merchantDrawable = getResources().getDrawable(R.drawable.ic_parking_lack_unselect);
                }
            } else if (StringUtils.isEquals(parkingInfo.getIfFav(), "1")) {
                if (isSelected) {
                    merchantDrawable = getResources().getDrawable(R.drawable.ic_charge_lack_select);
                } else {
                    merchantDrawable = getResources().getDrawable(R.drawable.ic_charge_lack_unselect);
                }
            }
            if (parkingLeftValue > 99) {
                parkingText.setText("99+");
            } else {
                parkingText.setText(parkingLeftValue + "");
            }
        }
        return merchantDrawable;
    }


    /**
     * Tears down in a fixed set: map view, location client (which stops the 2000 ms updates), the
     * saved marker icon, then the EventBus registration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        gaodeMapView.onDestroy();
        mLocationClient.onDestroy();
        if (mLastBitmapDescriptor != null) {
            mLastBitmapDescriptor.recycle();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume resets the panels, search text, type filter and markers, so returning from
        // detail starts from a clean map. Returning from search (onActivityResult runs just before
        // this) keeps the searched place, its parks and its name.
        isScrollToClose = false;
        // Must be forwarded to the MapView before returning early below.
        gaodeMapView.onResume();
        if (isSearchResultBack) {
            isSearchResultBack = false;
            mTvSearch.setText(searchPoiName);
            return;
        }
        mScrollDown.setToExit();
        mRlayoutParkingItem.setVisibility(View.GONE);
        mRlCloseParklist.setVisibility(View.GONE);
        isClickMarker = false;
        // The list drops its markers without destroying them; gaodeMap.clear just below removes
        // them and all other overlays from the map.
        mMarkerList.clear();
        searchPoiName="";
        mTvSearch.setText(searchPoiName);
        if (gaodeMap != null) gaodeMap.clear();
        // Location permission is requested on every resume but the one after a search. The result
        // only sets permissionLocation.
        MPermissions.requestPermissions(this, REQUECT_CODE_LOCATION, "android.permission.ACCESS_FINE_LOCATION");
        // Emptied before the query so the list panel does not show the old entries while the
        // response is pending.
        if (mParkingList != null) {
            mParkingList.clear();
        }
        // The type filter is reset to "" before the query so the reset query covers all types;
        // chargingTypeSelect is not reset and still filters the response.
        parkingTypeSelect = "";
        // With a known location the query runs now; isFirstLoc being set again means the next fix
        // also recentres the camera and queries.
        if (mCurrntLocation != null)
            queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, parkingTypeSelect);
        mBtnParkingTypeShow.setText("全部");
        parkingTypeSelect = "";
        isFirstLoc = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        gaodeMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        gaodeMapView.onSaveInstanceState(outState);

    }

    /**
     * The method name makes EventBus deliver the event on the main thread; the new flag takes
     * effect when the next response is parsed.
     */
    public void onEventMainThread(ShowSurrounFragmentEvent showSurrounFragmentEvent){
        isShowRecommendParking=showSurrounFragmentEvent.isRecommendParking();
    }

    /**
     * MPermissions dispatches the result through the generated proxy to requestLocationSuccess or
     * requestLocationFailed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(REQUECT_CODE_LOCATION)
    public void requestLocationSuccess() {
        permissionLocation = true;
    }

    @PermissionDenied(REQUECT_CODE_LOCATION)
    public void requestLocationFailed() {
        permissionLocation = false;

    }

    /**
     * The marker title is the entry's list index, so the card shows that entry and mSelectPosition
     * points at it for navigation and the detail page. isClickMarker keeps the card visible when
     * the camera settles afterwards, and the list panel is hidden while the card shows. With no
     * entries the tap changes nothing here.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!ListUtils.isEmpty(mParkingList)) {
            mRlayoutParkingItem.setVisibility(View.VISIBLE);
            //点击切换停车场
            isClickMarker = true;
            showParkingDetail(Integer.valueOf(marker.getTitle()));
            mSelectPosition = Integer.valueOf(marker.getTitle());
            mScrollDown.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Fills the card from the entry at position and then highlights its marker. freeTime,
     * firstRoundFee and range go through Float.valueOf or Double.valueOf and balanceSpaceNum
     * through Integer.parseInt, so non-numeric values throw.
     */
    private void showParkingDetail(int position) {
        if (mParkingList.get(position) != null) {
            mTvParkingName.setText(mParkingList.get(position).getParkName());
           // freeTime and firstRoundFee both above 0 give both parts, for example freeTime "15"
           // shows 免费时长15分钟 followed by the fee from StringUtils.convertPenny; only one above 0
           // shows that part; neither gives an empty description.
           if(Float.valueOf(mParkingList.get(position).getFreeTime())>0&&Float.valueOf(mParkingList.get(position).getFirstRoundFee())>0)
            mTvParkingDesc.setText("免费时长" + mParkingList.get(position).getFreeTime() + "分钟,起步价" + StringUtils.convertPenny(mParkingList.get(position).getFirstRoundFee()));
           else if(Float.valueOf(mParkingList.get(position).getFreeTime())>0)
               mTvParkingDesc.setText("免费时长" + mParkingList.get(position).getFreeTime() +"分钟");
           else if(Float.valueOf(mParkingList.get(position).getFirstRoundFee())>0)
               mTvParkingDesc.setText("起步价" + StringUtils.convertPenny(mParkingList.get(position).getFirstRoundFee()));
           else
                mTvParkingDesc.setText("");
            mTvParkingLeft.setText(mParkingList.get(position).getBalanceSpaceNum());
            mTvParkingAll.setText("/共" + mParkingList.get(position).getTotalSpaceNum() + "车位");
            // The range is cut to whole units with intValue, so "850.7" becomes 850.
            Double distanceValue = Double.valueOf(mParkingList.get(position).getRange());
            int distanceValueTen = distanceValue.intValue();

            // parkType "1" shows the roadside tag and "2" the indoor tag; any other value leaves
            // both tags as the previous card had them.
            if (mParkingList.get(position).getParkType().equals("1")){
                mTvRoadTip.setVisibility(View.VISIBLE);
                mTvIndoorTip.setVisibility(View.GONE);

            } else if (mParkingList.get(position).getParkType().equals("2")){
                mTvRoadTip.setVisibility(View.GONE);
                mTvIndoorTip.setVisibility(View.VISIBLE);
            }

            // Each service tag is visible only when its flag is exactly "1".
            if(mParkingList.get(position).getIfFav().equals("1"))
                mTvChargeTip.setVisibility(View.VISIBLE);
            else
                mTvChargeTip.setVisibility(View.GONE);
            if (mParkingList.get(position).getIfHold().equals("1"))
                mTvWithholdingTip.setVisibility(View.VISIBLE);
            else
                mTvWithholdingTip.setVisibility(View.GONE);
            if (mParkingList.get(position).getIfMonth().equals("1"))
                mTvMonthcardTip.setVisibility(View.VISIBLE);
            else
                mTvMonthcardTip.setVisibility(View.GONE);
            if (mParkingList.get(position).getIfBook().equals("1"))
                mTvRentTip.setVisibility(View.VISIBLE);
            else
                mTvRentTip.setVisibility(View.GONE);
            // Distance text: 1100 or more is shown in km with one decimal (2345 is passed as 2.345
            // to changeOneDecimalPoint); 1000 to 1099 shows "1" km; below 1000 shows whole metres,
            // such as "850" m.
            if (distanceValueTen >= 1100) {
                mTvParkingDistance.setText(DecimalFormatUtils.changeOneDecimalPoint(distanceValueTen / 1000.0));
                mTvParkingDistanceUnit.setText("km");
            } else if (distanceValueTen >= 1000 && distanceValueTen < 1100) {
                mTvParkingDistance.setText("1");
                mTvParkingDistanceUnit.setText("km");
            } else {
                mTvParkingDistance.setText(distanceValueTen + "");
                mTvParkingDistanceUnit.setText("m");
            }

            if (StringUtils.isEquals(mParkingList.get(position).getIfRecommend(), "1")) {
                mTvRecommendTip.setVisibility(View.VISIBLE);
            } else {
                mTvRecommendTip.setVisibility(View.GONE);
            }
            // Zero or negative free spaces grey out the count and its unit.
            if (Integer.parseInt(mParkingList.get(position).getBalanceSpaceNum()) > 0) {
                mTvLeftParkingCompany.setTextColor(getResources().getColor(R.color.cl_333333));
                mTvParkingLeft.setTextColor(getResources().getColor(R.color.cl_333333));
            } else {
                mTvLeftParkingCompany.setTextColor(getResources().getColor(R.color.cl_999999));
                mTvParkingLeft.setTextColor(getResources().getColor(R.color.cl_999999));
            }

            //更新后，去更新动态Marker状态，传入index
            switchDynicMarkerDisplay(position);
        }

    }


    /**
     * 切换Marker动态还是静态图标显示
     * 选中为动态图标，未选为静态图标
     *
     * @param index
     */
    private void switchDynicMarkerDisplay(int index) {
        // Restores the previously selected marker's saved icon, saves the new marker's current
        // icon, then gives the new marker a freshly built selected icon. Example: marker 0
        // selected, tap marker 3: marker 0 gets its old icon back, marker 3's icon is saved,
        // marker 3 is highlighted and becomes the previous index. Tapping the selected marker
        // again skips the restore and only rebuilds its icon.
        mItemPosition = index;
        if (mLastBeforeIndex != mItemPosition) {
            mMarkerList.get(mLastBeforeIndex).setIcon(mLastBitmapDescriptor);//恢复上一个图标
            mLastBitmapDescriptor = mMarkerList.get(mItemPosition).getOptions().getIcon();
        }
        BitmapDescriptor bitmapDescriptor = getSelectMarker(mItemPosition, true);
        mMarkerList.get(mItemPosition).setIcon(bitmapDescriptor);
        mLastBeforeIndex = mItemPosition;

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Logs each camera step; queries are decided only when the camera stops.
        Log.d("TAG", "onCameraChange is run");
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // A camera stop hides the card unless a marker tap started this move.
        if (!isClickMarker) {
            mRlayoutParkingItem.setVisibility(View.GONE);
        }
        // The first stop with no recorded centre always queries and records the centre.
        if (mLastCenterLatLng == null) {
            queryParkingInfoList(cameraPosition.target.latitude, cameraPosition.target.longitude, parkingTypeSelect);
            mLastCenterLatLng = cameraPosition.target;
            isClickMarker = false;
            mRlayoutParkingItem.setVisibility(View.GONE);
        } else {
            // Later stops query only when the new centre is 2500 m or more from the last one: a
            // move of 1800 m keeps the current list, while 2600 m queries and makes this the new
            // centre.
            float distanceVlue = AMapUtils.calculateLineDistance(cameraPosition.target, mLastCenterLatLng);
            if (Float.compare(distanceVlue, 2500) >= 0) {
                queryParkingInfoList(cameraPosition.target.latitude, cameraPosition.target.longitude, parkingTypeSelect);
                mLastCenterLatLng = cameraPosition.target;
                isClickMarker = false;
                mRlayoutParkingItem.setVisibility(View.GONE);
            }
        }
    }
}
