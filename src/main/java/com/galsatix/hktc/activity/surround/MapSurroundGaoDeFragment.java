/*
 * Shows parking lots around the user, or around a searched place, as AMap markers and in a sliding
 * list. Fixes from AMapLocationClient are saved in the application object and passed to the map's
 * LocationSource listener. Queries come from the first good fix, a filter change, a search result
 * or a camera move of 2500 m or more; each runs queryParkingInfoList, whose UI-thread handler
 * refills mParkingList, redraws the markers and refreshes the adapter. Marker titles hold list
 * indexes, which tie a tapped marker to its mParkingList row and the detail card. mItemPosition,
 * mLastBeforeIndex and mLastBitmapDescriptor track which marker wears the selected icon.
 */
package com.galsatix.hktc.activity.surround;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.galsatix.hktc.activity.SearchParkingActivity;
import com.galsatix.hktc.activity.base.WebViewActivity;
import com.galsatix.hktc.adapter.MapParkingAdapter;
import com.galsatix.hktc.base.GlobalApplication;
import com.galsatix.hktc.bean.LatLonPointBean;
import com.galsatix.hktc.bean.ParkingNewInfo;
import com.galsatix.hktc.bean.TipBean;
import com.galsatix.hktc.callback.CommonHttpCallback;
import com.galsatix.hktc.common.Constants;
import com.galsatix.hktc.event.ShowSurrounFragmentEvent;
import com.galsatix.hktc.event.SurroundBackEvent;
import com.galsatix.hktc.event.SurroundTabGoneEvent;
import com.galsatix.hktc.http.HttpUtils;
import com.galsatix.hktc.util.MapDecryptUtil;
import com.galsatix.hktc.util.MathematicsUtils;
import com.galsatix.hktc.util.StringUtils;
import com.galsatix.hktc.view.JSLocationSysSetDialog;
import com.galsatix.hktc.view.NavigationPopupWindow;
import com.galsatix.hktc.view.ScrollLayout;
import com.galsatix.jsjklibrary.activity.BaseJSJKFragment;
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

import jst.com.paylibrary.utils.T;
import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description 高德地图周边车场
 */

public class MapSurroundGaoDeFragment extends BaseJSJKFragment implements LocationSource, AMapLocationListener, AMap.OnMarkerClickListener, AMap.OnCameraChangeListener {

    /**
     * onActivityResult reads the latitude, longtitude, parktype and name extras that come back
     * under this code, and recentres on them.
     */
    private static final int CODE_RESULT_FOR_PARKING_SEARCH     = 100;  // 车位搜索的请求码
    /**
     * Passed by the settings dialog to startActivityForResult; on RESULT_OK, onActivityResult
     * restarts the location client for this code.
     */
    private static final int SYS_LOCATION_CODE                  = 2;    // 跳转设置的请求码
    /**
     * Case 1 in MapSurroundGaoDeFragment$$PermissionProxy uses this value as a literal, so
     * changing it here stops grant and deny results reaching requestLocationSuccess and
     * requestLocationFailed.
     */
    private static final int REQUECT_CODE_LOCATION              = 1;    // 获取定位权限的请求码
    /**
     * Used by checkLocationPermission with ActivityCompat.requestPermissions; onActivityResult
     * shares the SYS_LOCATION_CODE branch for this code.
     */
    private static final int WRITE_COARSE_LOCATION_REQUEST_CODE = 3;    // 获取定位权限的请求码
    private NavigationPopupWindow navPop;

    /**
     * Cast from the activity's application context in initData. It holds the latest fix and
     * address, which showNavigationSheetDialog later reads as the route start.
     */
    private GlobalApplication mContext;

    private RelativeLayout mRlNoParkData;
    private ScrollLayout   mScrollDown;
    private ContentListView mListView;
    private MapParkingAdapter mParkingAdapter;
    private RelativeLayout mRlayoutParkingItem;
    private ImageView mImgviewParkingNavigation;
    private TextView mTvParkingName;
    private TextView mTvParkingDesc;
    private TextView mTvParkingLeft;
    private TextView mTvLeftParkingCompany;
    private TextView mTvParkingAll;
    private TextView mTvParkingDistance;
    private TextView mTvParkingDistanceUnit;
    private RelativeLayout mRalyoutDataResult;
    private LinearLayout   mllTotalParkCount;
    private TextView       mTvDataResult;
    private TextView       mTvDataQueryType;
    private Button         mBtnParkingTypeShow;
    private TextView       mTvParkingTypeAll;
    private TextView       mTvRoadsideParkingType;
    private TextView       mTvIndoorParkingType;
    private RelativeLayout mLayoutCharge;
    private TextView       mTvChargeName;
    private ImageView      mIvChargeTip;
    private RelativeLayout mLayoutType;
    private RelativeLayout mRalyoutResult;

    // 推荐类型标签View
    private TextView       mTvRecommendTip;
    private TextView       mTvIndoorTip;
    private TextView       mTvChargeTip;
    private TextView       mTvRoadTip;
    private TextView       mTvWithholdingTip;
    private TextView       mTvMonthcardTip;
    private TextView       mTvRentTip;

    /**
     * The same list instance is handed to mParkingAdapter in initData and indexed by marker
     * titles, so it must be cleared and refilled in place rather than replaced.
     */
    private ArrayList<ParkingNewInfo> mParkingList;   // 车场列表

    private String endAdress;
    /**
     * Latest fix from onLocationChanged, and null before the first callback; a failed fix leaves
     * (0, 0) here.
     */
    private LatLng gaodeLatlng;
    private MyLocationStyle myLocationStyle;  // 设置自定义定位蓝点样式
    private MapView gaodeMapView;

    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;

    /**
     * Given by the map in activate and cleared in deactivate; onLocationChanged hands it the first
     * good fix so the location dot is drawn.
     */
    private LocationSource.OnLocationChangedListener mListener = null;
    private AMap gaodeMap;
    /**
     * Built by addMarkers in the same order as mParkingList, so mMarkerList.get(i) belongs to
     * mParkingList.get(i) until the next redraw.
     */
    private List<Marker> mMarkerList = new ArrayList<Marker>();


    /**
     * Set true by every failed, empty or unparsable response, and false only when at least one lot
     * is kept.
     */
    private boolean  isQueryDataNull;          // 依据查询的车场数据是否为空
    private float    zoomNum = 17;
    /**
     * Only the first good fix after setUserVisibleHint(true) centres the map and queries;
     * onLocationChanged clears it again.
     */
    private boolean  isFirstLoc = true;        // 第一次定位
    private boolean  isClickMarker = false;    // 判断是否点击了地图下面的marker，防止数据请求时再加载mScrollDown
    private boolean  permissionLocation = false; // 判断是否获取到定位权限

    private TextView mTvQueryErrorToast;
    private TextView mTvSearch;
    private ImageView mIvSurroundBack;
    private RelativeLayout mRlRelocation;
    private RelativeLayout mRlSurroundBack, mRlSurroundSearch;
    private View mViewParkUnderLine;
    private String searchPoiName;

    /**
     * Mirrors gaodeLatlng. The type buttons and the charge toggle query around this point and skip
     * the query while it is null.
     */
    private LatLng mCurrntLocation;

    /**
     * When "1", the response handler keeps only lots whose ifFav is "1", and
     * isShowRecommendParking is not consulted.
     */
    private String   chargingTypeSelect = "0";           // 是否显示收费车场 0：不显示收费，1：显示收费
    /**
     * Sent as the parkType body field, where "" asks for all types; showParkingType chooses the
     * highlighted icon from this value.
     */
    private String   parkingTypeSelect = "";             // 停车场类型 01路边车场 02室内车场
    private String   searchParkType;
    /**
     * Comes from the search result; it is also copied into mLastCenterLatLng so that the camera
     * move it causes does not query a second time.
     */
    private LatLng   mMoveToLatLng;                      // 中心点移动后的坐标
    private LatLonPointBean startBean = null;//起点
    private String startAdress;
    private LatLonPointBean endBean = null;//终点

    /**
     * Holds the icon the selected marker had before it was highlighted. switchDynicMarkerDisplay
     * puts it back when another marker is chosen, and onDestroy recycles it.
     */
    private BitmapDescriptor mLastBitmapDescriptor;

    /**
     * Centre of the last query started by a camera move or a search. onCameraChangeFinish queries
     * again only when the new target is 2500 m or more from it, or when it is null.
     */
    private LatLng   mLastCenterLatLng = null;
    /**
     * Row of mParkingList used by startDetailActivity and the navigation icon; both list taps and
     * marker taps set it.
     */
    private int      mSelectPosition;           // item选择
    private int      mItemPosition = 0;         // 地图marker选择
    /**
     * Index of the marker currently drawn as selected; it stays -1 until the first
     * drawParkingMarkerStateIcon sets it to 0.
     */
    private int      mLastBeforeIndex = -1;
    /**
     * Set by ShowSurrounFragmentEvent and cleared when the tab is hidden. While it is true and the
     * charge filter is "0", only lots with isRecommend "1" are kept.
     */
    private boolean  isShowRecommendParking;
    private boolean  isMapStatusChange;
    /**
     * True while the sheet is in its closed state; a finished query reads it to decide whether
     * rl_close_parklist stays visible.
     */
    private boolean  isScrollToClose;
    private RelativeLayout mRlCloseParklist;

    /**
     * Binds every view and wires the listeners. Click handling is routed to this fragment's
     * onClick, list taps go to startDetailActivity, and the sheet's state changes restyle the
     * count bar and list.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setCustomView(R.layout.activity_gaode_map_surround_fragment);

        gaodeMapView = (MapView) findContentViewById(R.id.gaode_mapview);
        // The MapView has to receive the saved state in onCreate before the map is used; onResume,
        // onPause, onSaveInstanceState and onDestroy below forward the rest of its lifecycle.
        gaodeMapView.onCreate(savedInstanceState);
        mTvQueryErrorToast = (TextView) findContentViewById(R.id.tv_query_error_toast);
        mRlRelocation = (RelativeLayout) findContentViewById(R.id.rl_relocation);
        mRlSurroundBack = (RelativeLayout) findContentViewById(R.id.rl_surround_back);
        mRlSurroundSearch = (RelativeLayout) findContentViewById(R.id.rl_surround_search);
        mTvSearch = (TextView) findContentViewById(R.id.tv_surround_search_text);
        mScrollDown = (ScrollLayout) findContentViewById(R.id.scroll_down_layout);
        mListView = (ContentListView) findContentViewById(R.id.list_view);
        mRalyoutDataResult = (RelativeLayout) findContentViewById(R.id.rlayout_query_data_result);
        mRalyoutResult = (RelativeLayout) findContentViewById(R.id.ralyout_query_result);
        mRlNoParkData = (RelativeLayout) findContentViewById(R.id.rl_no_parking_data);
        mTvDataResult = (TextView) findContentViewById(R.id.tv_query_result);
        mTvDataQueryType = (TextView) findContentViewById(R.id.tv_query_type);
        mBtnParkingTypeShow = (Button) findContentViewById(R.id.btn_all);
        mTvParkingTypeAll = (TextView) findContentViewById(R.id.tv_parking_type_all);
        mTvRoadsideParkingType = (TextView) findContentViewById(R.id.tv_parking_type_side);
        mTvIndoorParkingType = (TextView) findContentViewById(R.id.tv_parking_type_indoor);
        mIvSurroundBack = (ImageView) findContentViewById(R.id.imgview_surround_back);
        mLayoutType = (RelativeLayout) findContentViewById(R.id.layout_type_parking);
        mllTotalParkCount = (LinearLayout) findContentViewById(R.id.ll_total_park_count);
        mRlCloseParklist = (RelativeLayout) findContentViewById(R.id.rl_close_parklist);
        mLayoutCharge = (RelativeLayout) findContentViewById(R.id.rl_charge);
        mTvChargeName = (TextView) findContentViewById(R.id.tv_charge_name);
        mIvChargeTip = (ImageView) findContentViewById(R.id.iv_charge_tip);

        mViewParkUnderLine = findContentViewById(R.id.view_park_query_underline);

        // The fragment is the listener for all of these views, so each view id needs a case in
        // onClick to do anything.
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

        // Hidden at start; nothing in this class sets it visible again, so rl_surround_back posts
        // SurroundBackEvent only if it is shown from outside.
        mRlSurroundBack.setVisibility(View.GONE);

        // 语音识别
        findContentViewById(R.id.iv_speech_recognition).setOnClickListener(this);
        findContentViewById(R.id.rl_close_parklist).setOnClickListener(this);

        initParkingItemView();

        // Needed so that onEventMainThread(ShowSurrounFragmentEvent) is called; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position equals the index in mParkingList, because the adapter is built
                // on that same list.
                mSelectPosition = position;
                startDetailActivity();
            }
        });

        // The sheet reports its state by enum name. Open shows the count bar and underline with a
        // 120 dp sheet margin, close shows rl_close_parklist with 20 dp, and exit shows only the
        // count bar with 80 dp.
        mScrollDown.setOnMoveActionListener(new ScrollLayout.OnMoveActionListener() {
            @Override
            public void OnMove(final String moveType) {
                if (StringUtils.isEquals(moveType, ScrollLayout.OnMoveType.ON_MOVE_TO_OPEN.name())) {
                    L.i("tag", "ON_MOVE_TO_OPEN");
                    isScrollToClose = false;
                    mRalyoutDataResult.setVisibility(View.VISIBLE);
                    mViewParkUnderLine.setVisibility(View.VISIBLE);
                    mRlCloseParklist.setVisibility(View.GONE);
                    mListView.setBackground(getResources().getDrawable(R.drawable.shape_top_radius_style));
                    mListView.setBackground(getResources().getDrawable(R.drawable.shape_white));
                    // setMarignsTop receives raw pixels (70 is not converted), while
                    // setScrollMarignsTop receives a dp value already converted by dip2px.
                    setMarignsTop(70);
                    setScrollMarignsTop(ScreenUtils.dip2px(getContext(), 120));
                }

                if (StringUtils.isEquals(moveType, ScrollLayout.OnMoveType.ON_MOVE_TO_CLOSE.name())) {
                    L.i("tag", "ON_MOVE_TO_CLOSE");
                    isScrollToClose = true;
                    mRalyoutDataResult.setVisibility(View.GONE);
                    mViewParkUnderLine.setVisibility(View.GONE);
                    mRlCloseParklist.setVisibility(View.VISIBLE);
                    mListView.setBackground(getResources().getDrawable(R.drawable.shape_top_radius_style));
                    setMarignsTop(70);
                    setScrollMarignsTop(ScreenUtils.dip2px(getContext(), 20));
                }

                if(StringUtils.isEquals(moveType, ScrollLayout.OnMoveType.ON_MOVE_TO_EXIT.name())) {
                    L.i("tag", "ON_MOVE_TO_EXIT");
                    isScrollToClose = false;
                    mRalyoutDataResult.setVisibility(View.VISIBLE);
                    mViewParkUnderLine.setVisibility(View.GONE);
                    mRlCloseParklist.setVisibility(View.GONE);
                    mListView.setBackground(getResources().getDrawable(R.drawable.shape_white));
                    setMarignsTop(12);
                    setScrollMarignsTop(ScreenUtils.dip2px(getContext(), 80));
                }
            }
        });

        // The sheet starts in its exit state, pulled down out of view, until a query with results
        // opens it.
        mScrollDown.setToExit();
    }

    /**
     * 设置车场数量栏距离顶部距离
     */
    private void setMarignsTop(int top){
        // The value is written in pixels as given, and the params must be set back with
        // setLayoutParams for the new margin to take effect.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mllTotalParkCount.getLayoutParams();
        layoutParams.topMargin = top;
        mllTotalParkCount.setLayoutParams(layoutParams);
    }
    /**
     * 设置底部滑动列表距离顶部距离
     */
    private void setScrollMarignsTop(int top){
        // Callers pass pixel values from ScreenUtils.dip2px, for example 120 dp when the sheet
        // opens.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mScrollDown.getLayoutParams();
        layoutParams.topMargin = top;
        mScrollDown.setLayoutParams(layoutParams);
    }


    /**
     * 判断界面是否可见，并执行相关操作
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The catch also covers a visibility hint that arrives before initView, when fields such
        // as mScrollDown are still null.
        try {
            if(isVisibleToUser) {
                // 可见
                // 重置底部列表和车场详情
                isScrollToClose = false;
                // Each time the tab becomes visible, the sheet, the detail card, the search text
                // and the markers are reset, so no selection carries over from the last visit.
                mScrollDown.setToExit();
                mRlayoutParkingItem.setVisibility(View.GONE);
                mRlCloseParklist.setVisibility(View.GONE);
                isClickMarker = false;  // 再进入此界面需要设置isClickMarker为false，
                // Clearing the list only drops references; gaodeMap.clear below removes the
                // markers from the map itself.
                mMarkerList.clear();
                searchPoiName = "";
                mTvSearch.setText(searchPoiName);
                if (gaodeMap != null) {
                    gaodeMap.clear();
                }

                // The result comes back through onRequestPermissionsResult and the permission
                // proxy; it only sets permissionLocation and starts no query.
                MPermissions.requestPermissions(this, REQUECT_CODE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

                //一切刷新
                if (mParkingList != null) mParkingList.clear();
                parkingTypeSelect = "";
                // Queries right away around the last known position. Setting isFirstLoc back to
                // true below makes the next good fix centre the map and query again around the
                // fresh position.
                if (mCurrntLocation != null) queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, parkingTypeSelect);
                mBtnParkingTypeShow.setText("全部");
                parkingTypeSelect = "";
                isFirstLoc = true;
                // Also asks for coarse location through the platform API, with code 3, when it is
                // not yet granted.
                checkLocationPermission();
            } else {
                // 不可见
                isShowRecommendParking = false;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The list and adapter are created before initMapViewData because the location and camera
     * callbacks started there lead to queryParkingInfoList, which uses both.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        mContext = (GlobalApplication)getActivity().getApplicationContext();
        mParkingList = new ArrayList<ParkingNewInfo>();
        mParkingAdapter = new MapParkingAdapter(mContext, mParkingList, getActivity());

        //初始化地图定位
        initMapViewData();
        initScrollLayoutData();
    }

    private void initMapViewData() {
        // Reuses the map when it was already fetched, so the listeners are set on the same AMap
        // instance.
        if (gaodeMap == null) {
            gaodeMap = gaodeMapView.getMap();
        }

        // 设置定位监听
        gaodeMap.setLocationSource(this);

        // 设置自定义定位蓝点样式
        myLocationStyle = new MyLocationStyle();
        // The dot refreshes every 2000 ms, the same interval the location client is given below.
        myLocationStyle.interval(2000);
        // Alpha 0 in both the stroke and the fill hides the accuracy circle and leaves only the
        // dot.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置定位蓝点精度圆圈的填充颜色的方法。

        // 将自定义的定位蓝点样式设置给地图
        gaodeMap.setMyLocationStyle(myLocationStyle);

        // 启动显示定位蓝点
        gaodeMap.setMyLocationEnabled(true);

        // 初始化Location
        mLocationClient = new AMapLocationClient(mContext);

        //设置定位回调监听；启动定位
        mLocationClient.setLocationListener(this);
        // These options apply only once they are passed to setLocationOption. startLocation then
        // requests a fix every 2000 ms, and updates continue until onDestroy calls
        // mLocationClient.onDestroy.
        mLocationOption = new AMapLocationClientOption();

        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // 设置返回地址信息
        mLocationOption.setNeedAddress(true);

        // 设置持续定位
        mLocationOption.setOnceLocation(false);

        // 设置主动扫描wifi
        mLocationOption.setWifiActiveScan(true);

        // 不允许模拟位置
        mLocationOption.setMockEnable(false);

        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);

        // 设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

        // 按固定时间间隔持续发起定位请求
        mLocationClient.startLocation();

        // 设置点击marker事件监听器
        gaodeMap.setOnMarkerClickListener(this);

        // 改变地图状态
        gaodeMap.setOnCameraChangeListener(this);
    }

    /**
     * The map passes in the listener that draws the location dot; onLocationChanged forwards the
     * first good fix to it.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
    }

    /**
     * After this runs, mListener is null until the map calls activate again.
     */
    @Override
    public void deactivate() {
        mListener = null;
    }

    //定位回调
    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null callback is dropped, so the stored position keeps its previous value.
        if(location == null) return;
        gaodeLatlng = new LatLng(location.getLatitude(), location.getLongitude());
        mCurrntLocation = gaodeLatlng;

        // 记录当前经纬度
        mContext.setLocationLatitude(gaodeLatlng.latitude);
        mContext.setLocationLongtitude(gaodeLatlng.longitude);
        mContext.setLocationAddress(location.getAddress());
        // Province and city are joined with no separator.
        mContext.setLocationRegion(location.getProvince() + location.getCity());
        // A failed fix (error code other than 0) is stored as (0, 0), which rl_relocation reads as
        // no location, but it neither centres the map nor queries: the first good fix does.
        if(isFirstLoc && location.getErrorCode() == 0) {
            // Zoom and centre are applied as two separate camera moves: first zoom 18, then the
            // fix's coordinates.
            gaodeMap.moveCamera(CameraUpdateFactory.zoomTo(18));
            gaodeMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
            mListener.onLocationChanged(location);
            // Cleared here so that later fixes skip this block until setUserVisibleHint sets it
            // again.
            isFirstLoc = false;

            // 定位成功的时候才请求周边车场数据
            queryParkingInfoList(location.getLatitude(), location.getLongitude(), parkingTypeSelect);
        }
    }

    /**
     * Asks only when coarse location is missing. Because the request is made on the activity, the
     * result goes to the activity's onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, WRITE_COARSE_LOCATION_REQUEST_CODE);
        }
    }

    /**
     * 弹框引导用户去系统设置页面
     */
    private void checkGPSIsOpen() {
        // The dialog cannot be cancelled with back or an outside tap, so the user has to pick one
        // of the two buttons.
        JSLocationSysSetDialog.Builder builder = new JSLocationSysSetDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The intent starts as the location-source settings screen. On SDK 9 and above its
                // action and data are replaced with this app's details page, and on 8 and below an
                // explicit settings component is targeted; either way the result returns with
                // SYS_LOCATION_CODE.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= 9) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
                }
                startActivityForResult(intent, SYS_LOCATION_CODE);
                dialog.dismiss();
            }
        })
        .setNegativeButton("不了，谢谢", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void initScrollLayoutData() {
        // Offsets for the sheet: minimum 0, maximum half the screen height (a 1920 px screen gives
        // 960), exit 50 dp, and a 70 dp scroll length.
        mScrollDown.setScrollLength(ScreenUtils.dip2px(getActivity(), 70));
        mScrollDown.setMinOffset(0);
        mScrollDown.setMaxOffset((int) (ScreenUtil.getScreenHeight(getActivity()) * 0.5));
        mScrollDown.setExitOffset(ScreenUtil.dip2px(getActivity(), 50));
        mScrollDown.setIsSupportExit(true);
        mScrollDown.setAllowHorizontalScroll(true);
        mScrollDown.setOnScrollChangedListener(mOnScrollChangedListener);
        mScrollDown.setToExit();
        // The sheet's own background is made fully transparent; what is visible comes from the
        // list backgrounds set in the move listener.
        mScrollDown.getBackground().setAlpha(0);
        mScrollDown.setmListView(mListView);
    }

    /**
     * All three callbacks are empty; sheet state changes are handled by the OnMoveActionListener
     * set in initView.
     */
    private ScrollLayout.OnScrollChangedListener mOnScrollChangedListener = new ScrollLayout.OnScrollChangedListener() {
        @Override
        public void onChildScroll(int top) {

        }

        @Override
        public void onScrollProgressChanged(float currentProgress) {

        }

        @Override
        public void onScrollFinished(ScrollLayout.Status currentStatus) {

        }
    };

    /**
     * 车场detail
     */
    private void startDetailActivity() {
        // The object stays empty, so WEBVIEW_PARAM_INTENT carries "{}".
        JSONObject json = new JSONObject();
        Intent intent = new Intent();
        // mSelectPosition has to index mParkingList; list taps and marker taps set it before
        // calling here.
        String parkNo = mParkingList.get(mSelectPosition).getParkNo();
        String range = mParkingList.get(mSelectPosition).getRange();
        String billRuleId = mParkingList.get(mSelectPosition).getBillRuleId();
        String gps = mParkingList.get(mSelectPosition).getGps();
        String parkType = mParkingList.get(mSelectPosition).getParkType();

        // Values are concatenated as they are, for example parkNo P1 with range 350 gives
        // ...?parkCode=P1&distance=350&billRuleId=...&parkType=...&gps=....
        String urlTotal = Constants.PARK_PARK_INFO + "?parkCode=" + parkNo + "&distance=" + range + "&billRuleId=" +
                          billRuleId + "&parkType=" + parkType + "&gps=" + gps;

        intent.setClass(getActivity(), WebViewActivity.class);
        intent.putExtra("WEBVIEW_URL_INTENT", urlTotal);
        intent.putExtra("WEBVIEW_PARAM_INTENT", json.toString());
        intent.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
        intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Binds the detail card shown on a marker tap; taps on the card and on its navigation icon go
     * to onClick.
     */
    private void initParkingItemView() {
        mRlayoutParkingItem = (RelativeLayout) findContentViewById(R.id.rlayout_parking_item);
        mTvParkingName = (TextView) findContentViewById(R.id.tv_parking_name);
        mTvLeftParkingCompany = (TextView) findContentViewById(R.id.tv_left_parking_company);
        mTvParkingDesc = (TextView) findContentViewById(R.id.tv_parking_desc);
        mTvParkingLeft = (TextView) findContentViewById(R.id.tv_left_parking_count);
        mTvParkingAll = (TextView) findContentViewById(R.id.tv_all_parking_count);
        mTvParkingDistance = (TextView) findContentViewById(R.id.tv_distance);
        mTvParkingDistanceUnit = (TextView) findContentViewById(R.id.tv_distance_unit);
        mImgviewParkingNavigation = (ImageView) findContentViewById(R.id.imgview_parking_navigation);

        // 推荐类型
        mTvRecommendTip = (TextView) findContentViewById(R.id.tv_recommend_tip);
        mTvIndoorTip = (TextView) findContentViewById(R.id.tv_indoor_tip);
        mTvRoadTip = (TextView) findContentViewById(R.id.tv_road_tip);
        mTvChargeTip = (TextView) findContentViewById(R.id.tv_charge_tip);
        mTvWithholdingTip = (TextView) findContentViewById(R.id.tv_withholding_tip);
        mTvMonthcardTip = (TextView) findContentViewById(R.id.tv_monthcard_tip);
        mTvRentTip = (TextView) findContentViewById(R.id.tv_rent_tip);

        mRlayoutParkingItem.setOnClickListener(this);
        mImgviewParkingNavigation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opens the type chooser, with the icon for the current parkingTypeSelect highlighted.
            case R.id.btn_all : // 显示车位类型选择
                showParkingType(true);
                break;
            case R.id.imgview_parking_navigation:
                // Uses mSelectPosition, which the marker tap that opened this card has set.
                showNavigationSheetDialog(mParkingList.get(mSelectPosition).getParkLatitude(),
                        mParkingList.get(mSelectPosition).getParkLongtitude(), mParkingList.get(mSelectPosition).getAddress());
                break;
            case R.id.iv_speech_recognition:
                // Speech search uses the same request code as text search, so onActivityResult
                // handles its result the same way.
                mRlayoutParkingItem.setVisibility(View.GONE);
                isClickMarker = false;
                Intent intent = new Intent(getActivity(), SearchParkingActivity.class);
                intent.putExtra("isSpeechRecognition", true);
                startActivityForResult(intent, CODE_RESULT_FOR_PARKING_SEARCH);
                break;
            case R.id.layout_type_parking:
                showParkingType(false);
                break;
            case R.id.rl_charge:
                // Flips between "0" and "1"; any value other than "0" becomes "0".
                if (StringUtils.isEquals(chargingTypeSelect, "0")) {
                    chargingTypeSelect = "1";
                } else  {
                    chargingTypeSelect = "0";
                }
                showChargingTypeSelected(chargingTypeSelect);
                // The filter is applied to the response on the client, so the charge toggle only
                // takes effect through a fresh query around the current location with the current
                // type.
                if (StringUtils.isEquals(parkingTypeSelect, "01")) {
                    if (mCurrntLocation != null) {
                        queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, "01");
                    }
                } else if (StringUtils.isEquals(parkingTypeSelect, "02")) {
                    if (mCurrntLocation != null) {
                        queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, "02");
                    }
                } else if (StringUtils.isEquals(parkingTypeSelect, "")) {
                    if (mCurrntLocation != null) {
                        queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, "");
                    }
                }
                break;
            case R.id.rl_close_parklist:
                // Repeats the view changes of the ON_MOVE_TO_OPEN branch, then opens the sheet.
                mRalyoutDataResult.setVisibility(View.VISIBLE);
                mViewParkUnderLine.setVisibility(View.VISIBLE);
                mRlCloseParklist.setVisibility(View.GONE);
                mListView.setBackground(getResources().getDrawable(R.drawable.shape_top_radius_style));
                mListView.setBackground(getResources().getDrawable(R.drawable.shape_white));
                mScrollDown.setToOpen();
                break;
            case R.id.rl_relocation: // 点击重新定位,定位不到时执行下面的方法
                if (gaodeLatlng == null) {
                    // No fix yet, so there is nothing to pan to.
                } else {
                    // (0, 0) is what a failed fix stores, so the settings dialog is offered
                    // instead of panning.
                    if (gaodeLatlng.latitude == 0 && gaodeLatlng.longitude == 0) {
                        checkGPSIsOpen();
                    } else {
                        // The pan triggers onCameraChangeFinish, which queries again only if the
                        // target is 2500 m or more from mLastCenterLatLng.
                        gaodeMap.animateCamera(CameraUpdateFactory.changeLatLng(gaodeLatlng));
                        isMapStatusChange = false;
                    }
                }
                break;
            case R.id.rl_surround_back:
                // Posted on EventBus for another component; this fragment only sends it.
                EventBus.getDefault().post(new SurroundBackEvent(true));
                break;
            case R.id.rl_surround_search:
                mRlayoutParkingItem.setVisibility(View.GONE);
                isClickMarker = false;
                Intent searchIntent = new Intent(getActivity(), SearchParkingActivity.class);
                startActivityForResult(searchIntent, CODE_RESULT_FOR_PARKING_SEARCH);
                break;
            case R.id.rlayout_merchats_item:
                startDetailActivity();
                break;
            case R.id.rlayout_parking_item: // 点击地图marker下方车场详情，车场详情界面
                startDetailActivity();
                break;
            case R.id.rlayout_query_data_result:  // 展开底部车场列表
                mScrollDown.setToOpen();
                break;
            case R.id.tv_parking_type_all:  //全部车场
                // Each type button hides the card and the chooser and relabels btn_all. It then
                // queries with the literal type code and only afterwards stores that code in
                // parkingTypeSelect.
                mRlayoutParkingItem.setVisibility(View.GONE);
                showParkingType(false);
                mBtnParkingTypeShow.setText("全部");
                if (mCurrntLocation != null) {
                    queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, "");
                }
                parkingTypeSelect = "";
                break;
            case R.id.tv_parking_type_side: // 路边车场
                mRlayoutParkingItem.setVisibility(View.GONE);
                showParkingType(false);
                mBtnParkingTypeShow.setText("路边");
                if (mCurrntLocation != null) {
                    queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, "01");
                }
                parkingTypeSelect = "01";
                break;
            case R.id.tv_parking_type_indoor:   // 室内车场
                mRlayoutParkingItem.setVisibility(View.GONE);
                showParkingType(false);
                mBtnParkingTypeShow.setText("车场");
                // Without braces only the query depends on mCurrntLocation; parkingTypeSelect is
                // set to "02" either way.
                if(mCurrntLocation != null)
                queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, "02");
                parkingTypeSelect = "02";
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The search text is cleared on every result, including cancelled ones; a successful
        // search sets it again below.
        mTvSearch.setText("");
        //判断是哪个Activity返回的
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_RESULT_FOR_PARKING_SEARCH:
                    try {
                        EventBus.getDefault().post(new SurroundTabGoneEvent(true));
                        // Missing extras default to 0, which gives (0, 0).
                        double latitude = data.getDoubleExtra("latitude", 0);
                        double longtitude = data.getDoubleExtra("longtitude", 0);
                        searchParkType = data.getStringExtra("parktype");
                        searchPoiName = data.getStringExtra("name");
                        if (!StringUtils.isEmpty(searchPoiName)) {
                            mTvSearch.setText(searchPoiName);
                        } else {
                            mTvSearch.setText("");
                        }
                        mMoveToLatLng = new LatLng(latitude, longtitude);
                        // Setting the centre before animateCamera makes the onCameraChangeFinish
                        // that follows find almost no distance from it, so it skips a second
                        // query; the explicit query below covers the new point.
                        mLastCenterLatLng = mMoveToLatLng;
                        gaodeMap.animateCamera(CameraUpdateFactory.changeLatLng(mMoveToLatLng));
                        mScrollDown.scrollToExit();
                        queryParkingInfoList(latitude, longtitude, parkingTypeSelect);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case SYS_LOCATION_CODE:
                // Either code restarts the location client, but only when the result is RESULT_OK.
                case WRITE_COARSE_LOCATION_REQUEST_CODE:
                    if (mLocationClient != null) {
                        mLocationClient.startLocation();
                    }
                    break;
            }
        }
    }

    /**
     * 显示收费类型车位
     */
    private void showChargingTypeSelected(String chargingType) {
        // Any value other than "0" or "1" leaves the colour and icon as they were.
        switch (chargingType) {
            case "0": // 不选择
                mTvChargeName.setTextColor(getResources().getColor(R.color.cl_333333));
                mIvChargeTip.setImageResource(R.drawable.ic_map_charge);
                break;

            case "1": // 选择
                mTvChargeName.setTextColor(getResources().getColor(R.color.cl_09B89A));
                mIvChargeTip.setImageResource(R.drawable.ic_map_charge_active);
                break;
        }
    }
    /**
     * 地图导航弹框
     */
    void showNavigationSheetDialog(final Double lat, final Double lon, String endAdress) {
        // The start point is the fix and address last stored in the application object; the
        // destination is the lot's coordinates and address.
        navPop = new NavigationPopupWindow(getActivity());
        endBean = new LatLonPointBean(lat, lon);
        startBean = new LatLonPointBean(mContext.getLocationLatitude(), mContext.getLocationLongtitude());
        startAdress = mContext.getLocationAddress();
        this.endAdress = endAdress;

        navPop.setOnItemClickListener(new NavigationPopupWindow.OnItemClickListener() {
            @Override
            public void setOnItemClick(View view) {
                TipBean start = new TipBean(startAdress, startBean);
                TipBean end = new TipBean(MapSurroundGaoDeFragment.this.endAdress, endBean);
                // start1 and end1 pass the points through MapDecryptUtil.bd_decrypt and are used
                // for the tv_open_gaode_navigation and tv_open_tencent_navigation choices;
                // tv_open_baidu_navigation receives the raw points.
                TipBean start1 = new TipBean(startAdress, MapDecryptUtil.bd_decrypt(startBean));
                TipBean end1 = new TipBean(MapSurroundGaoDeFragment.this.endAdress, MapDecryptUtil.bd_decrypt(endBean));

                switch (view.getId()) {
                    case R.id.tv_open_gaode_navigation : //高德地图
                        // Each choice checks by package name that the app is installed before
                        // jumping, and otherwise shows a toast.
                        if(MapDecryptUtil.checkApkExist(mContext, "com.autonavi.minimap")){
                            MapDecryptUtil.jumpToGaodeMap(mContext, start1, end1, 0);
                        } else {
                            T.showLong(mContext, "您未安装高德地图哦～");
                        }

                        break;
                    case R.id.tv_open_baidu_navigation : //百度地图
                        if(MapDecryptUtil.checkApkExist(mContext, "com.baidu.BaiduMap")){
                            MapDecryptUtil.jumpToBaiduMap(mContext, start, end, "driving");
                        } else {
                            T.showLong(mContext, "您未安装百度地图哦～");
                        }
                        break;

                    case R.id.tv_open_tencent_navigation : //腾讯地图
                        if(MapDecryptUtil.checkApkExist(mContext, "com.tencent.map")){
                            MapDecryptUtil.jumpToTengxunMap(mContext, start1, end1);
                        } else {
                            T.showLong(mContext, "您未安装腾讯地图哦～");
                        }
                        break;

                    case R.id.img_navi_close : //关闭
                        navPop.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * 显示车位类型
     * @param isShow
     */
    private void showParkingType(boolean isShow) {
        if (isShow) {
            // Only the chooser item that matches parkingTypeSelect gets its _select drawable; any
            // value other than "", "01" or "02" leaves the icons as they were.
            mLayoutType.setVisibility(View.VISIBLE);
            switch (parkingTypeSelect) {
                case "":

                    Drawable drawableTypeAll = getResources().getDrawable(R.drawable.ic_map_park_all_select);
                    // setCompoundDrawables draws nothing without bounds, so each drawable is given
                    // its minimum size first.
                    drawableTypeAll.setBounds(0, 0, drawableTypeAll.getMinimumWidth(), drawableTypeAll.getMinimumHeight());
                    mTvParkingTypeAll.setCompoundDrawables( null, drawableTypeAll, null, null);

                    Drawable drawableTypeSide = getResources().getDrawable(R.drawable.ic_map_park_side);
                    drawableTypeSide.setBounds(0, 0, drawableTypeSide.getMinimumWidth(), drawableTypeSide.getMinimumHeight());
                    mTvRoadsideParkingType.setCompoundDrawables( null, drawableTypeSide, null, null);

                    Drawable drawableTypeIndoor = getResources().getDrawable(R.drawable.ic_map_park_indoor);
                    drawableTypeIndoor.setBounds(0, 0, drawableTypeIndoor.getMinimumWidth(), drawableTypeIndoor.getMinimumHeight());
                    mTvIndoorParkingType.setCompoundDrawables( null, drawableTypeIndoor, null, null );

                    break;
                case "01":

                    Drawable drawableTypeAll1 = getResources().getDrawable(R.drawable.ic_map_park_all);
                    drawableTypeAll1.setBounds(0, 0, drawableTypeAll1.getMinimumWidth(), drawableTypeAll1.getMinimumHeight());
                    mTvParkingTypeAll.setCompoundDrawables( null, drawableTypeAll1, null, null);

                    Drawable drawableTypeSide1 = getResources().getDrawable(R.drawable.ic_map_park_side_select);
                    drawableTypeSide1.setBounds(0, 0, drawableTypeSide1.getMinimumWidth(), drawableTypeSide1.getMinimumHeight());
                    mTvRoadsideParkingType.setCompoundDrawables( null, drawableTypeSide1, null, null);

                    Drawable drawableTypeIndoor1 = getResources().getDrawable(R.drawable.ic_map_park_indoor);
                    drawableTypeIndoor1.setBounds(0, 0, drawableTypeIndoor1.getMinimumWidth(), drawableTypeIndoor1.getMinimumHeight());
                    mTvIndoorParkingType.setCompoundDrawables( null, drawableTypeIndoor1, null, null );

                    break;
                case "02":

                    Drawable drawableTypeAll2 = getResources().getDrawable(R.drawable.ic_map_park_all);
                    drawableTypeAll2.setBounds(0, 0, drawableTypeAll2.getMinimumWidth(), drawableTypeAll2.getMinimumHeight());
                    mTvParkingTypeAll.setCompoundDrawables( null, drawableTypeAll2, null, null);

                    Drawable drawableTypeSide2 = getResources().getDrawable(R.drawable.ic_map_park_side);
                    drawableTypeSide2.setBounds(0, 0, drawableTypeSide2.getMinimumWidth(), drawableTypeSide2.getMinimumHeight());
                    mTvRoadsideParkingType.setCompoundDrawables( null, drawableTypeSide2, null, null);

                    Drawable drawableTypeIndoor2 = getResources().getDrawable(R.drawable.ic_map_park_indoor_select);
                    drawableTypeIndoor2.setBounds(0, 0, drawableTypeIndoor2.getMinimumWidth(), drawableTypeIndoor2.getMinimumHeight());
                    mTvIndoorParkingType.setCompoundDrawables( null, drawableTypeIndoor2, null, null );
                    break;
            }

        } else {
            mLayoutType.setVisibility(View.GONE);
        }
    }


    /**
     * 周边车场数据
     *
     * @param latitude     纬度
     * @param longitude    经度
     * @param parkType     停车场类型：01-路边停车场；02-封闭停车场
     */
    private void queryParkingInfoList(double latitude, double longitude, String parkType) {
        try{
            JSONObject json = new JSONObject();
            json.put("appVersion", "jstc.v3.0.0");
            json.put("clientId", mContext.getClientId());
            json.put("deviceType", "1");
            // The gps field is "longitude,latitude"; for example latitude 22.3 and longitude 114.1
            // are sent as "114.1,22.3".
            json.put("gps", longitude + "," + latitude);
            json.put("range", "10000");
            json.put("parkType", parkType);
            json.put("topAccount", "1");

            // The callbacks run off the UI thread, so every view and list change is wrapped in
            // runOnUiThread.
            HttpUtils.sendHttpRequest(Constants.QUERY_PARKING_LIST, json.toString(), new CommonHttpCallback(getActivity()) {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty list passed to drawParkingMarkerStateIcon removes the old
                            // markers and adds none.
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
                        // The empty-state update is queued before the throw, so it still runs.
                        throw new IOException("Unexpected code " + response);
                    } else {
                        // The body is read here, off the UI thread. An empty body schedules
                        // nothing, so the previous list and markers stay.
                        final String responseData = response.body().string();
                        if (!StringUtils.isEmpty(responseData)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        mParkingList.clear();
                                        Log.d("TAG", "responseData:" + responseData);
                                        JSONObject jsonRoot = new JSONObject(responseData);
                                        // getString returns text whether "data" holds a nested
                                        // object or a JSON string, and that text is then parsed
                                        // again as an object.
                                        String dataJSON = jsonRoot.getString("data");
                                        JSONObject jsonObject = new JSONObject(dataJSON);
                                        // optJSONArray returns null when the key is missing;
                                        // length() then throws, and the catch below shows the
                                        // empty state.
                                        JSONArray jsonArray = jsonObject.optJSONArray("queryParkListBeanList");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject parkJson = jsonArray.getJSONObject(i);
                                            Gson gson = new Gson();
                                            ParkingNewInfo park = gson.fromJson(parkJson.toString(), new TypeToken<ParkingNewInfo>(){}.getType());
                                            // 记录车场在数据集合中的位置，推荐车场列表和所有车场按车场位置显示marker红点
                                            park.setParkInListIndex(mParkingList.size());

                                            // The charge filter takes precedence over the
                                            // recommended-only filter; with neither active, every
                                            // lot is kept.
                                            if (StringUtils.isEquals(chargingTypeSelect, "1")) { // 收费车场
                                                if (StringUtils.isEquals(park.getIfFav(), "1")) {
                                                    mParkingList.add(park);
                                                }
                                            } else if (isShowRecommendParking){
                                                if (StringUtils.isEquals(parkJson.optString("isRecommend"), "1")) {
                                                    mParkingList.add(park);
                                                }
                                            } else {
                                                mParkingList.add(park);
                                            }
                                        }
                                        mScrollDown.setVisibility(View.VISIBLE);
                                        if(isScrollToClose) {
                                            mRlCloseParklist.setVisibility(View.VISIBLE);
                                        } else {
                                            mRlCloseParklist.setVisibility(View.GONE);
                                        }

                                        // With no lots kept, the count is set to 0 and the sheet
                                        // is hidden; otherwise the sheet scrolls open and shows
                                        // the count.
                                        if (ListUtils.isEmpty(mParkingList)) {  // 没有任何车场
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
                                        // Markers are redrawn before the adapter update;
                                        // drawParkingMarkerStateIcon also hands the list to the
                                        // adapter itself.
                                        drawParkingMarkerStateIcon(mParkingList);

                                        mListView.setAdapter(mParkingAdapter);
                                        mParkingAdapter.setParkingList(mParkingList);
                                    } catch (Exception e) {
                                        // Any parse or model error lands here, including errors
                                        // thrown while markers are drawn, such as a non-numeric
                                        // space count, and the screen is reset to the empty state.
                                        e.printStackTrace();
                                        mParkingList.clear();
                                        isQueryDataNull = true;
                                        mRlCloseParklist.setVisibility(View.GONE);
                                        mRlNoParkData.setVisibility(View.VISIBLE);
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
                }
            });
        } catch (Exception e) {
            // Only errors while building the request body reach this catch; network failures go to
            // onFailure.
            e.printStackTrace();
        }
    }

    /**
     * 绘制车场showMarker，未选中标记
     */
    private void drawParkingMarkerStateIcon(ArrayList<ParkingNewInfo> parkingList) {
        // Old markers are destroyed before new ones are added, so the map never shows two sets.
        // The markers come from mParkingList, while the parameter only reaches the adapter.
        if (!ListUtils.isEmpty(mMarkerList)) {
            for (Marker marker :mMarkerList) {
                marker.destroy();
            }
            mMarkerList.clear();
            isClickMarker = false;
        }
        addMarkers();
        // Selection is reset to the first marker: both indexes become 0, its unselected icon is
        // kept in mLastBitmapDescriptor, and the selected icon is set. With three lots, marker "0"
        // is drawn selected and markers 1 and 2 are not.
        mItemPosition = 0;
        mLastBeforeIndex = 0;
        mParkingAdapter.setParkingList(parkingList);
        mLastBeforeIndex = mItemPosition;
        if (mMarkerList.size() > 0) {
            mLastBitmapDescriptor =  mMarkerList.get(mItemPosition).getOptions().getIcon();
        }
        if (mParkingList.size() > 0) {
            mMarkerList.get(mItemPosition).setIcon(getSelectMarker(mItemPosition,  true));
        }
    }

    /**
     * 批量添加Marker
     */
    private void addMarkers() {
        int markerIndex = 0;
        for(ParkingNewInfo parkingNewInfo : mParkingList) {
            parkingNewInfo.getBalanceSpaceNum();
            double parkLongtitude = 0;
            double parkLatitude = 0;
            if(!StringUtils.isEmpty(parkingNewInfo.getGps())){
                // gps is "longitude,latitude", so "114.1,22.3" gives LatLng(22.3, 114.1). An empty
                // gps leaves the marker at (0, 0).
                String[] parts = parkingNewInfo.getGps().split(",");
                parkLongtitude = Double.valueOf(parts[0]);
                parkLatitude = Double.valueOf(parts[1]);
            }

            LatLng latLng = new LatLng(parkLatitude, parkLongtitude);  // 防止经纬度倒装
            // Each icon is the unselected layout, filled by getMarkerDrawable and then turned into
            // a bitmap.
            final View view = ((LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_map_unselect_marker, null);
            // 设置车场图标
            ImageView iconImageView = (ImageView) view.findViewById(R.id.iv_marker);
            TextView markerText = (TextView) view.findViewById(R.id.tv_carseatLeft_num);
            Drawable markerDrawble = getMarkerDrawable(parkingNewInfo, markerText, false);
            iconImageView.setImageDrawable(markerDrawble);

            // The title stores the list index as text, which onMarkerClick parses back. zIndex 2 ×
            // index stacks later markers above earlier ones, and the anchor sets the point at
            // horizontal centre, 20% down the image.
            Marker marker =gaodeMap.addMarker(new MarkerOptions().position(latLng).anchor(0.5f,  0.2f).
                            draggable(false).zIndex(markerIndex * 2).infoWindowEnable(false).title(markerIndex + "").
                            icon(BitmapDescriptorFactory.fromBitmap(getBitmapFromView(view))));
            // Info windows are switched off, so a tap shows only the detail card from
            // onMarkerClick.
            marker.hideInfoWindow();
            marker.setInfoWindowEnable(false);
            mMarkerList.add(marker);
            markerIndex++;
        }
    }

    private BitmapDescriptor getSelectMarker(int position, boolean isSelect) {
        // Returns null when the position is greater than the list size.
        if (mParkingList.size() < position) {
            return null;
        }
        final View view;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE);

        // A fresh icon is inflated from either the selected or the unselected layout, with the
        // same drawable and count text rules as addMarkers.
        if (isSelect) {
            view = inflater.inflate(R.layout.view_map_select_marker, null);
        } else {
            view = inflater.inflate(R.layout.view_map_unselect_marker, null);
        }
        // 设置车场图标
        ImageView iconImageView = (ImageView) view.findViewById(R.id.iv_marker);
        TextView markerText = (TextView) view.findViewById(R.id.tv_carseatLeft_num);
        Drawable markerDrawble = getMarkerDrawable(mParkingList.get(position), markerText, isSelect);
        iconImageView.setImageDrawable(markerDrawble);

        return BitmapDescriptorFactory.fromBitmap(getBitmapFromView(view));
    }


    private Bitmap getBitmapFromView(View view) {
        // Any earlier cache is dropped first. The view is measured with UNSPECIFIED so it takes
        // its natural size, laid out at that size, and then read from its drawing cache as the
        // bitmap.
        view.destroyDrawingCache();
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    /**
     * 根据地下车场车位缺省状态显示MarkerIcon
     */
    private Drawable getMarkerDrawable(final ParkingNewInfo parkingNewInfo, TextView tvDisplayNum, boolean isSelect) {
        Drawable imageDrawable = null;
        // Both counts go through Integer.parseInt, so non-numeric text throws
        // NumberFormatException to the caller.
        int balanceSpaceNum = Integer.parseInt(parkingNewInfo.getBalanceSpaceNum());
        int totalSpaceNum = Integer.parseInt(parkingNewInfo.getTotalSpaceNum());

        Double balanceSpaceRate = 0.0;
        // A total of zero or less is treated as ratio 0, which takes the full branch.
        if (totalSpaceNum <= 0) {
            balanceSpaceRate = 0.0;
        } else {
            balanceSpaceRate = MathematicsUtils.integerDivision(balanceSpaceNum, totalSpaceNum, 2);
        }

        // Bands: above 0.5 up to 1 is plenty, above 0 up to 0.05 is nearly empty, exactly 0 is
        // full, and everything else falls to the last branch. That includes ratios above 1: 120
        // free of 100 gives 1.2 and shows "99+".
        if (balanceSpaceRate > 0.5 && balanceSpaceRate <= 1 ) { // (100%, 50%)
            // An ifFav other than "0" or "1" leaves imageDrawable null in every band, so the
            // marker image stays empty.
            if (StringUtils.isEquals(parkingNewInfo.getIfFav(), "0")) {
                if (isSelect) {
                    imageDrawable = getResources().getDrawable(R.drawable.ic_parking_enough_select);
                } else {
                    imageDrawable = getResources().getDrawable(R.drawable.ic_parking_enough_unselect);
                }
            } else if (StringUtils.isEquals(parkingNewInfo.getIfFav(), "1")) {
                if(isSelect) {
                    imageDrawable = getResources().getDrawable(R.drawable.ic_charge_enough_select);
                } else {
                    imageDrawable = getResources().getDrawable(R.drawable.ic_charge_enough_unselect);
                }
            }
            // Counts above 99 are capped in the text, so 150 shows "99+".
            if (balanceSpaceNum > 99) {
                tvDisplayNum.setText("99+");
            } else {
                tvDisplayNum.setText(balanceSpaceNum +"");
            }
        } else if (balanceSpaceRate <= 0.05 && balanceSpaceRate > 0) { // (5%, 0)
            if (StringUtils.isEquals(parkingNewInfo.getIfFav(), "0")) {
                if (isSelect) {
                    imageDrawable = getResources().getDrawable(R.drawable.ic_parking_empty_select);
                } else {
                    imageDrawable = getResources().getDrawable(R.drawable.ic_parking_empty_unselect);
                }
            } else if (StringUtils.isEquals(parkingNewInfo.getIfFav(), "1")) {
                if (isSelect) {
                    imageDrawable = getResources().getDrawable(R.drawable.ic_charge_empty_select);
                } else {
                    imageDrawable = getResources().getDrawable(R.drawable.ic_charge_empty_unselect);
                }
            }
            if (balanceSpaceNum > 99) {
                tvDisplayNum.setText("99+");
            } else {
                tvDisplayNum.setText(balanceSpaceNum + "");
            }
        } else if (balanceSpaceRate == 0) { // 车位已满
            if (StringUtils.isEquals(parkingNewInfo.getIfFav(), "0")) {
                if(isSelect) {
                    imageDrawable = getResources().getDrawable(R.drawable.ic_parking_enough_all_select);
                } else {
                    imageDrawable = getResources().getDrawable(R.drawable.ic_parking_enough_all_unselect);
                }
            } else if (StringUtils.isEquals(parkingNewInfo.getIfFav(), "1")) {
                if (isSelect) {
                    // For ifFav "1", a full lot reuses the nearly-empty charge drawables; only the
                    // text "满" tells the two apart.
                    imageDrawable = getResources().getDrawable(R.drawable.ic_charge_empty_select);
                } else {
                    imageDrawable = getResources().getDrawable(R.drawable.ic_charge_empty_unselect);
                }
            }
            tvDisplayNum.setText("满");
        } else { // (5%, 50%]
            if (StringUtils.isEquals(parkingNewInfo.getIfFav(), "0")) {
                if (isSelect) {
                    imageDrawable = getResources().getDrawable(R.drawable.ic_parking_lack_select);
                } else {
                    imageDrawable = getResources().getDrawable(R.drawable.ic_parking_lack_unselect);
                }
            } else if (StringUtils.isEquals(parkingNewInfo.getIfFav(), "1")) {
                if (isSelect) {
                    imageDrawable = getResources().getDrawable(R.drawable.ic_charge_lack_select);
                } else {
                    imageDrawable = getResources().getDrawable(R.drawable.ic_charge_lack_unselect);
                }
            }
            if (balanceSpaceNum > 99) {
                tvDisplayNum.setText("99+");
            } else {
                tvDisplayNum.setText(balanceSpaceNum + "");
            }
        }
        return imageDrawable;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        gaodeMapView.onDestroy();
        // Stops the periodic fixes started in initMapViewData.
        mLocationClient.onDestroy();
        if(mLastBitmapDescriptor != null) {
            // Releases the remembered icon of the last selected marker.
            mLastBitmapDescriptor.recycle();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        gaodeMapView.onResume();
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
     * 显示推荐的车场
     */
    public void onEventMainThread(ShowSurrounFragmentEvent event) {
        // The value is read when the next query response is filtered; it starts no query itself.
        isShowRecommendParking = event.isRecommendParking();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions dispatches the result through the permission proxy to the @PermissionGrant
        // or @PermissionDenied method for REQUECT_CODE_LOCATION.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 授权定位成功的回调，处理业务
     */
    @PermissionGrant(REQUECT_CODE_LOCATION)
    public void requestLocationSuccess() {
        // Only the flag is stored; no location request or query follows.
        permissionLocation=true;
    }

    /**
     * 授权定位失败，处理业务
     */
    @PermissionDenied(REQUECT_CODE_LOCATION)
    public void requestLocationFailed() {
        permissionLocation = false;
    }

    /**
     * 点击事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // The title is parsed back into the list index; with an empty list the tap changes
        // nothing. isClickMarker keeps the card visible when the camera move ends, unless that
        // move starts a new query.
        if (!ListUtils.isEmpty(mParkingList)) {
            mRlayoutParkingItem.setVisibility(View.VISIBLE);
            isClickMarker = true;

            mScrollDown.setToExit();
            showParkingDetail(Integer.valueOf(marker.getTitle()));
            mSelectPosition = Integer.valueOf(marker.getTitle());
            mScrollDown.setVisibility(View.GONE);
        }
        // Returning false lets the map's default marker handling run as well.
        return false;
    }

    private void showParkingDetail(int position) {
        ParkingNewInfo parkingDetailInfo = mParkingList.get(position);
        if (parkingDetailInfo != null) {

            mTvParkingName.setText(mParkingList.get(position).getParkName());

            // 免费时长与起步价描述
            if (Float.valueOf(mParkingList.get(position).getFreeTime()) > 0 && Float.valueOf(mParkingList.get(position).getFirstRoundFee()) > 0) {
                mTvParkingDesc.setText("免费时长" + mParkingList.get(position).getFreeTime() + "分钟,起步价" + StringUtils.convertPenny(mParkingList.get(position).getFirstRoundFee()));
            } else if (Float.valueOf(mParkingList.get(position).getFreeTime()) > 0) {
                mTvParkingDesc.setText("免费时长" + mParkingList.get(position).getFreeTime() + "分钟");
            } else if (Float.valueOf(mParkingList.get(position).getFirstRoundFee()) > 0) {
                mTvParkingDesc.setText("起步价" + StringUtils.convertPenny(mParkingList.get(position).getFirstRoundFee()));
            } else {
                mTvParkingDesc.setText("");
            }

            mTvParkingLeft.setText(mParkingList.get(position).getBalanceSpaceNum());                    // 剩余车位
            mTvParkingAll.setText("/共" + mParkingList.get(position).getTotalSpaceNum() + "车位");        // 车位总数

            // 选中车位的距离单位m
            Double rangeValue = Double.valueOf(mParkingList.get(position).getRange());
            // The range is truncated to whole metres, so "350.7" becomes 350.
            int distance = rangeValue.intValue();

            // At most four tags are allowed. For a road lot with every flag "1": road makes 1,
            // charge 2, withholding 3 and month card 4, so the rent check sees 4 and hides rent.
            // The first tag shown keeps its layout style, and later ones are restyled.
            int recommentTotal = 0;     // 已显示的标签数量
            boolean  isFirstLineShow = false;
            // Here parkType is "1" or "2", unlike the "01" and "02" codes used in queries; any
            // other value leaves both type tags as they were.
            if (mParkingList.get(position).getParkType().equals("1")) {  // 路边车场
                mTvRoadTip.setVisibility(View.VISIBLE);
                mTvIndoorTip.setVisibility(View.GONE);
                isFirstLineShow = true;
                recommentTotal = recommentTotal + 1;
            } else if (mParkingList.get(position).getParkType().equals("2")) {
                mTvRoadTip.setVisibility(View.GONE);
                mTvIndoorTip.setVisibility(View.VISIBLE);
                isFirstLineShow = true;
                recommentTotal = recommentTotal + 1;
            }

            // 优先推荐车场类型，先隐藏上一个车场的标签
            mTvChargeTip.setVisibility(View.GONE);
            mTvWithholdingTip.setVisibility(View.GONE);
            mTvMonthcardTip.setVisibility(View.GONE);
            mTvRentTip.setVisibility(View.GONE);
            if (mParkingList.get(position).getIfFav().equals("1")) {  // 可收费
                if (recommentTotal < 4) {
                    recommentTotal = recommentTotal + 1;
                    if (isFirstLineShow) {
                        mTvChargeTip.setBackground(mContext.getResources().getDrawable(R.drawable.shape_gray_border_style));
                        mTvChargeTip.setTextColor(mContext.getResources().getColor(R.color.cl_888888));
                    } else {
                        isFirstLineShow = true;
                    }
                    mTvChargeTip.setVisibility(View.VISIBLE);
                }
            }
            if (mParkingList.get(position).getIfHold().equals("1")) { // 可代缴
                if (recommentTotal < 4) {
                    recommentTotal = recommentTotal + 1;
                    if (isFirstLineShow) {
                        mTvWithholdingTip.setBackground(mContext.getResources().getDrawable(R.drawable.shape_gray_border_style));
                        mTvWithholdingTip.setTextColor(mContext.getResources().getColor(R.color.cl_888888));
                    } else {
                        isFirstLineShow = true;
                    }
                    mTvWithholdingTip.setVisibility(View.VISIBLE);
                }
            }
            if (mParkingList.get(position).getIfMonth().equals("1")) { // 可购买月卡
                if (recommentTotal < 4) {
                    recommentTotal = recommentTotal + 1;
                    if (isFirstLineShow) {
                        mTvMonthcardTip.setBackground(mContext.getResources().getDrawable(R.drawable.monthcard_border_style));
                        mTvMonthcardTip.setTextColor(mContext.getResources().getColor(R.color.cl_5494FF));
                    } else {
                        isFirstLineShow = true;
                    }
                    mTvMonthcardTip.setVisibility(View.VISIBLE);
                }
            }
            if (mParkingList.get(position).getIfBook().equals("1")) { // 可预约
                if (recommentTotal < 4) {
                    if (isFirstLineShow) {
                        mTvRentTip.setBackground(mContext.getResources().getDrawable(R.drawable.shape_gray_border_style));
                        mTvRentTip.setTextColor(mContext.getResources().getColor(R.color.cl_888888));
                    }
                    mTvRentTip.setVisibility(View.VISIBLE);
                }
            }


            // Distances of 1100 m or more are shown in km with one decimal, so 2345 becomes 2.345
            // before formatting. 1000 to 1099 shows "1" km, and anything lower is shown in metres,
            // such as 800 m.
            if (distance >= 1100) {         // [1.1, + 无穷]
                double disKm = distance/1000.0;
                mTvParkingDistance.setText(DecimalFormatUtils.changeOneDecimalPoint(disKm));
                mTvParkingDistanceUnit.setText("km");
            } else if (distance >= 1000 && distance < 1100) { // [1, 1.1)
                mTvParkingDistance.setText("1");
                mTvParkingDistanceUnit.setText("km");
            } else { //[0, 1)
                mTvParkingDistance.setText(distance + "");
                mTvParkingDistanceUnit.setText("m");
            }

            // 是否推荐, 1：推荐，0：不推荐
            if (StringUtils.isEquals(mParkingList.get(position).getIfRecommend(), "1")) {
                mTvRecommendTip.setVisibility(View.VISIBLE);
            } else {
                mTvRecommendTip.setVisibility(View.GONE);
            }

            // With no free spaces, the count and its label turn grey.
            if (Integer.parseInt(mParkingList.get(position).getBalanceSpaceNum()) > 0) {
                mTvLeftParkingCompany.setTextColor(getResources().getColor(R.color.cl_333333));
                mTvParkingLeft.setTextColor(getResources().getColor(R.color.cl_333333));
            } else {
                mTvLeftParkingCompany.setTextColor(getResources().getColor(R.color.cl_999999));
                mTvParkingLeft.setTextColor(getResources().getColor(R.color.cl_999999));
            }

            // 改变动态marker显示
            switchDynicMarkerDisplay(position);
        }
    }

    /**
     * 点击地图marker，车场详情变换
     */
    private void switchDynicMarkerDisplay(int index) {
        // Tapping marker 2 while 0 is selected gives marker 0 back the icon stored earlier, stores
        // marker 2's icon from its options, and sets marker 2 to the selected look. Tapping the
        // same marker again only rebuilds its selected icon.
        mItemPosition = index;
        if (mLastBeforeIndex != mItemPosition) {
            mMarkerList.get(mLastBeforeIndex).setIcon(mLastBitmapDescriptor);
            mLastBitmapDescriptor = mMarkerList.get(mItemPosition).getOptions().getIcon();
        }
        BitmapDescriptor selectMarker = getSelectMarker(mItemPosition, true);
        mMarkerList.get(mItemPosition).setIcon(selectMarker);
        mLastBeforeIndex = mItemPosition;
    }

    /**
     * 对应地图，地图缩放的监听
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Only logs; all the work is done when the move finishes.
        Log.d("TAG", "onCameraChange is run");
    }

    /**
     * 对应地图，地图缩放的监听
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

        // Any camera move not caused by a marker tap hides the detail card.
        if (!isClickMarker) {
            mRlayoutParkingItem.setVisibility(View.GONE);
        }
        // The compare is >= 0 when the distance is 2500 m or more; a 3 km pan queries around the
        // new centre, a 1 km pan does not.
        if (mLastCenterLatLng == null ||  Float.compare(AMapUtils.calculateLineDistance(cameraPosition.target, mLastCenterLatLng), 2500) >= 0) {
            queryParkingInfoList(cameraPosition.target.latitude, cameraPosition.target.longitude, parkingTypeSelect);
            mLastCenterLatLng = cameraPosition.target;
            // After a new query, the card is hidden and the marker-tap state is cleared even if a
            // marker was just tapped.
            isClickMarker = false;
            mRlayoutParkingItem.setVisibility(View.GONE);
        }
    }


}
