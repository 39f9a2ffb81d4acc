/*
 * Shows nearby parking entries on an AMap map and in a bottom sliding list, driven by the device
 * location and by where the map camera stops. The first location fix centres the map and sends the
 * first query. After that, a new query is sent when the camera stops at least 2500 m from the last
 * query centre, when the charge toggle is pressed, or when the search screen returns a point. Each
 * response rebuilds the shared mParkingList, whose indexes are stored as marker titles, then
 * redraws every marker with the first one highlighted and refreshes the adapter. A marker tap
 * fills a detail card and moves the highlight. The card or a list row opens a web detail page, and
 * the navigation icon builds a popup for external map apps.
 */
package com.galsatix.hktc.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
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
import com.galsatix.hktc.activity.surround.MyOrientationListener;
import com.galsatix.hktc.adapter.ParkingAdapter;
import com.galsatix.hktc.base.GlobalApplication;
import com.galsatix.hktc.bean.LatLonPointBean;
import com.galsatix.hktc.bean.MerchatsNewInfo;
import com.galsatix.hktc.bean.ParkingNewInfo;
import com.galsatix.hktc.bean.ParkingStatusInfo;
import com.galsatix.hktc.bean.TipBean;
import com.galsatix.hktc.callback.CommonHttpCallback;
import com.galsatix.hktc.common.Constants;
import com.galsatix.hktc.event.ShowSurrounFragmentEvent;
import com.galsatix.hktc.event.SurroundTabGoneEvent;
import com.galsatix.hktc.http.HttpUtils;
import com.galsatix.hktc.util.MapDecryptUtil;
import com.galsatix.hktc.util.MapUtils;
import com.galsatix.hktc.util.MathematicsUtils;
import com.galsatix.hktc.util.StringUtils;
import com.galsatix.hktc.view.NavigationPopupWindow;
import com.galsatix.hktc.view.ScrollLayout;
import com.galsatix.jsjklibrary.utils.DecimalFormatUtils;
import com.galsatix.jsjklibrary.utils.L;
import com.galsatix.jsjklibrary.utils.ListUtils;
import com.galsatix.jsjklibrary.utils.ScreenUtil;
import com.galsatix.jsjklibrary.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.yinglan.scrolllayout.content.ContentListView;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jst.com.paylibrary.utils.T;
import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车场展示（高德，百度，腾讯）
 */

public class ParkingShowOldActivity extends BaseJSGoodActivity implements View.OnClickListener, LocationSource, AMapLocationListener, AMap.OnMarkerClickListener, AMap.OnCameraChangeListener {

    /**
     * Map view whose lifecycle must follow this activity: onCreate is forwarded in initView, and
     * onResume, onPause and onDestroy in the matching overrides.
     */
    private MapView gaodeMapView;
    private AMap gaodeMap;//高德地图
    private AMapLocationClient mLocationClient; //声明AMapLocationClient类对象
    private AMapLocationClientOption mLocationOption = null;//声明mLocationOption对象
    /**
     * Callback handed over by the map in activate. The first location fix is pushed to it so the
     * map draws the location dot. It is null before activate and after deactivate.
     */
    private LocationSource.OnLocationChangedListener mListener = null;
    private TextView mTvSearch;//搜索按钮
    private RelativeLayout mRlRelocation;//重新定位按钮
    private RelativeLayout mLayoutCharge;
    private TextView mTvChargeName;
    private ImageView mIvChargeTip;
    private RelativeLayout mRalyoutResult;
    private TextView mTvNoData;
    private TextView mTvDataResult;
    private TextView mTvDataQueryType;
    private TextView mParkingTypeTextView;
    private TextView mTvRoadTip, mTvIndoorTip, mTvChargeTip, mTvWithholdingTip, mTvMonthcardTip, mTvRentTip;
    private static final int CODE_RESULT_FOR_PARKING_SEARCH = 100;
    private static final int REQUECT_CODE_LOCATION = 1;
    /**
     * Markers kept in the same order as mParkingList. Each marker's title is its index in that
     * list as a string, and onMarkerClick parses it back.
     */
    private List<Marker> mMarkerList = new ArrayList<>();//markList数据源
    /**
     * Icon the highlighted marker had before it was selected, put back on it when the highlight
     * moves to another marker.
     */
    private BitmapDescriptor mLastBitmapDescriptor;//上次高亮显示的坐标对应的图标
    private ArrayList<ParkingNewInfo> mParkingList;
    /**
     * Set on a marker tap so the camera-finish callback that follows leaves the detail card
     * visible. Cleared when markers are redrawn or a camera stop triggers a new query.
     */
    private boolean isClickMarker = false;//是否点击marker
    private GlobalApplication mContext;
    private TextView mTvQueryErrorToast;
    private RelativeLayout mRlayoutParkingItem;
    private TextView mTvParkingDistance, mTvParkingDistanceUnit;
    private ImageView mImgviewParkingNavigation;
    /**
     * Latest valid fix. The relocate button pans back to it.
     */
    private LatLng gaodeLatlng; //高德地图定位坐标
    private boolean isFirstLoc = true;
    private boolean isFirstLocate = true;
    /**
     * Index of the marker whose icon was last switched. drawParkingMarkerStateIcon resets it to 0.
     */
    private int mItemPosition = 0;
    /**
     * Index the next highlight switch restores from. Every redraw sets it to 0 before any marker
     * tap can use it.
     */
    private int mLastBeforeIndex = -1;//默认-1
    private boolean isMapStatusChange;//地图比例大小是否发生改变
    /**
     * Map centre of the last camera-triggered query. It is null until the first camera stop, so
     * that stop always queries.
     */
    private LatLng mLastCenterLatLng = null;//上次中心点
    /**
     * 停车场，封装了停车场
     */
    private BitmapDescriptor mBdParkingEnoughSelect;
    private BitmapDescriptor mBdParkingEnoughUnselect;
    private BitmapDescriptor mBdParkingEmptySelect;
    private BitmapDescriptor mBdParkingEmptyUnselect;

    /**
     * 充电
     */
    private BitmapDescriptor mBdChargeEnoughSelect;
    private BitmapDescriptor mBdChargeEmptySelect;
    /**
     * Sent as parkType on every query, and "" means all types. initData sets it from the mapType
     * extra, and nothing else here changes it.
     */
    private String parkingTypeSelect = "";//查询停车场类型：停车场：02，路边：01
    /**
     * "0" or "1", flipped by the charge button. "1" keeps only entries whose ifFav is "1" when a
     * response is parsed.
     */
    private String chargingTypeSelect = "0";//充电
    private ParkingAdapter mParkingAdapter;
    private ContentListView mListView;
    private ArrayList<ParkingStatusInfo> mInParkingList; //路侧外 区域内所有停车场数据
    private ArrayList<ParkingStatusInfo> mNoPayParkingList; //路侧外 区域内车位无充电功能的停车场
    private ArrayList<ParkingStatusInfo> mRoadSideInParkingList; //路侧 区域内所有停车场数据
    private int mSelectPosition; //停车场的索引
    private ScrollLayout mScrollDown; //底部布局
    private RelativeLayout mRalyoutDataResult;
    /**
     * The float zoom level here is 17, while the first fix zooms to 18 directly.
     */
    private float zoomNum = 17.0f;
    private float mCurrentX;//旋转角度
    private MyLocationStyle myLocationStyle;//自定义定位蓝点风格 可以设置指南针不跟随旋转
    private MyOrientationListener mMyOrientationListener;
    private boolean isQueryDataNull;
    /**
     * Same point as gaodeLatlng. The charge toggle re-queries around it, so before the first fix
     * the toggle only changes the button's look.
     */
    private LatLng mCurrntLocation;
    /**
     * Set from ShowSurrounFragmentEvent. When true and the charge filter is off, only entries
     * whose raw isRecommend is "1" are kept.
     */
    private boolean isShowRecommendParking;

    // 切换到列表表示为true, 切换到地图为false（面向h5）
    private boolean mapListType = true;
    private ArrayList<MerchatsNewInfo> mMerchatsList;
    private DisplayImageOptions mDisplayImageOptions;

    /**
     * Name returned by the search screen. It is stored together with searchParkType.
     */
    private String searchPoiName;

    //选择的停车类型
    private String searchParkType;
    /**
     * Popup rebuilt on each navigation-icon tap. Its click listener reads the start and end fields
     * declared below.
     */
    private NavigationPopupWindow navPop;
    private TextView mTvParkingName;
    private TextView mTvParkingDesc;
    private TextView mTvParkingLeft;
    private TextView mTvParkingAll;
    private TextView mTvLeftParkingCompany;
    private TextView mTvRecommendTip;
    //移动到指定位置
    private LatLng mMoveToLatLng;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below. The map view gets onCreate right
        // away so that getMap in initMapViewData has a live view.
        setCustomView(R.layout.activity_parking_show);
        gaodeMapView = (MapView) findViewById(R.id.gaode_mapview);
        gaodeMapView.onCreate(savedInstanceState); // 显示地图,此方法必须重写
        mTvQueryErrorToast = (TextView) findViewById(R.id.tv_query_error_toast);
        mRlRelocation = (RelativeLayout) findViewById(R.id.rl_relocation);
        mScrollDown = (ScrollLayout) findViewById(R.id.scroll_down_layout);
        mListView = (ContentListView) findViewById(R.id.list_view);
        mRalyoutDataResult = (RelativeLayout) findViewById(R.id.rlayout_query_data_result);
        mRalyoutResult = (RelativeLayout) findViewById(R.id.ralyout_query_result);
        mTvNoData = (TextView) findViewById(R.id.tv_no_data);
        mTvDataResult = (TextView) findViewById(R.id.tv_query_result);
        mTvDataQueryType = (TextView) findViewById(R.id.tv_query_type);
        mParkingTypeTextView = (TextView) findViewById(R.id.tv_parking_type);
        mTvSearch = (TextView) findViewById(R.id.tv_parking_search);
        mLayoutCharge = (RelativeLayout) findViewById(R.id.rl_charge);
        mTvChargeName = (TextView) findViewById(R.id.tv_charge_name);
        mIvChargeTip = (ImageView) findViewById(R.id.iv_charge_tip);

        // All clickable views route to onClick, which switches on the view id.
        mLayoutCharge.setOnClickListener(this);
        mRlRelocation.setOnClickListener(this);
        mRalyoutDataResult.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
        findViewById(R.id.btn_list).setOnClickListener(this);

        //停车场
        mBdParkingEnoughSelect = BitmapDescriptorFactory.fromResource(R.drawable.ic_parking_enough_select);
        // The four descriptors are built from resources here. Marker icons themselves are rendered
        // from inflated views in getSelectMarker and addMarkers.
        mBdParkingEmptySelect = BitmapDescriptorFactory.fromResource(R.drawable.ic_parking_empty_select);

        //充电
        mBdChargeEnoughSelect = BitmapDescriptorFactory.fromResource(R.drawable.ic_charge_enough_select);
        mBdChargeEmptySelect = BitmapDescriptorFactory.fromResource(R.drawable.ic_charge_empty_select);

        // The application object also stores the last location, the address and the region.
        // showNavigationSheetDialog reads them back as the route start.
        mContext = (GlobalApplication) this.getApplicationContext();
        // Card views and the map are bound before location starts, because later location
        // callbacks and marker taps write to them.
        initParkingItemView();
        initMapViewData();

        //Android6.0系统弹出动态申请权限弹框
        MPermissions.requestPermissions(this, REQUECT_CODE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        //注册EventBus
        EventBus.getDefault().register(this);

        // A row position indexes mParkingList when mapListType is true, and mMerchatsList
        // otherwise. It is stored in mSelectPosition before startDetailActivity reads it.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectPosition = position;
                //无论是地图停车场还是跳转到H5停车场列表，都是点击之后直接跳转到车场详情
                startDetailActivity();
            }
        });
        // Move events from the bottom sheet are only logged.
        mScrollDown.setOnMoveActionListener(new ScrollLayout.OnMoveActionListener() {
            @Override
            public void OnMove(String onMoveType) {
                if (StringUtils.isEquals(onMoveType, ScrollLayout.OnMoveType.ON_MOVE_TO_OPEN.name())) {
                    L.i("tag", "ON_MOVE_TO_OPEN");
                }
                if (StringUtils.isEquals(onMoveType, ScrollLayout.OnMoveType.ON_MOVE_TO_CLOSE.name())) {
                    L.i("tag", "ON_MOVE_TO_CLOSE");
                }
                if (StringUtils.isEquals(onMoveType, ScrollLayout.OnMoveType.ON_MOVE_TO_EXIT.name())) {
                    L.i("tag", "ON_MOVE_TO_EXIT");
                }
            }
        });

    }

    /**
     * Builds the detail page address from the selected entry and opens it in WebViewActivity. In
     * parking mode the code and distance travel in the URL, and the JSON parameter stays "{}". For
     * example, parkNo P01 and range 350 give PARK_PARK_INFO?parkCode=P01&distance=350. In the
     * other mode the shop id goes into the JSON parameter and the URL is the fixed PARK_SHOP_INFO.
     */
    private void startDetailActivity() {
        JSONObject jsonObject = new JSONObject();
        String url = "";
        try {
            if (mapListType) {
                String parkNo = mParkingList.get(mSelectPosition).getParkNo();
                String range = mParkingList.get(mSelectPosition).getRange();
                url = Constants.PARK_PARK_INFO + "?parkCode=" + parkNo + "&distance=" + range;
            } else {
                jsonObject.put("shopId", mMerchatsList.get(mSelectPosition).getMerchatsId());
                url = Constants.PARK_SHOP_INFO;
            }
            Intent intent = new Intent();
            intent.setClass(ParkingShowOldActivity.this, WebViewActivity.class);
            intent.putExtra("WEBVIEW_URL_INTENT", url);
            intent.putExtra("WEBVIEW_PARAM_INTENT", jsonObject.toString());
            intent.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
            intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the detail card shown over the map after a marker tap. The card opens the detail page
     * and the arrow icon opens the navigation popup, both through onClick.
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
     * Runs after initView, so the views used here already exist. A mapType of "02" preselects lots
     * and "01" preselects roadside. Any other value leaves parkingTypeSelect as "", which means
     * all types.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

        if (StringUtils.isEquals(getIntent().getStringExtra("mapType"), "02")) {
            mParkingTypeTextView.setText("车场");
            parkingTypeSelect = "02";
        } else if (StringUtils.isEquals(getIntent().getStringExtra("mapType"), "01")) {
            mParkingTypeTextView.setText("路边");
            parkingTypeSelect = "01";
        }
        // The lists are created before the adapter, which is handed this same mParkingList object.
        // Queries later clear and refill it in place.
        mParkingList = new ArrayList<>();
        mNoPayParkingList = new ArrayList<>();
        mInParkingList = new ArrayList<>();
        mRoadSideInParkingList = new ArrayList<>();
        initDisplayImageOptions();
        mParkingAdapter = new ParkingAdapter(mContext, mParkingList, this);
        mListView.setAdapter(mParkingAdapter);
        initScrollLayoutData();
    }

    /**
     * 初始化 ScrollLayout 的数据
     */
    private void initScrollLayoutData() {
        //底部展开折叠View的高度
        mScrollDown.setScrollLength(ScreenUtils.dip2px(this, 49));
        // 设置折叠距离顶部最小值
        mScrollDown.setMinOffset(0);
        // 设置展开距离顶部最大值
        mScrollDown.setMaxOffset((int) (ScreenUtil.getScreenHeight(this) * 0.5));
        // 设置可拖动的底部Y高度
        mScrollDown.setExitOffset(ScreenUtil.dip2px(this, 50));
        // 设置ScrolledlLayout是否支持拖动关闭，默认不支持
        mScrollDown.setIsSupportExit(true);
        // 设置是否支持水平滚动
        mScrollDown.setAllowHorizontalScroll(true);
        // The registered listener has empty callbacks.
        mScrollDown.setOnScrollChangedListener(mOnScrollChangedListener);
        // 展开
        mScrollDown.setToOpen();
        // A background alpha of 0 makes the sheet's own background fully transparent.
        mScrollDown.getBackground().setAlpha(0);
        // Gives the sheet the list view it hosts.
        mScrollDown.setmListView(mListView);


    }

    /**
     * All three callbacks are empty, so scroll progress and status changes have no effect here.
     */
    private ScrollLayout.OnScrollChangedListener mOnScrollChangedListener = new ScrollLayout.OnScrollChangedListener() {
        @Override
        public void onScrollProgressChanged(float currentProgress) {

        }

        @Override
        public void onScrollFinished(ScrollLayout.Status currentStatus) {

        }

        @Override
        public void onChildScroll(int top) {

        }
    };

    /**
     * 初始化地图
     */
    private void initMapViewData() {
        // getMap is fetched only once. A later call reuses the same map object.
        if (gaodeMap == null) {
            gaodeMap = gaodeMapView.getMap();
        }
        // Logs at error level the value MapUtils.sHA1 computes for the application context.
        Log.e("amapsdk", "initMapViewData: " + MapUtils.sHA1(this.mContext));
        //设置是否显示定位按钮
        gaodeMap.getUiSettings().setMyLocationButtonEnabled(false);
        //设置定位监听
        gaodeMap.setLocationSource(this);

        //自定义设置定位蓝点
        myLocationStyle = new MyLocationStyle();
        //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.interval(2000);
        //定位样式
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE);
        //设置是否显示定位层并可触发相关事件
        myLocationStyle.showMyLocation(true);
        //设置SDK定位蓝点精度圆形区域边框颜色
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        //设置SDK的定位蓝点精度圆形区域的填充颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        // 设置定位蓝点的锚点
        myLocationStyle.anchor(0.5f, 0.576f);

        // The style is applied before location is enabled on the map, so the first dot drawn uses
        // it: transparent accuracy circle and anchor (0.5, 0.576).
        gaodeMap.setMyLocationStyle(myLocationStyle);
        //设置地图为可定位
        gaodeMap.setMyLocationEnabled(true);

        //初始化定位
        mLocationClient = new AMapLocationClient(mContext);
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI，默认为强制刷新
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        // Options must be on the client before startLocation. With setOnceLocation(false) and a
        // 2000 ms interval, fixes keep arriving at onLocationChanged until onDestroy.
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
        //绑定 Marker 被点击事件
        gaodeMap.setOnMarkerClickListener(this);
        //监听地图变化的事件
        gaodeMap.setOnCameraChangeListener(this);
    }

    /**
     * 动态换图标
     *
     * @param position
     */
    private void switchDynicMarkerDisplay(int position) {
        // Order matters. The previously highlighted marker gets back the icon saved for it. Then
        // the new marker's current icon is saved before it is replaced below with a freshly
        // rendered selected icon. Reselecting the same index only re-renders that marker.
        mItemPosition = position;
        //1.查询出需要上次高亮的位置，修改图标
        //如果相同则不需要
        if (mLastBeforeIndex != position) {
            // Precondition: mLastBeforeIndex must already index a marker.
            // drawParkingMarkerStateIcon sets it to 0 on each redraw.
            mMarkerList.get(mLastBeforeIndex).setIcon(mLastBitmapDescriptor);
            // Saved from the marker's options before the icon is replaced below, so the next
            // switch can put it back.
            mLastBitmapDescriptor = mMarkerList.get(position).getOptions().getIcon();
        }
        //2.修改当前高亮图标
        BitmapDescriptor selectMarker = getSelectMarker(position, true);
        mMarkerList.get(position).setIcon(selectMarker);
        mLastBeforeIndex = position;
    }

    /**
     * 重写生命周期方法,保证在activity相关的生命周期中调用mapview的相应方法
     */
    @Override
    public void onResume() {
        // Forwarded so the map view resumes rendering together with the activity.
        super.onResume();
        gaodeMapView.onResume();
        isMapStatusChange = false;
    }

    /**
     * EventBus calls this on the main thread. The flag only affects responses parsed afterwards,
     * and entries already loaded are not filtered again.
     */
    public void onEventMainThread(ShowSurrounFragmentEvent event) {
        isShowRecommendParking = event.isRecommendParking();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions dispatches the result to the annotated methods through
        // ParkingShowOldActivity$$PermissionProxy, which maps code 1 to the two methods below.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Android 6.0/4.4以上版本动态申请权限
     */
    @PermissionGrant(REQUECT_CODE_LOCATION)
    public void requestLocationSuccess() {
        // Starts location again once permission is granted, because the start in initMapViewData
        // may have run before the permission existed.
        mLocationClient.startLocation();
    }

    /**
     * 获取权限失败时触发
     */
    @PermissionDenied(REQUECT_CODE_LOCATION)
    public void requestLocationFailed() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 监听 marker 的点击事件，显示停车场的详情
     *
     * @param marker
     * @return
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Taps are ignored while the list is empty. The marker title holds the entry's index in
        // mParkingList, as written by addMarkers.
        if (!ListUtils.isEmpty(mParkingList)) {
            mRlayoutParkingItem.setVisibility(View.VISIBLE);
            // The camera move that the map's own marker handling makes keeps the card shown.
            isClickMarker = true;
            // Filling the card also moves the marker highlight to this index. mSelectPosition is
            // then set, and the navigation icon and card tap read it.
            showParkingDetail(Integer.valueOf(marker.getTitle()));
            mSelectPosition = Integer.valueOf(marker.getTitle());
            // The list sheet is hidden while the detail card shows.
            mScrollDown.setVisibility(View.GONE);
        }
        // Returning false lets the map run its own marker tap handling after this method.
        return false;
    }

    /**
     * Fills the detail card from one mParkingList entry, then moves the marker highlight there.
     * Counts, fees and distance arrive as strings and are parsed here, so a non-numeric value
     * throws.
     */
    private void showParkingDetail(int position) {
        if (mParkingList.get(position) != null) {
            mTvParkingName.setText(mParkingList.get(position).getParkName());
            // Fee text: freeTime 15 with firstRoundFee 500 gives both parts, and a positive value
            // in only one field gives only that part. When neither is positive, the text is empty.
            // The fee goes through StringUtils.convertPenny for display.
            if (Float.valueOf(mParkingList.get(position).getFreeTime()) > 0 && Float.valueOf(mParkingList.get(position).getFirstRoundFee()) > 0) {
                mTvParkingDesc.setText("免费时长" + mParkingList.get(position).getFreeTime() + "分钟,起步价" + StringUtils.convertPenny(mParkingList.get(position).getFirstRoundFee()));
            } else if (Float.valueOf(mParkingList.get(position).getFreeTime()) > 0) {
                mTvParkingDesc.setText("免费时长" + mParkingList.get(position).getFreeTime() + "分钟");
            } else if (Float.valueOf(mParkingList.get(position).getFirstRoundFee()) > 0) {
                mTvParkingDesc.setText("起步价" + StringUtils.convertPenny(mParkingList.get(position).getFirstRoundFee()));
            } else {
                mTvParkingDesc.setText("");
            }
            mTvParkingLeft.setText(mParkingList.get(position).getBalanceSpaceNum());
            mTvParkingAll.setText("/共" + mParkingList.get(position).getTotalSpaceNum() + "车位");
            // The range is parsed as a double and cut to whole metres, for example "356.8" becomes
            // 356.
            Double distance = Double.valueOf(mParkingList.get(position).getRange());
            int intDis = distance.intValue();
            //先隐藏上一个车场的标签
            mTvRoadTip.setVisibility(View.GONE);
            mTvIndoorTip.setVisibility(View.GONE);
            mTvChargeTip.setVisibility(View.GONE);
            mTvWithholdingTip.setVisibility(View.GONE);
            mTvMonthcardTip.setVisibility(View.GONE);
            mTvRentTip.setVisibility(View.GONE);
            //路边
            if (mParkingList.get(position).getParkType().equals("1")) {
                mTvRoadTip.setVisibility(View.VISIBLE);
            } else if (mParkingList.get(position).getParkType().equals("2")) {//车场
                mTvIndoorTip.setVisibility(View.VISIBLE);
            }
            //是否充电
            if (mParkingList.get(position).getIfFav().equals("1")) {
                mTvChargeTip.setVisibility(View.VISIBLE);
            }
            //代扣
            if (mParkingList.get(position).getIfHold().equals("1")) {
                mTvWithholdingTip.setVisibility(View.VISIBLE);
            }

            //月卡
            if (mParkingList.get(position).getIfMonth().equals("1")) {
                mTvMonthcardTip.setVisibility(View.VISIBLE);
            }
            if (mParkingList.get(position).getIfBook().equals("1")) {
                mTvRentTip.setVisibility(View.VISIBLE);
            }

            // Distance text: 1234 m passes 1.234 to DecimalFormatUtils.changeOneDecimalPoint with
            // unit km. 1000 to 1099 shows "1" km, and anything below 1000 shows whole metres, such
            // as 356 m.
            if (intDis >= 1100) {
                mTvParkingDistance.setText(DecimalFormatUtils.changeOneDecimalPoint(intDis / 1000.0));
                mTvParkingDistanceUnit.setText("km");
            } else if (intDis >= 1000 && intDis < 1100) {
                mTvParkingDistance.setText("1");
                mTvParkingDistanceUnit.setText("km");
            } else {
                mTvParkingDistance.setText(intDis + "");
                mTvParkingDistanceUnit.setText("m");
            }
            if (StringUtils.isEquals(mParkingList.get(position).getIfRecommend(), "1")) {
                mTvRecommendTip.setVisibility(View.VISIBLE);
            } else {
                mTvRecommendTip.setVisibility(View.GONE);
            }
            // A free count of 0 or less greys out the count and its label, and any positive count
            // shows them dark.
            if (Integer.parseInt(mParkingList.get(position).getBalanceSpaceNum()) > 0) {
                mTvLeftParkingCompany.setTextColor(getResources().getColor(R.color.cl_333333));
                mTvParkingLeft.setTextColor(getResources().getColor(R.color.cl_333333));
            } else {
                mTvLeftParkingCompany.setTextColor(getResources().getColor(R.color.cl_999999));
                mTvParkingLeft.setTextColor(getResources().getColor(R.color.cl_999999));
            }
            // The highlight switch runs last, after every card field is filled.
            switchDynicMarkerDisplay(position);

        }

    }

    /**
     * 定位回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        // A failed fix (error code other than 0) carries no position and is ignored.
        if (amapLocation == null || amapLocation.getErrorCode() != 0) {
            return;
        }
        // Every valid fix updates the local copies and the app-wide location, address and region.
        // The region is province and city joined with no separator.
        gaodeLatlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
        mCurrntLocation = gaodeLatlng;
        mContext.setLocationLatitude(gaodeLatlng.latitude);
        mContext.setLocationLongtitude(gaodeLatlng.longitude);
        mContext.setLocationAddress(amapLocation.getAddress());
        mContext.setLocationRegion(amapLocation.getProvince() + amapLocation.getCity());
        //初始化获取地理位置
        if (isFirstLoc) {
            // Only the first fix zooms to 18, centres the map, shows the dot and sends a query
            // around the fix. Later fixes only refresh the stored position.
            gaodeMap.moveCamera(CameraUpdateFactory.zoomTo(18));
            gaodeMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())));
            // Needs activate to have run already, since mListener is set only there.
            mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
            isFirstLoc = false;
            queryParkingInfoList(amapLocation.getLatitude(), amapLocation.getLongitude(), parkingTypeSelect);
        }

    }


    @Override
    public void onCameraChange(CameraPosition position) {


    }

    /**
     * 地图移动结束调用此方法加载数据(高德)
     *
     * @param cameraPosition 地图结束后的的位置信息
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Queries only on the first stop or when the new centre is at least 2500 m from the last
        // query centre. For example, an 1800 m pan keeps the current markers, while a 2600 m pan
        // reloads around the new centre. The detail card hides on every stop that did not follow a
        // marker tap, and on every reload.
        LatLng latLng = cameraPosition.target;
        if (!isClickMarker) {
            mRlayoutParkingItem.setVisibility(View.GONE);
        }
        // Float.compare(...) >= 0 means a distance of exactly 2500 m also triggers a query.
        if (mLastCenterLatLng == null || Float.compare(AMapUtils.calculateLineDistance(latLng, mLastCenterLatLng), 2500f) >= 0) {
            queryParkingInfoList(latLng.latitude, latLng.longitude, parkingTypeSelect);
            mLastCenterLatLng = latLng;
            isClickMarker = false;
            mRlayoutParkingItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Stored so the first fix in onLocationChanged can be passed to the map's location layer.
        mListener = onLocationChangedListener;

    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first, then the ids below are handled here.
        super.onClick(v);
        switch (v.getId()) {
            // Both the list button and the back arrow close this screen.
            case R.id.btn_list:
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_parking_search:
                mRlayoutParkingItem.setVisibility(View.GONE);
                Intent intent = new Intent(ParkingShowOldActivity.this, SearchParkingActivity.class);
                // The result comes back through onActivityResult with code 100.
                startActivityForResult(intent, CODE_RESULT_FOR_PARKING_SEARCH);
                break;
            case R.id.rlayout_query_data_result:
                mScrollDown.setToOpen();
                break;

            case R.id.rl_charge:

                // Flips between "0" and "1". Then it restyles the button and queries around the
                // last fix with the current type filter.
                if (StringUtils.isEquals(chargingTypeSelect, "0")) {
                    chargingTypeSelect = "1";
                } else {
                    chargingTypeSelect = "0";
                }
                showChargingTypeSelected(chargingTypeSelect);
                // Each of the three known type values sends the same value it tested. Without a
                // fix, nothing is requested.
                if (StringUtils.isEquals(parkingTypeSelect, "01")) {
                    if (mCurrntLocation != null) {
                        queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, "01");
                    }
                } else if (StringUtils.isEquals(parkingTypeSelect, "02")) {
                    if (mCurrntLocation != null) {
                        queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, "02");
                    }
                } else if (StringUtils.isEquals(parkingTypeSelect, "") && mCurrntLocation != null) {
                    queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, "");
                }

                break;
            case R.id.rlayout_parking_item:
                startDetailActivity();
                break;
            case R.id.imgview_parking_navigation: //查看导航
                // Uses mSelectPosition, which the last marker tap or list row set.
                showNavigationSheetDialog(mParkingList.get(mSelectPosition).getParkLatitude(), mParkingList.get(mSelectPosition).getParkLongtitude(), mParkingList.get(mSelectPosition).getAddress());
                break;
            case R.id.rl_relocation://重新定位
                // Pans back to the latest fix and records it as the last query centre. The camera
                // stop that follows is then under 2500 m from it and does not query again.
                if (gaodeLatlng != null) {
                    gaodeMap.animateCamera(CameraUpdateFactory.changeLatLng(gaodeLatlng));
                    mLastCenterLatLng = gaodeLatlng;
                    isMapStatusChange = false;
                }
                break;
        }
    }


    /**
     * "0" shows the plain charge icon and dark text, and "1" shows the active icon and colour.
     * Other values leave the button unchanged.
     */
    private void showChargingTypeSelected(String type) {
        switch (type) {
            case "0":
                mTvChargeName.setTextColor(getResources().getColor(R.color.cl_333333));
                mIvChargeTip.setImageResource(R.drawable.ic_map_charge);
                break;
            case "1":
                mTvChargeName.setTextColor(getResources().getColor(R.color.cl_09B89A));
                mIvChargeTip.setImageResource(R.drawable.ic_map_charge_active);
                break;
        }
    }

    /**
     * Kept as fields rather than locals so the popup's click listener reads the values from the
     * latest showNavigationSheetDialog call.
     */
    private LatLonPointBean startBean = null;
    private LatLonPointBean endBean = null;
    private String endAdress;
    private String startAdress;

    /**
     * The start is the stored app-wide fix and address, and the end is the entry's coordinates and
     * address. A popup click builds both the raw points and points converted with
     * MapDecryptUtil.bd_decrypt. The baidu branch gets the raw points, and the gaode and tencent
     * branches get the converted ones. An app opens only if its package is installed; otherwise a
     * long toast appears.
     */
    void showNavigationSheetDialog(Double endLatitude, Double endLongitude, String address) {
        navPop = new NavigationPopupWindow(this);

        //目的地经纬度
        endBean = new LatLonPointBean(endLatitude, endLongitude);

        // 现在位置
        startBean = new LatLonPointBean(mContext.getLocationLatitude(), mContext.getLocationLongtitude());

        //设置起点地址
        startAdress = mContext.getLocationAddress();
        //目的地地址
        endAdress = address;
        navPop.setOnItemClickListener(new NavigationPopupWindow.OnItemClickListener() {
            @Override
            public void setOnItemClick(View view) {
                TipBean start = new TipBean(startAdress, startBean);
                TipBean end = new TipBean(endAdress, endBean);
                TipBean startGaode = new TipBean(startAdress, MapDecryptUtil.bd_decrypt(startBean));
                TipBean endGaode = new TipBean(endAdress, MapDecryptUtil.bd_decrypt(endBean));
                switch (view.getId()) {
                    case R.id.tv_open_baidu_navigation:
                        if (MapDecryptUtil.checkApkExist(mContext, "com.baidu.BaiduMap")) {
                            MapDecryptUtil.jumpToBaiduMap(mContext, start, end, "driving");
                        } else {
                            T.showLong(mContext, "您未安装百度地图哦～");
                        }
                        break;
                    case R.id.tv_open_gaode_navigation:
                        if (MapDecryptUtil.checkApkExist(mContext, "com.autonavi.minimap")) {
                            MapDecryptUtil.jumpToGaodeMap(mContext, startGaode, endGaode, 0);
                        } else {
                            T.showLong(mContext, "您未安装高德地图哦～");
                        }

                        break;
                    case R.id.tv_open_tencent_navigation:

                        if (MapDecryptUtil.checkApkExist(mContext, "com.tencent.map")) {
                            MapDecryptUtil.jumpToTengxunMap(mContext, startGaode, endGaode);
                        } else {
                            T.showLong(mContext, "您未安装腾讯地图哦～");
                        }
                        break;
                    // The close icon only dismisses the popup.
                    case R.id.img_navi_close:
                        navPop.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 返回时附带的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the search screen with code 100 is handled.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || requestCode != CODE_RESULT_FOR_PARKING_SEARCH) {
            return;
        }
        try {
            // SurroundTabGoneEvent(true) is posted before the map moves.
            EventBus.getDefault().post(new SurroundTabGoneEvent(true));
            // Missing extras default to 0.0, which centres and queries at 0,0.
            double latitude = data.getDoubleExtra("latitude", 0.00);
            double longtitude = data.getDoubleExtra("longtitude", 0.00);
            searchParkType = data.getStringExtra("parktype");
            searchPoiName = data.getStringExtra("name");
            //将地图移动到搜索的位置
            mMoveToLatLng = new LatLng(latitude, longtitude);

            // Pans to the searched point and pushes the sheet out. The query below runs right away
            // with that point, and the camera stop may query again if the point lies 2500 m or
            // more from the last centre.
            gaodeMap.animateCamera(CameraUpdateFactory.changeLatLng(mMoveToLatLng));
            mScrollDown.scrollToExit();
            queryParkingInfoList(latitude, longtitude, parkingTypeSelect);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 附近停车场
     */
    private void queryParkingInfoList(double latitude, double longitude, String parkingType) { //车场：02 路边：01  全部：""
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appVersion", "jstc.v3.0.0");
            jsonObject.put("clientId", mContext.getClientId());
            jsonObject.put("deviceType", "1");
            jsonObject.put("gps", longitude + "," + latitude);//经纬度

            //查找附近停车场
            jsonObject.put("range", "10000");
            jsonObject.put("parkType", parkingType);

            jsonObject.put("topAccount", "1");

            HttpUtils.sendHttpRequest(Constants.QUERY_PARKING_LIST, jsonObject.toString(), new CommonHttpCallback(this) {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A network failure empties the list and redraws, which removes every
                            // old marker and shows the no-data text.
                            mParkingList.clear();
                            isQueryDataNull = true;
                            mTvNoData.setVisibility(View.VISIBLE);
                            mRalyoutResult.setVisibility(View.GONE);
                            // The adapter is set again before notifyDataSetChanged so the emptied
                            // list is shown.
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
                    // A non-success HTTP code shows the empty state but keeps the old list and
                    // markers. The response is closed and an IOException is thrown out of
                    // onResponse.
                    if (!response.isSuccessful()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isQueryDataNull = true;
                                mTvNoData.setVisibility(View.VISIBLE);
                                mRalyoutResult.setVisibility(View.GONE);
                                mScrollDown.setVisibility(View.GONE);
                            }
                        });
                        response.close();
                        throw new IOException("Unexpected code " + response);
                    }

                    // The body is read once on the callback thread and captured for the UI
                    // runnable. An empty body changes nothing on screen.
                    final String responseData = response.body().string();
                    if (!StringUtils.isEmpty(responseData)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The list is cleared on the UI thread just before parsing, so
                                    // markers and adapter only ever see the new entries.
                                    mParkingList.clear();
                                    Log.d("TAG", "responseData:" + responseData);
                                    JSONObject jsonObject = new JSONObject(responseData);
                                    String data = jsonObject.getString("data");
                                    JSONObject object = new JSONObject(data);
                                    // A missing queryParkListBeanList gives null, and the length
                                    // call then throws into the catch below, which shows the empty
                                    // state.
                                    JSONArray jsonArray = object.optJSONArray("queryParkListBeanList");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject childJson = jsonArray.getJSONObject(i);
                                        Gson gson = new Gson();
                                        //解析数据
                                        ParkingNewInfo parkingInfo = gson.fromJson(childJson.toString(), new TypeToken<ParkingNewInfo>() {
                                        }.getType());
                                        // The index is the list size before the add, so it matches
                                        // the entry's position only if the entry is kept. For
                                        // example, skipped A and kept B both get 0, and B ends at
                                        // 0.
                                        parkingInfo.setParkInListIndex(mParkingList.size());
                                        // The charge filter wins. When it is on, the recommend
                                        // setting is ignored and only ifFav "1" entries are kept.
                                        if (StringUtils.isEquals(chargingTypeSelect, "1")) {
                                            //如果没有充电车位，则不添加到列表中
                                            if (StringUtils.isEquals(parkingInfo.getIfFav(), "1")) {
                                                mParkingList.add(parkingInfo);
                                            }
                                        } else {
                                            //查询推荐停车场
                                            if (isShowRecommendParking) {
                                                //只有推荐停车场
                                                if (StringUtils.isEquals(childJson.optString("isRecommend"), "1")) {
                                                    mParkingList.add(parkingInfo);
                                                }
                                            } else {
                                                mParkingList.add(parkingInfo);
                                            }
                                        }
                                    }
                                    mScrollDown.setVisibility(View.VISIBLE);
                                    // An empty result after filtering shows the no-data text,
                                    // hides the sheet and shows a count of 0. Otherwise it shows
                                    // the count and opens the sheet.
                                    if (ListUtils.isEmpty(mParkingList)) {
                                        isQueryDataNull = true;
                                        mTvNoData.setVisibility(View.VISIBLE);
                                        mRalyoutResult.setVisibility(View.GONE);
                                        mScrollDown.setVisibility(View.GONE);
                                        mTvDataResult.setText("“0个”");
                                    } else {
                                        isQueryDataNull = false;
                                        mTvNoData.setVisibility(View.GONE);
                                        mRalyoutResult.setVisibility(View.VISIBLE);
                                        mScrollDown.setVisibility(View.VISIBLE);
                                        mScrollDown.scrollToOpen();
                                        mTvDataQueryType.setText("停车场");
                                        mTvDataResult.setText("“" + mParkingList.size() + "个”");
                                    }

                                    // Markers are redrawn only after the list is final, so marker
                                    // titles match list positions.
                                    drawParkingMarkerStateIcon(mParkingList);
                                    mListView.setAdapter(mParkingAdapter);
                                    mParkingAdapter.setParkingList(mParkingList);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mParkingList.clear();
                                    isQueryDataNull = true;
                                    mTvNoData.setVisibility(View.VISIBLE);
                                    mScrollDown.setVisibility(View.GONE);
                                    mRalyoutResult.setVisibility(View.GONE);
                                    mListView.setAdapter(mParkingAdapter);
                                    mParkingAdapter.setParkingList(mParkingList);
                                    drawParkingMarkerStateIcon(mParkingList);
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 绘制marker
     *
     * @param parkingList
     */
    private void drawParkingMarkerStateIcon(ArrayList<ParkingNewInfo> parkingList) {
        if (!ListUtils.isEmpty(mMarkerList)) {
            for (Marker marker : mMarkerList) {
                marker.destroy();
            }
            mMarkerList.clear();
            isClickMarker = false;
        }

        addMarkers();
        mItemPosition = 0;
        // Both indexes point at 0, so the next highlight switch restores the first marker's saved
        // icon.
        mLastBeforeIndex = 0;
        mParkingAdapter.setParkingList(parkingList);
        //默认设置索引在0的位置
        mLastBeforeIndex = mItemPosition;
        if (mMarkerList.size() > 0) {
            mLastBitmapDescriptor = mMarkerList.get(mItemPosition).getOptions().getIcon();
        }
        // An empty list leaves no marker highlighted and no saved icon updated.
        if (mParkingList.size() > 0) {
            mMarkerList.get(mItemPosition).setIcon(getSelectMarker(mItemPosition, true));
        }
    }

    /**
     * 获取选中的大头针
     *
     * @param position
     * @return
     */
    private BitmapDescriptor getSelectMarker(int position, boolean isSelected) {
        // Renders the selected or plain marker layout to a bitmap. The drawable comes from the
        // fill ratio and ifFav. The label is the free count capped at "99+", so 150 shows "99+"
        // and 42 shows "42".
        if (mParkingList.size() < position) {
            return null;
        }
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View markerView;
        if (isSelected) {
            markerView = inflater.inflate(R.layout.view_map_select_marker, null);
        } else {
            markerView = inflater.inflate(R.layout.view_map_unselect_marker, null);
        }
        ImageView imgview = (ImageView) markerView.findViewById(R.id.iv_marker);
        TextView tvCarseatLeftNum = (TextView) markerView.findViewById(R.id.tv_carseatLeft_num);
        imgview.setImageDrawable(getMarkerDrawable(mParkingList.get(position), isSelected));
        // parseInt throws on a non-numeric free count, and the exception goes up to the caller.
        int carseatLeftNum = Integer.parseInt(mParkingList.get(position).getBalanceSpaceNum());
        if (carseatLeftNum > 99) {
            tvCarseatLeftNum.setText("99+");
        } else {
            tvCarseatLeftNum.setText(carseatLeftNum + "");
        }
        return BitmapDescriptorFactory.fromBitmap(getBitmapFromView(markerView));
    }


    /**
     * 添加Marker，并设置相关属性
     */
    private void addMarkers() {
        // gps is split as "longitude,latitude", so "113.95,22.53" gives longitude 113.95 and
        // latitude 22.53. An empty gps places the marker at 0,0.
        LatLng latLng = null;
        int markerIndex = 0;
        for (ParkingNewInfo parkingInfo : mParkingList) {
            double latitude = 0.0;
            double longtitude = 0.0;
            if (!StringUtils.isEmpty(parkingInfo.getGps())) {
                longtitude = Double.valueOf(parkingInfo.getGps().split(",")[0]);
                latitude = Double.valueOf(parkingInfo.getGps().split(",")[1]);
            }
            latLng = new LatLng(latitude, longtitude);
            Marker marker;
            final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View markerView = inflater.inflate(R.layout.view_map_unselect_marker, null);
            ImageView imgviewCar = (ImageView) markerView.findViewById(R.id.iv_marker);
            TextView tvCarseatLeftNum = (TextView) markerView.findViewById(R.id.tv_carseatLeft_num);
            imgviewCar.setImageDrawable(getMarkerDrawable(parkingInfo, false));
            int carseatLeftNum = Integer.parseInt(parkingInfo.getBalanceSpaceNum());
            tvCarseatLeftNum.setText(parkingInfo.getBalanceSpaceNum());//空余车位
            // Counts above 99 show "99+", as on the selected pin.
            if (carseatLeftNum > 99) {
                tvCarseatLeftNum.setText("99+");
            } else {
                tvCarseatLeftNum.setText(carseatLeftNum + "");
            }
            // zIndex is markerIndex * 2, so later entries draw above earlier ones. The title
            // stores the list index read back in onMarkerClick.
            marker = gaodeMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .anchor(0.5f, 0.2f)
                    .draggable(false)
                    .zIndex(markerIndex * 2)
                    .infoWindowEnable(false)
                    .title(markerIndex + "").
                            icon(BitmapDescriptorFactory.fromBitmap(getBitmapFromView(markerView))));

            // Info windows are off, so a tap only runs the marker click handling and shows no
            // bubble.
            marker.hideInfoWindow();
            marker.setInfoWindowEnable(false);
            mMarkerList.add(marker);
            markerIndex++;
        }
    }


    //将View转化成Bitmap图片
    private Bitmap getBitmapFromView(View view) {
        // The inflated view is never attached, so it is measured with no size limit and laid out
        // at its natural size. Its drawing cache is then returned. The old cache is destroyed
        // first.
        view.destroyDrawingCache();
        // The height spec is the bare UNSPECIFIED constant, which equals makeMeasureSpec(0,
        // UNSPECIFIED) because that mode's value is 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    /**
     * 获取切换状态的图片
     *
     * @param parkingInfo 停车场信息
     * @return 需要使用的Drawable
     */
    private Drawable getMarkerDrawable(ParkingNewInfo parkingInfo, boolean isSelected) {
        // The fill ratio is free/total through MathematicsUtils.integerDivision with argument 2,
        // and a total of 0 or less counts as 0. Above 0.4 is enough, 0.05 or below is empty, and
        // anything between is lack. For example, 30/50 = 0.6 is enough, 10/50 = 0.2 is lack, and
        // 2/50 = 0.04 is empty. ifFav "1" picks the charge icons and "0" the parking icons. Any
        // other value returns null.
        Drawable markDrawable = null;
        int leftCount = Integer.parseInt(parkingInfo.getBalanceSpaceNum());
        int totalCount = Integer.parseInt(parkingInfo.getTotalSpaceNum());
        double currentRate;
        if (totalCount <= 0) {
            currentRate = 0;
        } else {
            currentRate = MathematicsUtils.integerDivision(leftCount, totalCount, 2);
        }

        //判断车位充足率
        if (currentRate > 0.4) { //充足：>40%
            if (StringUtils.isEquals(parkingInfo.getIfFav(), "0")) {
                if (isSelected) {
                    markDrawable = getResources().getDrawable(R.drawable.ic_parking_enough_select);
                } else {
                    markDrawable = getResources().getDrawable(R.drawable.ic_parking_enough_unselect);
                }
            } else if (StringUtils.isEquals(parkingInfo.getIfFav(), "1")) {
                if (isSelected) {
                    markDrawable = getResources().getDrawable(R.drawable.ic_charge_enough_select);
                } else {
                    markDrawable = getResources().getDrawable(R.drawable.ic_charge_enough_unselect);
                }
            }
        } else if (currentRate <= 0.05) { //空：充足率<=5%
            if (StringUtils.isEquals(parkingInfo.getIfFav(), "0")) {
                if (isSelected) {
                    markDrawable = getResources().getDrawable(R.drawable.ic_parking_empty_select);
                } else {
                    markDrawable = getResources().getDrawable(R.drawable.ic_parking_empty_unselect);
                }
            } else if (StringUtils.isEquals(parkingInfo.getIfFav(), "1")) {
                if (isSelected) {
                    markDrawable = getResources().getDrawable(R.drawable.ic_charge_empty_select);
                } else {
                    markDrawable = getResources().getDrawable(R.drawable.ic_charge_empty_unselect);
                }
            }
        } else { //紧张：5%<充足率<=40%
            if (StringUtils.isEquals(parkingInfo.getIfFav(), "0")) {
                if (isSelected) {
                    markDrawable = getResources().getDrawable(R.drawable.ic_parking_lack_select);
                } else {
                    markDrawable = getResources().getDrawable(R.drawable.ic_parking_lack_unselect);
                }
            } else if (StringUtils.isEquals(parkingInfo.getIfFav(), "1")) {
                if (isSelected) {
                    markDrawable = getResources().getDrawable(R.drawable.ic_charge_lack_select);
                } else {
                    markDrawable = getResources().getDrawable(R.drawable.ic_charge_lack_unselect);
                }
            }
        }
        return markDrawable;
    }

    /**
     * 生命周期
     */

    @Override
    public void onPause() {
        // Forwarded so the map view pauses with the activity.
        super.onPause();
        gaodeMapView.onPause();
    }

    /**
     * Universal Image Loader options: a grey placeholder while loading, a fallback picture for an
     * empty URI or a failure, memory and disk caching, and RGB_565 bitmaps stretched to fit.
     */
    private void initDisplayImageOptions() {
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.shape_square_imgview_loading_gray)   // 图片加载时显示的默认图片
                .showImageForEmptyUri(R.drawable.ic_merchant_pic)   // 图片地址为空时显示的默认图片
                .showImageOnFail(R.drawable.ic_merchant_pic)   // 图片加载失败时显示的默认图片
                .cacheInMemory(true)    // 下载后的图片是否缓存到内存中
                .cacheOnDisc(true)    // 下载后的图片是否缓存到本地SD卡中
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(new BitmapFactory.Options())
                .resetViewBeforeLoading(false)
                .build();
    }

    /**
     * 生命周期
     */
    @Override
    public void onDestroy() {
        // Releases the location client and its listener, then the map view. It recycles the saved
        // marker icon and unregisters from EventBus, which initView registered.
        super.onDestroy();
        //注销定位监听
        mLocationClient.unRegisterLocationListener(this);
        mLocationClient.onDestroy();
        if (gaodeMapView != null) {
            gaodeMapView.onDestroy();
            gaodeMapView = null;
        }
        if (mLastBitmapDescriptor != null) {
            mLastBitmapDescriptor.recycle();
        }

        EventBus.getDefault().unregister(this);
    }
}
