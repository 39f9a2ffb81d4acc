package com.galsatix.hktc.activity.homepage;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galsatix.hktc.R;
import com.galsatix.hktc.activity.CaptureActivity;
import com.galsatix.hktc.activity.HomepageFragmentActivity;
import com.galsatix.hktc.activity.base.BaseJSGoodFragment;
import com.galsatix.hktc.activity.base.WebViewActivity;
import com.galsatix.hktc.adapter.HomeParkingAdapter;
import com.galsatix.hktc.adapter.MainNewsAdapter;
import com.galsatix.hktc.adapter.ParkingAdapter;
import com.galsatix.hktc.base.GlobalApplication;
import com.galsatix.hktc.bean.BannerAdInfo;
import com.galsatix.hktc.bean.LatLonPointBean;
import com.galsatix.hktc.bean.MainNewsInfo;
import com.galsatix.hktc.bean.ParkRecord;
import com.galsatix.hktc.bean.ParkingNewInfo;
import com.galsatix.hktc.bean.TipBean;
import com.galsatix.hktc.bean.UserPageInfo;
import com.galsatix.hktc.bean.VersionInfo;
import com.galsatix.hktc.callback.CommonHttpCallback;
import com.galsatix.hktc.common.Constants;
import com.galsatix.hktc.http.HttpUtils;
import com.galsatix.hktc.util.MapDecryptUtil;
import com.galsatix.hktc.util.ScreenUtils;
import com.galsatix.hktc.util.StringUtils;
import com.galsatix.hktc.util.T;
import com.galsatix.hktc.view.CompoundListView;
import com.galsatix.hktc.view.ImageCycleView;
import com.galsatix.hktc.view.MyScrollView;
import com.galsatix.hktc.view.NavigationPopupWindow;
import com.galsatix.jsjklibrary.connective.HttpPostRequestCommon;
import com.galsatix.jsjklibrary.utils.GeneralUtil;
import com.galsatix.jsjklibrary.utils.JSUtils;
import com.galsatix.jsjklibrary.utils.ListUtils;
import com.zhy.m.permission.MPermissions;

import io.dcloud.common.util.ReflectUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click receiver for the ongoing-parking pager pages and as the receiver of AMap
 * weather results. View fields are found in initView, list fields are created in initData, and the
 * network callbacks later swap several of them for freshly parsed lists.
 */
public class HomepageFragment extends BaseJSGoodFragment implements HomeParkingAdapter.OnHomeParkingOrderClickListener , WeatherSearch.OnWeatherSearchListener {
	private RelativeLayout mRlTitleNoLogin;
	private RelativeLayout mRlTitleHasOrder;
	private RelativeLayout mRlOrderMsgDot;
	private RelativeLayout mRlUnbindCarNo;
	private RelativeLayout mRlHomeLocationClose;
	private TextView mTvTitleUserMobile;
	private TextView mTvOrderCount;
	private TextView mTvCityWeather;

	private ImageView mImgWeather;

	private MyScrollView mMyScrollViewContent;
	/**
	 * The carousel is used only when two or more banners survive the filtering in queryBannerAd,
	 * and its item positions index mBannerAdInfoList in mAdCycleViewListener. With exactly one
	 * banner the single image below is shown instead.
	 */
	private ImageCycleView mAdView;//广告轮播图

	private ImageView mImgviewSingleAdView;//当只有一个广告条时显示

	private RelativeLayout mRlHomeNoParking;

	/**
	 * Nearby car park list; a tapped item opens startDetailActivity with its position.
	 */
	private CompoundListView mListParkInfoView;

	/**
	 * One page per ongoing parking record; the adapter behind it is rebuilt on each non-empty
	 * queryParkingStatus reply.
	 */
	private ViewPager mViewPageParkingStatus;
	private RelativeLayout mRlParkingStatus;

	private LinearLayout mLlNews;
	private CompoundListView mListNewsView;
	//停车状态显示
	private HomeParkingAdapter mInParkingPagerAdapter;
	private ParkingAdapter mParkInfoAdapter;
	private MainNewsAdapter mNewsAdapter;
	//附近车场
	private LinearLayout mLlSurroundPark;
	private TextView mTvParkingMore;
	private ImageView mImgParkingMore;
	private RelativeLayout mRlParkingMore;

	/**
	 * Gray bar that fades in while the page scrolls and repeats the unpaid count;
	 * showArrearsOrderDot writes its text and badge shape together with the header's.
	 */
	private TextView mTvGrayOrderCount;
	private RelativeLayout mRlGrayNews;
	private RelativeLayout mRlGrayNewsBg;
	//Constants
	private HttpPostRequestCommon mHttpPostRequestCommon;
    /**
     * Rebuilt by initBitmapConfig on every resume and used only to decode banner files read from
     * local storage in loadSingleAdView.
     */
    private BitmapFactory.Options mOptions;

	//Data Parameter
	private UserPageInfo mUserPageInfo;

	/**
	 * Banners of type INDEX taken from GlobalApplication, or one placeholder when none match, so
	 * the list is not empty once queryBannerAd returns.
	 */
	private ArrayList<BannerAdInfo> mBannerAdInfoList;
	/**
	 * Ongoing records (orderStatus 1). queryParkingStatus replaces the whole list with the Gson
	 * result and hands that new list to a new HomeParkingAdapter.
	 */
	private ArrayList<ParkRecord> mInParkingList;//在场记录
	/**
	 * Unpaid records (orderStatus 3). Its size sets the header badge, and a non-empty list is what
	 * lets the scroll listener show the gray bar.
	 */
	private ArrayList<ParkRecord> mArrearsInParkingList;//欠费记录
	/**
	 * Replaced by a new list object on each successful nearby-park reply, so mParkInfoAdapter sees
	 * new data only through setHomeParkingList. startDetailActivity and the navigation click read
	 * entries from this field by index.
	 */
	private ArrayList<ParkingNewInfo> mParkinfoList;
	/**
	 * Same instance the news adapter received in initData, so queryNewsList fills it in place and
	 * only has to notify the adapter.
	 */
	private ArrayList<MainNewsInfo> mNewsInfoList;

    /**
     * Kept in a field so the close button's listener can dismiss the dialog it belongs to.
     */
    private AlertDialog mUpdateDialog;

	//GPS实时获取经纬度坐标
	private LocationManager mLocationManager;
	/**
	 * Provider for system location updates: network when currently enabled, otherwise GPS.
	 * onRequestPermissionsResult may pick it again after a grant.
	 */
	private String mLocationProvider;
	/**
	 * Request code for the settings screen opened by openLocationFun; onRequestPermissionsResult
	 * also accepts it alongside LOCATION_CODE.
	 */
	private static final int SYS_LOCATION_CODE = 2;
    /**
     * Request code for the runtime location permission request made in requestGps.
     */
    public final static int LOCATION_CODE = 301;
	/**
	 * Set in initView. setUserVisibleHint sends its queries only once this is true, because those
	 * queries write to views that initView looks up.
	 */
	private boolean isStartOnCreate=false;

	/**
	 * Both are rebuilt for every weather search in getLocationWeather.
	 */
	private WeatherSearch mWeathersearch;
	private WeatherSearchQuery mWeatherQuery;

	/**
	 * At most one AMap client is held here, since initGaoDeLocation destroys the old one before
	 * assigning a new one; onStop stops it and onDestroy destroys it.
	 */
	private AMapLocationClient mLocationClient;
	private GaoDeAMapLocationListener mLocationListener;
	private AMapLocationClientOption mLocationOption;

	/**
	 * Record count of the last non-empty ongoing list from queryParkingStatus.
	 */
	private int itemCount;

	/**
	 * System fixes serve only as a trigger: their coordinates are not read, and AMap is started to
	 * produce the position that gets stored. Registered in requestGps and
	 * onRequestPermissionsResult and removed in onDestroy.
	 */
	public LocationListener mGPSLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Updates are requested with a 3000 ms minimum time and 1 m minimum distance, so each
			// such fix tears down and rebuilds the AMap client.
			if (location != null) {
				initGaoDeLocation();
			}
		}

		@Override
		public void onProviderDisabled(String provider) {}

		@Override
		public void onProviderEnabled(String provider) {}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};

	/**
	 * Inflates the content layout, looks up every view and wires the clicks. initData relies on
	 * the list views found here, and the isStartOnCreate flag set here is what lets
	 * setUserVisibleHint refresh data.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		setCustomView(R.layout.activity_home_fragment);
		isStartOnCreate=true;
		mMyScrollViewContent = (MyScrollView) findContentViewById(R.id.scrollview_content);
		mRlTitleNoLogin = (RelativeLayout) findContentViewById(R.id.rl_title_no_login);
		mRlTitleHasOrder = (RelativeLayout) findContentViewById(R.id.rl_title_has_arrears_order);
		mRlOrderMsgDot = (RelativeLayout) findContentViewById(R.id.rl_order_msg_dot);
		mRlUnbindCarNo = (RelativeLayout) findContentViewById(R.id.rl_unbind_carno);
		mRlHomeLocationClose = (RelativeLayout) findContentViewById(R.id.rl_home_location_close);
		mTvTitleUserMobile = (TextView) findContentViewById(R.id.tv_title_user_mobile);
		mTvOrderCount = (TextView) findContentViewById(R.id.tv_title_order_count);
		mTvCityWeather=(TextView)findContentViewById(R.id.tv_city_weather);
		mImgWeather=(ImageView) findContentViewById(R.id.img_weather);

		mImgviewSingleAdView = (ImageView) findContentViewById(R.id.imgview_single_ad_view);
		mAdView = (ImageCycleView) findContentViewById(R.id.ad_view);

		mViewPageParkingStatus = (ViewPager) findContentViewById(R.id.vp_parking_status_detail);
		mRlParkingStatus = (RelativeLayout) findContentViewById(R.id.rl_parking_status);

		mRlHomeNoParking = (RelativeLayout) findContentViewById(R.id.rl_home_no_parking);

		mLlSurroundPark = (LinearLayout) findContentViewById(R.id.ll_surround_park);
		mListParkInfoView = (CompoundListView) findContentViewById(R.id.list_main_owner_parking_view);
		mListNewsView = (CompoundListView) findContentViewById(R.id.list_main_news_view);
		mLlNews = (LinearLayout) findContentViewById(R.id.ll_news);

		mTvParkingMore = (TextView) findContentViewById(R.id.tv_parking_more);
		mTvGrayOrderCount = (TextView) findContentViewById(R.id.tv_top_order_count);
		mRlGrayNews = (RelativeLayout) findContentViewById(R.id.rl_gray_news);
		mRlGrayNewsBg = (RelativeLayout) findContentViewById(R.id.rl_gray_news_bg);

		mRlParkingMore = (RelativeLayout) findContentViewById(R.id.rl_parking_more);
		mImgParkingMore = (ImageView) findContentViewById(R.id.img_parking_more);
		//声明的控件要找到根视图上面的
		findContentViewById(R.id.rl_more_news).setOnClickListener(this);
		findContentViewById(R.id.rl_to_parking).setOnClickListener(this);
		findContentViewById(R.id.rl_car_no_pay).setOnClickListener(this);
		findContentViewById(R.id.img_scan_pay).setOnClickListener(this);
		findContentViewById(R.id.rl_nofeel_pay).setOnClickListener(this);
		findContentViewById(R.id.rl_my_car).setOnClickListener(this);
		findContentViewById(R.id.rl_overdue_pay).setOnClickListener(this);
		findContentViewById(R.id.rl_month_card).setOnClickListener(this);
		findContentViewById(R.id.rl_parking_record).setOnClickListener(this);
		findContentViewById(R.id.rl_query_park).setOnClickListener(this);
		findContentViewById(R.id.rl_news_more).setOnClickListener(this);
		findContentViewById(R.id.rl_open_location).setOnClickListener(this);
		// All these listeners lead to onClick, which dispatches on the view id.
		mRlParkingMore.setOnClickListener(this);
		mRlTitleNoLogin.setOnClickListener(this);
		mRlTitleHasOrder.setOnClickListener(this);
		mRlGrayNews.setOnClickListener(this);
		mRlUnbindCarNo.setOnClickListener(this);
		mImgviewSingleAdView.setOnClickListener(this);
		// Fades the gray unpaid bar in as the page scrolls, but only for a logged-in user with at
		// least one unpaid record; otherwise the bar is left as it is.
		mMyScrollViewContent.setOnScrollListener(new MyScrollView.OnScrollListener() {
			@Override
			public void onScroll(int scrollY) {
				if(mContext.isLogin() && mArrearsInParkingList.size()>0) {
					//灰色欠费提示条的背景透明度随滚动距离变化
					int titleTotalScroll = mRlGrayNews.getMeasuredHeight() + mRlGrayNews.getMeasuredHeight();
					// The fade range is twice the bar's measured height. Example: a 60 px bar
					// gives titleTotalScroll 120, so scrollY 60 sets alpha (int) (177 × 60 / 120)
					// = 88, and any scrollY above 120 holds alpha at 170.
					if (scrollY <= 0) {   //当滚到最顶部时，即title的alpha=0（完全透明）
						// At the very top the bar is hidden and fully transparent.
						mRlGrayNews.setVisibility(View.GONE);
						mRlGrayNews.setBackgroundColor(Color.argb(0, 0, 0, 0));
					} else if (scrollY > 0 && scrollY <= titleTotalScroll) { //alpha值的变化在0-255之间 
						mRlGrayNews.setVisibility(View.VISIBLE);
						mRlGrayNews.setBackgroundColor(Color.argb((int) (177 * ((float) scrollY / titleTotalScroll)), 0, 0, 0));
					} else {//滚动到一定程度之后背景保持固定透明度
						mRlGrayNews.setVisibility(View.VISIBLE);
						mRlGrayNews.setBackgroundColor(Color.argb(170, 0, 0, 0));
					}
				}
			}
		});
	}

	/**
	 * Builds the lists and adapters once per fragment instance, then starts location permission
	 * handling and the version check; unlike the other queries, these two are not repeated in
	 * onResume or setUserVisibleHint.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		//广告
		mBannerAdInfoList = new ArrayList<BannerAdInfo>();
		//新闻
		mNewsInfoList = new ArrayList<MainNewsInfo>();
		// The news adapter keeps this same list, which queryNewsList clears and refills.
		mNewsAdapter = new MainNewsAdapter(getActivity(), mNewsInfoList);
		mListNewsView.setAdapter(mNewsAdapter);
		//欠费记录
		mArrearsInParkingList = new ArrayList<ParkRecord>();
		//附近车场列表
		mParkinfoList = new ArrayList<ParkingNewInfo>();
		// The park adapter starts with this empty list; later replies hand it their new list
		// through setHomeParkingList.
		mParkInfoAdapter = new ParkingAdapter(mContext, mParkinfoList,getActivity());
		mListParkInfoView.setAdapter(mParkInfoAdapter);
		// The position indexes mParkinfoList, which has to match what the adapter is showing.
		mListParkInfoView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startDetailActivity(position);
			}
		});
		//停车状态信息
		mInParkingList = new ArrayList<ParkRecord>();
		//初始化位置
		requestGps();
		//检查APP版本信息
		queryVersionInfo();
	}

	/**
	 * Refreshes the page on each return to the screen. initBitmapConfig and the new
	 * HttpPostRequestCommon come before queryBannerAd because it may call loadSingleAdView, which
	 * uses both. User queries run only when logged in; otherwise the header is reset to its
	 * logged-out look.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Each visit starts at the top of the page.
		mMyScrollViewContent.scrollTo(0, 0);
		mHttpPostRequestCommon = new HttpPostRequestCommon(mContext);
		//启动定位
		initGaoDeLocation();

		//初始化加载图片配置
		initBitmapConfig();
		//查询Banner信息
		queryBannerAd();
		//查询新闻
		queryNewsList();
		if(mLocationClient != null){
			mLocationClient.startLocation();
		}
		if (mContext.isLogin()) {
			//1、如果获取UID正常，需要查询用户信息

			//查询用户个人信息
			queryUserCenterInfo();
			//查询欠费记录
			queryArrearsOrder();
			//停车记录状态
			queryParkingStatus();
			//查询绑定车牌
			queryMyCar();
		} else {
			//清空上一用户相关信息
			clearUserInfo();
		}
		//请求附近车场listView显示
		if (mContext!=null&&mContext.getLocationLatitude()!=0) {
			// A stored latitude of exactly 0 is taken to mean no fix yet. The AMap listener stores
			// coordinates but does not send this query itself, so the first list appears on a
			// later resume or visibility change.
			queryParkingInfoList(mContext.getLocationLatitude(), mContext.getLocationLongtitude());
		}
	}
	//定位授权请求
	private void requestGps(){
		// Picks a provider, then starts system location updates when both location permissions are
		// held, or requests them with LOCATION_CODE, the answer arriving in
		// onRequestPermissionsResult. A last known position, if one exists, starts AMap at once
		// instead of waiting for a new fix.
		mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		// The network provider when it is enabled at this moment, else GPS.
		if (mLocationManager.getProviders(true).contains(LocationManager.NETWORK_PROVIDER)) {
			mLocationProvider = LocationManager.NETWORK_PROVIDER;
		} else {
			mLocationProvider = LocationManager.GPS_PROVIDER;
		}

		// Below API 23 location permissions come with installation, so updates are requested
		// directly.
		if (Build.VERSION.SDK_INT >= 23){
			//判断是否具有权限
			if (ContextCompat.checkSelfPermission(getContext(),
					Manifest.permission.ACCESS_FINE_LOCATION)
					== PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(),
					Manifest.permission.ACCESS_COARSE_LOCATION)
					== PackageManager.PERMISSION_GRANTED) {
				//开始监听
				mLocationManager.requestLocationUpdates(mLocationProvider, 3000, 1, mGPSLocationListener);
				if (mLocationManager.getLastKnownLocation(mLocationProvider)!=null) {
					initGaoDeLocation();
				}
			}else{
				//申请权限
				ActivityCompat.requestPermissions(getActivity(), new String[]{
								Manifest.permission.ACCESS_FINE_LOCATION,
								Manifest.permission.ACCESS_COARSE_LOCATION},
						LOCATION_CODE);
			}
		}else{
			//开始监听
			mLocationManager.requestLocationUpdates(mLocationProvider, 3000, 1,mGPSLocationListener);
			if (mLocationManager.getLastKnownLocation(mLocationProvider)!=null) {
				initGaoDeLocation();
			}
		}
	}
	/**
	 * Each call destroys the previous AMap client and builds a new one, so only one runs; it is
	 * stopped in onStop and destroyed in onDestroy. It is called from onResume, from system
	 * location fixes and after a permission grant.
	 */
	private void initGaoDeLocation() {
		// Destroying the previous client first means only the newest client and listener deliver
		// fixes into this fragment.
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
		}
		//初始化定位
		mLocationListener = new GaoDeAMapLocationListener();
		mLocationClient = new AMapLocationClient(ReflectUtils.getApplicationContext());
		mLocationClient.setLocationListener(mLocationListener);
		mLocationOption = new AMapLocationClientOption();
		// Battery-saving mode with address data, because the listener stores address, city and
		// district. Fixes repeat every 60 × 1000 = 60000 ms, and each successful one reruns the
		// weather search.
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		mLocationOption.setNeedAddress(true);
		mLocationOption.setInterval(60 * 1000);
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();
	}
	private void openLocationFun(){
		// The location-settings action set here is replaced on API 9 and above, so the user lands
		// on this app's own details page; the older branch names the settings component directly.
		// In both cases the screen is started with SYS_LOCATION_CODE.
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= 9) {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= 8) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
			intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
		}
		startActivityForResult(intent, SYS_LOCATION_CODE);
	}
	/**
	 * 天气查询
	 * */
	private void  getLocationWeather(String city){
		// Live weather for the city name from the AMap fix, searched asynchronously; the result
		// arrives in onWeatherLiveSearched on this fragment.
		mWeatherQuery = new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE);
		mWeathersearch=new  WeatherSearch(getActivity());
		mWeathersearch.setOnWeatherSearchListener(this);
		mWeathersearch.setQuery(mWeatherQuery);
		mWeathersearch.searchWeatherAsyn(); //异步搜索
	}
	@Override
	public void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode) {
		// Only rCode 1000 with a live result updates the line; any other reply leaves the previous
		// text and icon in place.
		if (rCode == 1000) {
			if (result != null && result.getLiveResult() != null) {
				LocalWeatherLive weatherlive = result.getLiveResult();
					// Combines the district stored by the location listener with the temperature:
					// a temperature of "25" is shown as the district name, a space and "25°C".
					mTvCityWeather.setText(mContext.getLocationDistrict()+" "+weatherlive.getTemperature()+"°C");
					String weather=weatherlive.getWeather();
					showWeatherLogo(weather);
			}
		}
	}
	/**
	 * Only live weather is queried in getLocationWeather, so forecast results are ignored.
	 */
	@Override
	public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {

	}
	/**
	 * 天气图标
	 * */
	private  void showWeatherLogo(String weather){
		// Branches are tried top to bottom and the first substring hit wins, so "晴间多云" gets the
		// cloud icon, and any text containing "大雨" stops at the rain branch before the heavy-rain
		// one. Text that matches no branch leaves the previous icon.
		if (weather.contains("多云")||weather.contains("晴间多云") || weather.contains("少云")) {
			mImgWeather.setBackgroundResource(R.drawable.ic_weather_yun);
		}else if(weather.contains("小雨") || weather.contains("中雨")|| weather.contains("大雨")){
			mImgWeather.setBackgroundResource(R.drawable.ic_weaher_yu);
		}else if (weather.contains("小雪") || weather.contains("中雪")|| weather.contains("大雪") ){
			mImgWeather.setBackgroundResource(R.drawable.ic_weather_xue);
		}else if (weather.contains("阵雨") || weather.contains("强阵雨")){
			mImgWeather.setBackgroundResource(R.drawable.ic_weather_zhen_yu);
		}else if (weather.contains("雨夹雪") || weather.contains("雨雪")){
			mImgWeather.setBackgroundResource(R.drawable.ic_weather_yu_xue);
		}else if (weather.contains("雷雨")){
			mImgWeather.setBackgroundResource(R.drawable.ic_weather_lei_yu);
		}else if (weather.contains("暴雨") || weather.contains("大暴雨") || weather.contains("大雨-暴雨")){
			mImgWeather.setBackgroundResource(R.drawable.ic_weather_over_baoyu);
		}else if (weather.contains("雾") || weather.contains("霾")){
			mImgWeather.setBackgroundResource(R.drawable.ic_weather_mai);
		}else if (weather.contains("沙")){
			mImgWeather.setBackgroundResource(R.drawable.ic_weather_sha);
		}else if (weather.contains("晴")){
			mImgWeather.setBackgroundResource(R.drawable.ic_weather_qing);
		}
	}
	/**
	 * Gives the header its logged-out look and hides the ongoing-parking pager and gray bar. It
	 * changes only visibility, so the lists, mUserPageInfo and the values in mContext keep their
	 * old contents.
	 */
	private void clearUserInfo() {
		mRlTitleHasOrder.setVisibility(View.GONE);
		mTvTitleUserMobile.setVisibility(View.GONE);
		mRlTitleNoLogin.setVisibility(View.VISIBLE);
		mRlParkingStatus.setVisibility(View.GONE);
		mRlGrayNews.setVisibility(View.GONE);
		mRlUnbindCarNo.setVisibility(View.VISIBLE);
	}

	/**
	 * When the fragment becomes visible after initView has run, repeats onResume's news,
	 * nearby-park and user queries; banners and location are not refreshed here.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isStartOnCreate && isVisibleToUser){
			queryNewsList();
			//请求附近车场listView显示
			if (mContext!=null&&mContext.getLocationLatitude()!=0) {
				queryParkingInfoList(mContext.getLocationLatitude(), mContext.getLocationLongtitude());
			}
			if (mContext.isLogin()) {
				//1、如果获取UID正常，需要查询用户信息

				//查询用户个人信息
				queryUserCenterInfo();
				//查询欠费记录
				queryArrearsOrder();
				//停车记录状态
				queryParkingStatus();
				//查询绑定车牌
				queryMyCar();
			} else {
				//清空上一用户相关信息
				clearUserInfo();
			}
		}
	}

	/**
	 * Asks the server about the user's bound cars. Reply code APP220001 shows the add-car prompt,
	 * any other code hides it, and a non-2xx status also hides it; a network failure leaves the
	 * prompt as it was.
	 */
	private void queryMyCar(){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", mContext.getToken());
			jsonObject.put("appVersion", "jstc.v3.0.0");
			jsonObject.put("clientId", mContext.getClientId());
			jsonObject.put("deviceType", "1");
			//增加验签
			HashMap<String, String> headerMap = new HashMap<String, String>();
			// The token goes both in the JSON body and in the SESSIONNO header, as in the other
			// logged-in queries.
			headerMap.put("SESSIONNO", mContext.getToken());

			HttpUtils.sendHttpRequest(headerMap, Constants.QUERY_MY_CAR, jsonObject.toString(), new CommonHttpCallback(
					getActivity()) {

				@Override
				public void onFailure(Call call, IOException e) {
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					super.onResponse(call, response);
					// The prompt is hidden before the callback throws, so the view still gets
					// updated on a bad status.
					if (!response.isSuccessful()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mRlUnbindCarNo.setVisibility(View.GONE);
							}
						});
						throw new IOException("Unexpected code " + response);
					} else {
						// The body is read into a string here and parsed inside the runOnUiThread
						// block.
						final String responseData = response.body().string();
						if (!StringUtils.isEmpty(responseData)) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										JSONObject responeJsonObject = new JSONObject(responseData);
										String respCode = responeJsonObject.getString("code");
										// A reply without a code key throws JSONException, which
										// is only logged, so the prompt keeps its previous state.
										if (StringUtils.isEquals(respCode, "APP220001")) {
											mRlUnbindCarNo.setVisibility(View.VISIBLE);
										} else {
											mRlUnbindCarNo.setVisibility(View.GONE);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Each case chooses a page URL, whether login is required and whether a native title bar is
	 * shown; the shared tail then starts WebViewActivity. Any exception, including JSONException
	 * from put or an index error, is caught and only logged.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		try{
			// These defaults make the tail launch nothing for cases that act directly (scan,
			// nearby-parks view, settings, navigation, single banner), since they leave queryUrl
			// empty and showTitle_Flag false.
			String queryUrl = "";
			JSONObject jsonObject = new JSONObject();
			boolean checkLogin_Flag = false;
			boolean showTitle_Flag = false;
			switch (v.getId()) {
			case R.id.img_scan_pay:
                 startActivity(new Intent(getActivity(), CaptureActivity.class));
				break;
			case R.id.rl_to_parking:
				queryUrl = Constants.MAIN_ROOM_PARKING;
				checkLogin_Flag = false;
				showTitle_Flag = true;
				break;
			case R.id.rl_car_no_pay:
				queryUrl = Constants.MAIN_CAR_PAY;
				checkLogin_Flag = true;
				showTitle_Flag = true;
				break;
			case R.id.rl_nofeel_pay:
				queryUrl = Constants.USER_NO_FEEL_PAY;
				checkLogin_Flag = true;
				showTitle_Flag = true;
				break;
			case R.id.rl_my_car:
				queryUrl = Constants.USER_MY_CAR;
				checkLogin_Flag = true;
				showTitle_Flag = true;
				break;
			case R.id.rl_overdue_pay:
				queryUrl = Constants.OVERDUE_PAY;
				// The three unpaid-record entries (this one, the header badge and the gray bar)
				// open the same page with parkingRecordStatus "3", matching the orderStatus "3"
				// that queryArrearsOrder counts as unpaid.
				jsonObject.put("parkingRecordStatus", "3");
				checkLogin_Flag = true;
				showTitle_Flag = true;
				break;
			case R.id.rl_month_card:
				queryUrl = Constants.USER_MONTH_CARD;
				checkLogin_Flag = true;
				showTitle_Flag = true;
				break;
			case R.id.rl_parking_record:
				queryUrl = Constants.USER_PARK_RECORD;
				checkLogin_Flag = true;
				showTitle_Flag = true;
				break;
			// Hands over to the host activity's nearby-parks view; the cast requires the host to
			// be HomepageFragmentActivity.
			case R.id.rl_query_park:
				((HomepageFragmentActivity)getActivity()).showSurroundFragment();
				break;
			case R.id.rl_title_has_arrears_order:
				queryUrl = Constants.OVERDUE_PAY;
				jsonObject.put("parkingRecordStatus", "3");
				checkLogin_Flag = true;
				showTitle_Flag = true;
				break;
			// Navigates to the first nearby park; with an empty list get(0) throws and the outer
			// catch only logs it.
			case R.id.imgview_parking_navigation:
				showNavigationSheetDialog(mParkinfoList.get(0).getParkLatitude(),
						mParkinfoList.get(0).getParkLongtitude(),mParkinfoList.get(0).getAddress());
				break;
			case R.id.rl_parking_more:
				queryUrl = Constants.MAIN_ROOM_PARKING;
				checkLogin_Flag = false;
				showTitle_Flag = true;
				break;
			case R.id.rl_news_more:
			case R.id.rl_more_news:
				queryUrl = Constants.MAIN_NEWS_LIST;
				checkLogin_Flag = false;
				showTitle_Flag = true;
				break;
			case R.id.rl_open_location:
				this.openLocationFun();
				break;
			// Opens the add-car page without the login check.
			case R.id.rl_unbind_carno:
				queryUrl = Constants.ADD_CAR;
				checkLogin_Flag = false;
				showTitle_Flag = true;
				break;
			// A logged-out user is sent to the login page by the gate below; a logged-in user gets
			// the same URL with a native title bar.
			case R.id.rl_title_no_login:
				queryUrl = Constants.MY_HOMEPAGE_LOGIN;
				checkLogin_Flag = true;
				showTitle_Flag = true;
				break;
			case R.id.rl_gray_news:
				queryUrl = Constants.OVERDUE_PAY;
				jsonObject.put("parkingRecordStatus", "3");
				checkLogin_Flag = true;
				showTitle_Flag = true;
				break;
			case R.id.imgview_single_ad_view:
				// Acts only when exactly one banner is shown as the single image; with more, taps
				// arrive through mAdCycleViewListener instead.
				if (mBannerAdInfoList.size() == 1) {
					startAdActivity(mBannerAdInfoList.get(0));
				}
				break;
			}
			// Login gate: the target URL is dropped and the login page opens without a native
			// title bar, but the param JSON is still passed. Example: tapping rl_overdue_pay while
			// logged out opens the login page with {"parkingRecordStatus":"3"}.
			if (checkLogin_Flag && !mContext.isLogin()) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), WebViewActivity.class);
				intent.putExtra("WEBVIEW_URL_INTENT", Constants.MY_HOMEPAGE_LOGIN);//baseUrl
				intent.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
				intent.putExtra("WEBVIEW_PARAM_INTENT", jsonObject.toString());
				intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", false);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivity().startActivity(intent);
			} else {
				// Cases that set no URL, or that leave the title flag false, end here without
				// opening anything.
				if (showTitle_Flag && !StringUtils.isEmpty(queryUrl)) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), WebViewActivity.class);
					intent.putExtra("WEBVIEW_URL_INTENT", queryUrl);
					intent.putExtra("WEBVIEW_PARAM_INTENT", jsonObject.toString());
					intent.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
					intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivity().startActivity(intent);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 显示三方应用
	 * */
	void showNavigationSheetDialog(final Double lat, final Double lng, final String endAddress){
		NavigationPopupWindow navPop = new NavigationPopupWindow(getActivity());
		/**
		 * 坐标系统一处理
		 * */
		final LatLonPointBean endBean = new LatLonPointBean(lat , lng);
		final LatLonPointBean startBean = new LatLonPointBean(mContext.getLocationLatitude()
				,mContext.getLocationLongtitude());
		final String startAdress = mContext.getLocationAddress();
		navPop.setOnItemClickListener(new NavigationPopupWindow.OnItemClickListener() {
			@Override
			public void setOnItemClick(View v) {
				final TipBean startTipBean = new TipBean(startAdress, startBean);
				final TipBean endTipBean = new TipBean(endAddress, endBean);
				final TipBean startTipBean_b = new TipBean(startAdress, MapDecryptUtil.bd_decrypt(startBean));
				// The first map app receives the coordinates as stored, while the other two
				// receive the pair passed through MapDecryptUtil.bd_decrypt; the addresses are the
				// same in both pairs.
				final TipBean endTipBean_b = new TipBean(endAddress, MapDecryptUtil.bd_decrypt(endBean));
				switch (v.getId()) {
					case R.id.img_navi_close://关闭
						navPop.dismiss();
						break;
					case R.id.tv_open_baidu_navigation://打开百度地图
						// Each app is opened only if its package is installed; otherwise a long
						// toast tells the user.
						if(MapDecryptUtil.checkApkExist(mContext,"com.baidu.BaiduMap")){
							MapDecryptUtil.jumpToBaiduMap(mContext, startTipBean, endTipBean, "driving");
						}else{
							jst.com.paylibrary.utils.T.showLong(mContext, "您未安装百度地图哦～");
						}
						break;
					case R.id.tv_open_gaode_navigation://打开高德地图
						if(MapDecryptUtil.checkApkExist(mContext,"com.autonavi.minimap")){
							MapDecryptUtil.jumpToGaodeMap(mContext, startTipBean_b, endTipBean_b, 0);
						}else{
							jst.com.paylibrary.utils.T.showLong(mContext, "您未安装高德地图哦～");
						}
						break;
					case R.id.tv_open_tencent_navigation://打开腾讯地图
						if(MapDecryptUtil.checkApkExist(mContext,"com.tencent.map")){
							MapDecryptUtil.jumpToTengxunMap(mContext, startTipBean_b, endTipBean_b);
						}else{
							jst.com.paylibrary.utils.T.showLong(mContext, "您未安装腾讯地图哦～");
						}
						break;
				}
			}
		});
	}
	private void startDetailActivity(int position){
		// Builds the park info URL by plain string concatenation from the clicked entry. Example:
		// parkNo P01 and range 350 give PARK_PARK_INFO?parkCode=P01&distance=350&…; a null field
		// turns into the text "null" in the URL.
		JSONObject jsonObject=new JSONObject();
		Intent intent = new Intent();
		String parkCode = mParkinfoList.get(position).getParkNo();
		String distance = mParkinfoList.get(position).getRange();
		String billRuleId = mParkinfoList.get(position).getBillRuleId();
		String gps = mParkinfoList.get(position).getGps();
		String parkType = mParkinfoList.get(position).getParkType();
		String parkInfoUrl = Constants.PARK_PARK_INFO + "?parkCode=" + parkCode + "&distance=" + distance + "&billRuleId=" + billRuleId + "&parkType=" + parkType + "&gps=" + gps;
		intent.setClass(getActivity(), WebViewActivity.class);
		intent.putExtra("WEBVIEW_URL_INTENT", parkInfoUrl);
		intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);
		intent.putExtra("WEBVIEW_PARAM_INTENT", jsonObject.toString());
		intent.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	/**
	 * 查询用户信息
	 * */
	private void queryUserCenterInfo() {
		// Fetches the profile. Code "200" fills mUserPageInfo and copies its values into mContext,
		// "MB100008" resets the header, and any other code toasts the server's msg. A network
		// failure, a non-2xx status or a parse error also resets the header to its logged-out
		// look.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", mContext.getToken());
			jsonObject.put("topAccount", "1");
			HashMap<String, String> headerMap = new HashMap<String, String>();
			headerMap.put("SESSIONNO", mContext.getToken());
			HttpUtils.sendHttpRequest(headerMap, Constants.QUERY_MY_PAGE_USER_INFO_URL,
					jsonObject.toString(), new CommonHttpCallback(getActivity()) {
						@Override
						public void onFailure(Call call, IOException e) {
							Log.e("TAG", "onFailure: "+e.getMessage());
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
							if (!response.isSuccessful()) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										clearUserInfo();
									}
								});
								throw new IOException("Unexpected code " + response);
							} else {
								final String responseData = response.body().string();
								if (!StringUtils.isEmpty(responseData)) {
									Log.e("TAG", "login_onResponseData: "+responseData);
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												JSONObject dataJsonObject = new JSONObject(responseData);
												String code = dataJsonObject.optString("code");
												if ("200".equals(code)) {
													String data = dataJsonObject.optString("data");
													// Created on the first successful reply and then
													// reused, its fields overwritten each time.
													// showUserInfoMobile reads it, so the greeting only
													// appears after one success; queryArrearsOrder is
													// sent together with this request, so on the first
													// visit the order of the two replies decides whether
													// the greeting shows.
													if (mUserPageInfo == null) {
														mUserPageInfo = new UserPageInfo();
													}
													JSONObject jsonObject1 = new JSONObject(data);
													String couponCount = jsonObject1.optString("couponCount");
													mUserPageInfo.setCouponCount(couponCount);
													String accumPoints = jsonObject1.optString("accumPoints");
													mUserPageInfo.setIntegralCount(accumPoints);
													String headPhoto = jsonObject1.optString("portrait");
													mUserPageInfo.setHeadPhoto(headPhoto);
													String cerVerify = jsonObject1.optString("cerVerify");
													if(!StringUtils.isEmpty(cerVerify)){
														// Only the exact value "Y" counts as verified; empty
														// or any other value gives false.
														mUserPageInfo.setIsCerVerify(cerVerify.equals("Y"));
													}else{
														mUserPageInfo.setIsCerVerify(false);
													}
													String balance = jsonObject1.optString("balance");
													if (!StringUtils.isEmpty(balance)) {
														// The balance is in hundredths: "1250" becomes 12.5
														// and is stored as "12.5". A non-numeric value
														// throws, and the catch resets the header; an empty
														// value keeps the previous balance.
														mUserPageInfo.setUserBalance(Integer.valueOf(balance) / 100.0 + "");
													}
													String mobile = jsonObject1.optString("mobile");
													mUserPageInfo.setUserPhone(mobile);
													String userName = jsonObject1.optString("userName");
													mUserPageInfo.setNickName(userName);
													//初始化用户信息
													mContext.setUserTel(mUserPageInfo.getUserPhone());
													mContext.setUserBalance(mUserPageInfo.getUserBalance());
													mContext.setUserCoupon(mUserPageInfo.getCouponCount());
													mContext.setUserIntegral(mUserPageInfo.getIntegralCount());
													// This reply sets no unread-message count, so
													// mContext receives whatever mUserPageInfo already
													// held for it.
													mContext.setUserUnReadMsgCount(mUserPageInfo.getMsgUnReadCount());
													mContext.setUserNickName(mUserPageInfo.getNickName());
												} else{
													if ("MB100008".equals(code)) {
														clearUserInfo();
													}else{
														String errorMessage = dataJsonObject.optString("msg");
														T.showShort(mContext, errorMessage);
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
												clearUserInfo();
											}
										}
									});
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 跳转订单详情页面
	 **/
    private void startOrderDetailActivity(ParkRecord parkRecord){
		// Record type INDOOR selects PARKING_ORDER_DETAIL_OUTSIDE and any other type, or none,
		// selects PARKING_ORDER_DETAIL. Example: recordId 42 gives
		// PARKING_ORDER_DETAIL?recordId=42.
		JSONObject jsonObject=new JSONObject();
		Intent intent = new Intent();
		String parkRecordType=parkRecord.getRecordType();
		String canParkingPayERecordUrl; 
		if (!StringUtils.isEmpty(parkRecordType) && parkRecordType.equals("INDOOR"))
		{
			canParkingPayERecordUrl = Constants.PARKING_ORDER_DETAIL_OUTSIDE + "?recordId=" + parkRecord.getRecordId();
		}
		else
		{
			canParkingPayERecordUrl = Constants.PARKING_ORDER_DETAIL + "?recordId=" + parkRecord.getRecordId();
		}
		intent.setClass(getActivity(), WebViewActivity.class);
		intent.putExtra("WEBVIEW_URL_INTENT", canParkingPayERecordUrl);
		intent.putExtra("WEBVIEW_PARAM_INTENT", jsonObject.toString());
		intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);
		intent.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	/**
	 * 配置图片配置
	 */

	private void initBitmapConfig() {
		// Decode settings for local banner files: a 100 KB temp buffer, RGB_565 at 2 bytes per
		// pixel, and inSampleSize 4, which keeps a quarter of each side. Example: a 1080 × 540
		// file decodes to 270 × 135, a sixteenth of the pixels.
		mOptions = new BitmapFactory.Options();
        mOptions.inTempStorage = new byte[100 * 1024];
        mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        mOptions.inPurgeable = true;
        mOptions.inSampleSize = 4;
		mOptions.inInputShareable = true;
	}

	/**
	 * 查询轮播图
	 */
	private void queryBannerAd() {
		//首页弹窗广告展示
		if(GlobalApplication.instance().getPopupWindowAdInfoList()!=null&&GlobalApplication.instance().getPopupWindowAdInfoList().size()>0){
			((HomepageFragmentActivity)getActivity()).showAlertAdd(GlobalApplication.instance().getPopupWindowAdInfoList().get(0));
		}
		// The popup ad check just above passes the first popup entry to the host activity on every
		// call, so once per resume. Banners here are copied from GlobalApplication and filtered to
		// adType INDEX.
		List<BannerAdInfo>bannerAdInfoList=GlobalApplication.instance().getBannerAdInfoList();
		if(bannerAdInfoList!=null&&bannerAdInfoList.size()>0){
			if(mBannerAdInfoList==null){
				mBannerAdInfoList = new ArrayList<BannerAdInfo>();
			}
			// Cleared first so repeated resumes do not append the same banners again.
			mBannerAdInfoList.clear();
			BannerAdInfo bannerAd = null;
			for (int i = 0; i < bannerAdInfoList.size(); i++) {
				//adPush
				bannerAd = bannerAdInfoList.get(i);
				if (TextUtils.equals("INDEX", bannerAd.getAdType())) {
					// Each kept banner reports its show event every time the list is rebuilt, so
					// once per resume.
					eventAdView(bannerAd, 1);
					mBannerAdInfoList.add(bannerAd);
				}
			}
		}
		// With no INDEX banner a placeholder holding only a drawable resource is added; it has no
		// image URL, so loadSingleAdView shows the resource, and no deep URL, so taps open
		// nothing.
		if (ListUtils.isEmpty(mBannerAdInfoList)) {
			BannerAdInfo adInfo = new BannerAdInfo();
			adInfo.setResourceId(R.drawable.ic_default_banner);
			mBannerAdInfoList.add(adInfo);
		}
		mAdView.setImageResources(mBannerAdInfoList, mAdCycleViewListener);
		// Starts the carousel at size × 100, a whole multiple of the list size; with three banners
		// that is item 300.
		mAdView.setCurrentItem(mBannerAdInfoList.size() * 100); 
		// Two or more banners use the carousel and exactly one uses the single image view; zero
		// cannot happen after the placeholder step.
		if (mBannerAdInfoList.size() > 1) {
			mAdView.setVisibility(View.VISIBLE);
			mImgviewSingleAdView.setVisibility(View.GONE);
		} else if (mBannerAdInfoList.size() == 1) {
			mAdView.setVisibility(View.GONE);
			mImgviewSingleAdView.setVisibility(View.VISIBLE);
			loadSingleAdView(mBannerAdInfoList.get(0));
		}
	}
	private void loadSingleAdView(BannerAdInfo banner) {
		// An empty image URL means the placeholder, shown from its resource id. Otherwise the
		// banner name is tried as a local file path first and the URL is used only when that file
		// does not exist.
		if (StringUtils.isEmpty(banner.getBannerImageUrl())) {
			mImgviewSingleAdView.setImageResource(banner.getResourceId());
		} else {  
			
			// Concatenation turns a null name into the path "null".
			String fileAbsPath = "" + banner.getBannerName();
			File mImgFile = new File(fileAbsPath);
			if (mImgFile.exists()) {
				// An existing file with any other extension leaves the view unchanged.
				if (fileAbsPath.endsWith(".jpg") || fileAbsPath.endsWith(".png") || fileAbsPath.endsWith(".jpeg")) {
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(fileAbsPath);
						// decodeStream returns null for data it cannot decode, and setImageBitmap
						// then shows no image.
						Bitmap bmp = BitmapFactory.decodeStream(fis,null,mOptions);
						mImgviewSingleAdView.setImageBitmap(bmp);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally{
						if(fis!=null){
							try {
								fis.close();
							} catch (IOException e) {
								e.printStackTrace();
							}	
						}
					}
				} 
			} else {
				
				// Banners without a local file are loaded from their URL through
				// mHttpPostRequestCommon, with ic_menu_banner_1 shown while loading and on error.
				if (GeneralUtil.isHttpUrl(banner.getBannerImageUrl())) {
					mHttpPostRequestCommon.loadImageForSingleWithCache(mImgviewSingleAdView,
							banner.getBannerImageUrl(), R.drawable.ic_menu_banner_1, R.drawable.ic_menu_banner_1, "", banner.getBannerImageUrl());
				} else {
					mHttpPostRequestCommon.loadImageForSingleWithCache(mImgviewSingleAdView,
							banner.getBannerImageUrl(), R.drawable.ic_menu_banner_1, R.drawable.ic_menu_banner_1, "", banner.getBannerImageUrl());
				}
			} 
		} 
	}
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(BannerAdInfo info, int postion, View imageView) {
			// postion indexes mBannerAdInfoList, which is the same list given to setImageResources
			// in queryBannerAd.
			startAdActivity( mBannerAdInfoList.get(postion));
		}
	};
	/**
	 * 轮播图 -->详情页面
	 **/
	private void startAdActivity(BannerAdInfo bananerAd) {
		// Opens only banners with a non-empty deep URL, and unlike the other launches marks the
		// page as not internal H5.
		JSONObject jsonObject=new JSONObject();
		if (!StringUtils.isEmpty(bananerAd.getInteractiondeepUrl())) {
			String interactiondeepUrl = bananerAd.getInteractiondeepUrl();
			Intent intent = new Intent();
			intent.setClass(getActivity(), WebViewActivity.class);
			intent.putExtra("WEBVIEW_URL_INTENT", interactiondeepUrl);
			intent.putExtra("WEBVIEW_PARAM_INTENT", jsonObject.toString());
			intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);
			intent.putExtra("IS_INTERNAL_H5_WEBVIEW", false);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getActivity().startActivity(intent);
		}
	}
	private void eventAdView(BannerAdInfo bannerAd, int eventNo) {
		// Chooses the show (1), click (2) or download (3) URL of the banner and sends a request to
		// it when that URL is non-empty; any other eventNo sends nothing. In this file only event
		// 1 is fired, from queryBannerAd.
		String adViewUrl = "";
		switch (eventNo) {
		case 1:
			if (!StringUtils.isEmpty(bannerAd.getEventShowUrl())) {
				adViewUrl = bannerAd.getEventShowUrl();
			}
			break;
		case 2:
			if (!StringUtils.isEmpty(bannerAd.getEventClickUrl())) {
				adViewUrl = bannerAd.getEventClickUrl();
			}
			break;
		case 3:
			if (!StringUtils.isEmpty(bannerAd.getEventDownloadUrl())) {
				adViewUrl = bannerAd.getEventDownloadUrl();
			}
			break;
		}
		if (!StringUtils.isEmpty(adViewUrl)) {
			HttpUtils.sendHttpRequest(adViewUrl, new CommonHttpCallback(getActivity()));
		}
	}
	/**
	 * 查询新闻列表
	 */
	private void queryNewsList() {
		// Sends no token, so the news block is refreshed for logged-out users as well. A network
		// failure hides the block; a non-2xx status throws without touching the views, so the
		// block keeps its last state.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("source", "2");
			jsonObject.put("status", "1");
			jsonObject.put("topAccount", "1");
			HttpUtils.sendHttpRequest(Constants.QUERY_MAIN_NEWS_LIST, jsonObject.toString(),
					new CommonHttpCallback(getActivity()) {
						@Override
						public void onFailure(Call call, IOException e) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mLlNews.setVisibility(View.GONE);
								}
							});
						}
						@Override
						public void onResponse(Call call, Response response) throws IOException {
							super.onResponse(call, response);
							if (!response.isSuccessful()) {
								throw new IOException("Unexpected code " + response);
							} else {
								final String responseData = response.body().string();
								if (!StringUtils.isEmpty(responseData)) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// Cleared before parsing, so the list ends up holding
											// only what this reply yields.
											mNewsInfoList.clear();
											try {

												JSONObject dataJsonObject = new JSONObject(responseData);
												JSONArray jsonArray = dataJsonObject.optJSONArray("data");
												if(jsonArray!=null&&jsonArray.length()>0){
													for (int i = 0; i < jsonArray.length(); i++) {
														// At most three news items are kept; a reply with
														// five entries shows the first three in server
														// order.
														if (i >= 3)
															break;
														JSONObject jsonObject1 = jsonArray.getJSONObject(i);

														MainNewsInfo newsInfo = new MainNewsInfo();
														newsInfo.setNewsId(jsonObject1.optString("newsNo"));
														newsInfo.setNewsName(jsonObject1.optString("newsTitle"));
														newsInfo.setNewsTime(jsonObject1.optString("createTime"));
														newsInfo.setNewsPicture(jsonObject1.optString("coverImg"));
														mNewsInfoList.add(newsInfo);
													}
													if (mNewsInfoList.size() > 0) {
														mLlNews.setVisibility(View.VISIBLE);
														mNewsAdapter.setmNewsInfoList(mNewsInfoList);
													} else {
														mLlNews.setVisibility(View.GONE);
													}
													mNewsAdapter.notifyDataSetChanged();
												}else {
													mLlNews.setVisibility(View.GONE);
												}
											} catch (Exception e) {
												e.printStackTrace();
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														mLlNews.setVisibility(View.GONE);
													}
												});
											}
										}
									});
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 查询附近停车场listView
	 * */
	private void queryParkingInfoList(final double infoLat,final double infoLng) {
		try
		{
			// gps is sent as "longitude,latitude": latitude 22.5 and longitude 114.1 give
			// "114.1,22.5". range is "10000" and parkType empty.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("appVersion", "jstc.v3.0.0");
			jsonObject.put("clientId", mContext.getClientId());
			jsonObject.put("deviceType", "1");
			jsonObject.put("gps", infoLng + "," + infoLat);
			jsonObject.put("range", "10000");
			jsonObject.put("parkType", "");
			jsonObject.put("topAccount", "1");
			HttpUtils.sendHttpRequest(Constants.QUERY_PARKING_LIST,
				jsonObject.toString(),
				new CommonHttpCallback(getActivity())
				{
					@Override
					public void onFailure(Call call, IOException e)
					{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A network failure clears the list and shows the no-parking
								// placeholder instead of the list and "more" row.
								mParkinfoList.clear();
								mLlSurroundPark.setVisibility(View.GONE);
								mRlParkingMore.setVisibility(View.GONE);
								mRlHomeNoParking.setVisibility(View.VISIBLE);
							}
						});
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException
					{
						super.onResponse(call, response);
						if (!response.isSuccessful())
						{
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// A non-2xx status swaps in the placeholder without clearing
									// mParkinfoList.
									mLlSurroundPark.setVisibility(View.GONE);
									mRlParkingMore.setVisibility(View.GONE);
									mRlHomeNoParking.setVisibility(View.VISIBLE);
								}
							});
							throw new IOException("Unexpected code " + response);
						}
						else
						{
							final String responseData = response.body().string();
							if (!com.galsatix.jsjklibrary.utils.StringUtils.isEmpty(responseData))
							{
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try
										{
											// Expects code "200", then data as a JSON string
											// holding queryParkListBeanList; a missing key makes
											// getString throw, and the catch shows the empty
											// state.
											mParkinfoList.clear();
											JSONObject responseJsonObject = new JSONObject(responseData);
											String respCode = responseJsonObject.getString("code");
											if (StringUtils.isEquals(respCode, "200"))
											{
												String dataStr = responseJsonObject.getString("data");
												JSONObject dataJsonObject = new JSONObject(dataStr);
												String data = dataJsonObject.getString("queryParkListBeanList");
												JSONArray dataJsonArray = new JSONArray(data);
												if (dataJsonArray.length() > 0)
												{
													Gson gson = new Gson();

													// Gson returns a new list object, so the field no
													// longer matches what the adapter holds until
													// setHomeParkingList passes it on.
													mParkinfoList = gson.fromJson(
														dataJsonArray.toString(),
														new TypeToken< List<ParkingNewInfo> >() {}.getType());
													if (mParkinfoList.size() > 0)
													{
														mParkInfoAdapter.setHomeParkingList(mParkinfoList);
														//显示列表
														mLlSurroundPark.setVisibility(View.VISIBLE);
														mRlParkingMore.setVisibility(View.VISIBLE);
														mImgParkingMore.setVisibility(View.VISIBLE);
														// The "more" row shows the park count in #333333
														// inside the sentence, e.g. 7 parks gives the number
														// 7 in dark text.
														mTvParkingMore.setText(Html.fromHtml(String.format("查看附近<font color=\"#333333\"> %s </font>个车场", mParkinfoList.size())));
														mTvParkingMore.setTextColor(getResources().getColor(R.color.cl_5494FF));
														mRlHomeNoParking.setVisibility(View.GONE);
													}
													else
													{
														mLlSurroundPark.setVisibility(View.GONE);
														mRlParkingMore.setVisibility(View.GONE);
														mRlHomeNoParking.setVisibility(View.VISIBLE);
													}
												}
												else
												{
													mLlSurroundPark.setVisibility(View.GONE);
													mRlParkingMore.setVisibility(View.GONE);
													mRlHomeNoParking.setVisibility(View.VISIBLE);
												}
											}
											else
											{
												mLlSurroundPark.setVisibility(View.GONE);
												mRlParkingMore.setVisibility(View.GONE);
												mRlHomeNoParking.setVisibility(View.VISIBLE);
											}
										}
										catch (Exception e)
										{
											e.printStackTrace();
											mParkinfoList.clear();
											mLlSurroundPark.setVisibility(View.GONE);
											mRlParkingMore.setVisibility(View.GONE);
											mRlHomeNoParking.setVisibility(View.VISIBLE);
										}
									}
								});
							}
						}
					}
				});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 查询欠费订单信息
	 * */
	private void queryArrearsOrder() {
		try {
			// Same endpoint as queryParkingStatus but orderStatus "3" with a page size of 1000.
			// Records found set the header badge; an empty array, a non-2xx status or a parse
			// error shows the greeting instead, and a network failure leaves the header as it was.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", mContext.getToken());
			jsonObject.put("appVersion", "jstc.v3.0.0");
			jsonObject.put("clientId", mContext.getClientId());
			jsonObject.put("deviceType", "1");
			jsonObject.put("selectType", "2");
			jsonObject.put("orderStatus", "3");
			jsonObject.put("currentPage", "1");
			jsonObject.put("pageSize", "1000");//查询1000条记录
			jsonObject.put("topAccount", "1");
			HashMap<String, String> headerMap = new HashMap<String, String>();
			headerMap.put("SESSIONNO", mContext.getToken());
			HttpUtils.sendHttpRequest(headerMap, Constants.QUERY_PARKING_RECODE_LIST,
					jsonObject.toString(), new CommonHttpCallback(getActivity()) {
						@Override
						public void onFailure(Call call, IOException e) {
						}

						@Override
						public void onResponse(Call call, Response response) throws IOException {
							super.onResponse(call, response);
							if (!response.isSuccessful()) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showUserInfoMobile();
									}
								});
								throw new IOException("Unexpected code " + response);
							} else {
								final String responseData = response.body().string();
								if (!StringUtils.isEmpty(responseData)) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												// A reply without a data object makes data null
												// here, the next call throws, and the catch falls
												// back to the greeting.
												mArrearsInParkingList.clear();
												JSONObject jsonObject1 = new JSONObject(responseData);
												JSONObject data = jsonObject1.optJSONObject("data");
												JSONArray jsonArray = data.optJSONArray("parkingRecordBeanList");
												if(jsonArray!=null&&jsonArray.length()>0) {
													Gson gson = new Gson();
													// The Gson list replaces the field, which the scroll
													// listener and showArrearsOrderDot read for its
													// size.
													mArrearsInParkingList = gson.fromJson(jsonArray.toString(), new TypeToken<List<ParkRecord>>() {
													}.getType());
													//存在欠费，显示详细欠费记录信息
													showArrearsOrderDot();
												}else {
													showUserInfoMobile();
												}

											} catch (Exception e) {
												e.printStackTrace();
												showUserInfoMobile();
											}
										}
									});
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Does nothing until queryUserCenterInfo has produced mUserPageInfo. The nickname is
	 * preferred; without one the phone number passed through JSUtils.getDisplayPhoneNo is used,
	 * and with neither the text keeps its previous value.
	 */
	private void showUserInfoMobile() {
		if (mUserPageInfo != null) {
			mRlTitleHasOrder.setVisibility(View.GONE);
			mRlTitleNoLogin.setVisibility(View.GONE);
			//显示手机号码信息
			mTvTitleUserMobile.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(mUserPageInfo.getNickName())) {
				mTvTitleUserMobile.setText(mUserPageInfo.getNickName()  + ",欢迎您");
			} else {
				if (!StringUtils.isEmpty(mUserPageInfo.getUserPhone())) {
					mTvTitleUserMobile.setText(JSUtils.getDisplayPhoneNo(mUserPageInfo.getUserPhone()) + ",欢迎您");
				}
			}

		}
	}
	//车辆当前状态
	private void queryParkingStatus() {
		try {
			// Same endpoint as queryArrearsOrder with orderStatus "1" and up to 100 records. A
			// non-empty result builds a new pager adapter and shows the section; an empty array or
			// a parse error hides it, and a network failure or non-2xx status leaves it unchanged.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", mContext.getToken());
			jsonObject.put("appVersion", "jstc.v3.0.0");
			jsonObject.put("clientId", mContext.getClientId());
			jsonObject.put("deviceType", "1");
			jsonObject.put("selectType", "2");
			jsonObject.put("orderStatus", "1");
			jsonObject.put("currentPage", "1");
			jsonObject.put("pageSize", "100");//查询100条记录
			jsonObject.put("topAccount", "1");
			HashMap<String, String> headerMap = new HashMap<String, String>();
			headerMap.put("SESSIONNO", mContext.getToken());
			HttpUtils.sendHttpRequest(headerMap, Constants.QUERY_PARKING_RECODE_LIST,
					jsonObject.toString(), new CommonHttpCallback(getActivity()) {
						@Override
						public void onFailure(Call call, IOException e) {

						}
						@Override
						public void onResponse(Call call, Response response) throws IOException {
							super.onResponse(call, response);
							if (!response.isSuccessful()) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
                                      
									}
								});
								throw new IOException("Unexpected code " + response);
							} else {
								final String responseData = response.body().string();
								if (!StringUtils.isEmpty(responseData)) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try {
												mInParkingList.clear();

												JSONObject dataJsonObject = new JSONObject(responseData);
												JSONObject jsonObject1 = dataJsonObject.optJSONObject("data");
												JSONArray jsonArray = jsonObject1.optJSONArray("parkingRecordBeanList");
												if(jsonArray!=null&&jsonArray.length()>0){
													Gson gson = new Gson();
													// The parsed list replaces the field and is handed
													// to the new HomeParkingAdapter, which forwards page
													// clicks to onHomeParkingOrderClciked.
													mInParkingList = gson.fromJson(jsonArray.toString(),
															new TypeToken<List<ParkRecord>>() {
															}.getType());

													if (mInParkingList.size() > 0) {

														itemCount = mInParkingList.size();
														//初始化适配器
														mInParkingPagerAdapter = new HomeParkingAdapter( getActivity(),mInParkingList);
														mInParkingPagerAdapter.setHomeParkingOrderClickListener(HomepageFragment.this::onHomeParkingOrderClciked);

														mViewPageParkingStatus.setAdapter(mInParkingPagerAdapter);
														// Page margin is in pixels, and an offscreen limit
														// of 3 keeps up to three pages on each side of the
														// current one alive.
														mViewPageParkingStatus.setPageMargin(30);
														mViewPageParkingStatus.setOffscreenPageLimit(3);
														mViewPageParkingStatus.setOnPageChangeListener(new InParkingViewOnPageChangeListener());

														mRlParkingStatus.setVisibility(View.VISIBLE);
														mViewPageParkingStatus.setVisibility(View.VISIBLE);
													} else {
														mRlParkingStatus.setVisibility(View.GONE);
													}
												}else {
													mRlParkingStatus.setVisibility(View.GONE);
												}
											} catch (Exception e) {
												e.printStackTrace();
												mRlParkingStatus.setVisibility(View.GONE);
											}
										}
									});
								}
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the unpaid badge in the header and gray bar with the same text. Example: 150 records
	 * show "99+" on the rectangular shape, 12 show "12" and 5 show "5", both on the round dot
	 * shape. An empty list falls back to the greeting.
	 */
	private void showArrearsOrderDot() {
		//如果存在欠费记录，显示欠费记录红色提示小点
		mRlTitleNoLogin.setVisibility(View.GONE);
		if (mArrearsInParkingList.size() != 0) {
			mTvTitleUserMobile.setVisibility(View.GONE);
			mRlTitleHasOrder.setVisibility(View.VISIBLE);
			mRlOrderMsgDot.setVisibility(View.VISIBLE);
			if (mArrearsInParkingList.size() > 99) {
				mTvOrderCount.setText("99+");
				mTvGrayOrderCount.setText("99+");
				mRlOrderMsgDot.setBackgroundResource(R.drawable.shape_title_order_rectang_dot);
				mRlGrayNewsBg.setBackgroundResource(R.drawable.shape_title_order_rectang_dot);
			} else if (mArrearsInParkingList.size() > 9) {
				mTvOrderCount.setText(mArrearsInParkingList.size() + "");
				mTvGrayOrderCount.setText(mArrearsInParkingList.size() + "");
				mRlOrderMsgDot.setBackgroundResource(R.drawable.shape_title_order_dot);
				mRlGrayNewsBg.setBackgroundResource(R.drawable.shape_title_order_dot);
			} else {
				mTvOrderCount.setText(mArrearsInParkingList.size() + "");
				mTvGrayOrderCount.setText(mArrearsInParkingList.size() + "");
				mRlOrderMsgDot.setBackgroundResource(R.drawable.shape_title_order_dot);
				mRlGrayNewsBg.setBackgroundResource(R.drawable.shape_title_order_dot);
			}
		} else {
			showUserInfoMobile();
		}
	}
	private void queryVersionInfo(){
		try{
			// Called once from initData. Code "200" fills a VersionInfo and may open the update
			// dialog; the H5 switch is then read from the same data object in any case.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("topAccount", "1");
			HttpUtils.sendHttpRequest(Constants.QUERY_VERSION_INFO, jsonObject.toString(), new CommonHttpCallback(getActivity()) {
				@Override
				public void onFailure(Call call, IOException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {

						}
					});
				}
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					super.onResponse(call, response);
					if (!response.isSuccessful()) {
						throw new IOException("Unexpected code " + response);
					} else {
						final String responseData = response.body().string();
						if (!StringUtils.isEmpty(responseData)) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try{
										VersionInfo versionInfo = new VersionInfo();
										JSONObject respJsonObject = new JSONObject(responseData);
										String respCode = respJsonObject.getString("code");
										// data is parsed before the code is checked, so a reply
										// without data throws here and neither the dialog nor the
										// H5 switch is touched.
										String data = respJsonObject.getString("data");
										JSONObject dataJsonObject = new JSONObject(data);
										//如果服务器版本大于手机版本，显示更新对话框。
										if(respCode.equals("200")){
											versionInfo.setAppLatestVersion(dataJsonObject.getString("version"));
											versionInfo.setDownLoadUrl(dataJsonObject.getString("downloadUrl"));
											// Only forcedUpdate "Y" makes the update mandatory.
											versionInfo.setIsMandatory(dataJsonObject.getString("forcedUpdate").equals("Y")?true:false);
											versionInfo.setVersionDesc(dataJsonObject.getString("remark"));
											// Versions are compared part by part as integers, a
											// missing part counting as 0, for example "3.0.9" is
											// older than "3.0.10". A non-numeric part throws, the
											// catch swallows it, and the H5 switch below is
											// skipped as well.
											String[] sysVersionCode = GlobalApplication.getAppVersionName().split("\\.");
											String[] serviceVersionCode = versionInfo.getAppLatestVersion().split("\\.");
											int versionCompare = 0;
											for (int i = 0; versionCompare == 0 && i < Math.max(sysVersionCode.length, serviceVersionCode.length); i++) {
												versionCompare = Integer.compare(i < sysVersionCode.length ? Integer.valueOf(sysVersionCode[i]) : 0,
														i < serviceVersionCode.length ? Integer.valueOf(serviceVersionCode[i]) : 0);
											}
											// Only a server version newer than the installed one
											// opens the dialog; versions that compare equal, such
											// as 3.0 and 3.0.0, do not.
											if (versionCompare < 0) {
												showNewVersionDialog(versionInfo);
											}
										}
										//配置本地H5与网络H5条目
										String h5RemoteFuncSwitch = dataJsonObject.getString("h5RemoteFuncSwitch");
										// "ON" loads pages from the network; "OFF" and any other
										// value load the local copies. A reply without the key
										// throws and leaves the setting unchanged.
										switch (h5RemoteFuncSwitch){
											case "ON":
												mContext.setLocalLoadHtml(false);
												break;
											case "OFF":
												mContext.setLocalLoadHtml(true);
												break;
											default:
												mContext.setLocalLoadHtml(true);
												break;
										}
									}catch (Exception e){
										e.printStackTrace();
									}
								}
							});
						}
					}
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	private void showNewVersionDialog(final VersionInfo versionInfo) {

		// The dialog cannot be cancelled with back or an outside tap; for a mandatory update the
		// close button is hidden as well, so only the update button is left.
		mUpdateDialog = new AlertDialog.Builder(getActivity()).create();
		View updateDialogContent = View.inflate(getActivity(), R.layout.dialog_version_update, null);
		mUpdateDialog.setCancelable(false);//不允许取消对话框
		RelativeLayout rlClose = (RelativeLayout) updateDialogContent.findViewById(R.id.rl_version_close);
		RelativeLayout rlMessageInfo = (RelativeLayout) updateDialogContent.findViewById(R.id.rl_version_info_content);
		LinearLayout llDescTitle = (LinearLayout) updateDialogContent.findViewById(R.id.ll_desc_title);
		TextView tvVersionTitle = (TextView) updateDialogContent.findViewById(R.id.tv_desc_title);
		TextView tvVersionNo = (TextView) updateDialogContent.findViewById(R.id.tv_version_num);
		TextView tvUpdateMgsContent = (TextView) updateDialogContent.findViewById(R.id.tv_ordinary_update);
		RelativeLayout rlSure = (RelativeLayout) updateDialogContent.findViewById(R.id.rl_update_version);

		tvVersionNo.setText("发现新版本" + versionInfo.getAppLatestVersion());

		String versionDesc = versionInfo.getVersionDesc();
		// Each ";"-separated part of the remark becomes its own line, e.g. "a;b;c" gives three
		// lines. split drops trailing empty parts, so only a remark made of nothing but ";" yields
		// no lines and hides the title.
		String[] descArray = versionDesc.split(";");
		if(descArray.length>0){
			tvVersionTitle.setVisibility(View.VISIBLE);
		}else {
			tvVersionTitle.setVisibility(View.GONE);
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlMessageInfo.getLayoutParams();
		// More than two lines give the message area 120 dp, otherwise 60 dp.
		if (descArray.length > 2) {
			layoutParams.height = ScreenUtils.dip2px(mContext, 120);
		} else {
			layoutParams.height = ScreenUtils.dip2px(mContext, 60);
		}
		rlMessageInfo.setLayoutParams(layoutParams);
		for (int i = 0; i < descArray.length; i++) {
			TextView textView = new TextView(mContext);
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			textView.setLayoutParams(layoutParams2);
			textView.setLineSpacing(1.2f, 1.2f);
			textView.setTextColor(mContext.getResources().getColor(R.color.cl_888888));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			textView.setText(descArray[i]);
			// Adding at index i places the lines in remark order ahead of any views the layout
			// already holds in that container.
			llDescTitle.addView(textView, i, layoutParams2);
		}
		if (versionInfo.getIsMandatory()) {//如果是强制更新
			rlClose.setVisibility(View.GONE);
		} else {
			rlClose.setVisibility(View.VISIBLE);
		}

		rlSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the download URL but leaves the dialog showing.
				downLoadNewVersion(versionInfo.getDownLoadUrl());//下载更新
			}
		});
		rlClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mUpdateDialog.dismiss();
			}
		});
		// setContentView comes after show(): an AlertDialog installs its own layout when first
		// shown, and calling it afterwards puts the update layout in its place.
		mUpdateDialog.show();
		mUpdateDialog.setContentView(updateDialogContent);
	}

	/**
	 * 浏览器更新版本
	 * @param downLoadUrl
	 */
	private void downLoadNewVersion(String downLoadUrl) {
		// Hands the URL to whichever app handles VIEW for it, usually a browser.
		Uri uri = Uri.parse(downLoadUrl);
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setData(uri);
		startActivity(intent);
	}
	private class GaoDeAMapLocationListener implements AMapLocationListener{
		/**
		 * Error code 0 means a usable fix: the location-off banner is hidden, the position is
		 * stored in mContext and the weather is searched for its city. A null fix or any other
		 * code shows the banner.
		 */
		@Override
		public void onLocationChanged(AMapLocation location) {
			if (location != null) {
				if(location.getErrorCode() == 0) {
					mRlHomeLocationClose.setVisibility(View.GONE);
					// These stored values are what onResume, setUserVisibleHint, the weather line
					// and showNavigationSheetDialog read later.
					mContext.setLocationLatitude(location.getLatitude());//获取纬度
					mContext.setLocationLongtitude(location.getLongitude());//获取经度
					mContext.setLocationAddress(location.getAddress());
					mContext.setLocationCity(location.getCity());
					mContext.setLocationDistrict(location.getDistrict());
					//查询天气
					getLocationWeather(location.getCity());
				}else{
					mRlHomeLocationClose.setVisibility(View.VISIBLE);
				}
			}else{
				mRlHomeLocationClose.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 停车状态ViewPager页面 滑动监听
	 */
	private class InParkingViewOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// Tells the adapter which record page is now current.
			mInParkingPagerAdapter.updateCurrentIndex(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}
	@Override
	public void onHomeParkingOrderClciked(ParkRecord parkRecord) {
		// A record without an id shows a toast instead of opening the detail page.
		if (parkRecord != null && parkRecord.getRecordId() != null) {
			startOrderDetailActivity(parkRecord);
		} else {
			T.showShort(getContext(), "订单异常");
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Both request codes are handled; grantResults are read in the order requestGps asked for
		// them, fine then coarse. After a grant the provider is chosen again (network, else GPS if
		// enabled, else the earlier choice) and updates start; a SecurityException is caught and
		// logged.
		MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if((requestCode ==SYS_LOCATION_CODE || requestCode == LOCATION_CODE) && grantResults.length>0 ){

			ReflectUtils.getApplicationContext().getPackageManager();
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				   try {
					   List<String> providers = mLocationManager.getProviders(true);
					   if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
						   mLocationProvider = LocationManager.NETWORK_PROVIDER;
					   } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
						   mLocationProvider = LocationManager.GPS_PROVIDER;
					   }
					   //开始监听
					   mLocationManager.requestLocationUpdates(mLocationProvider, 3000, 1, mGPSLocationListener);
					   if (mLocationManager.getLastKnownLocation(mLocationProvider)!=null) {
						   initGaoDeLocation();
					   }
				   }catch (SecurityException e){
					   e.printStackTrace();
				   }
			}
		}
	}
	@Override
	public void onStop() {
		// Only stops the client; onResume builds a new one through initGaoDeLocation anyway.
		super.onStop();
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The system location updates requested in requestGps end with the fragment.
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(mGPSLocationListener);
		}
		// The AMap client is destroyed after the system updates are removed, so neither source
		// keeps delivering fixes into this fragment.
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
		}
	}
}
