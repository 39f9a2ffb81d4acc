/*
 * Runs the launch screen. It first checks a stored consent flag, and either shows a privacy-policy
 * panel with two linked text ranges and accept and decline buttons, or goes straight into the ad
 * flow. The ad flow starts the SDK, schedules a countdown, and asks an ad-switch endpoint which of
 * two ad APIs to use: a single combined request split by adspaceLocation, or three per-position
 * requests. Network callbacks move their parsing onto the UI thread, where they set the shared
 * bannerAdInfo and hasAdvertising fields that the countdown reads about two seconds later.
 * Home-banner and popup ads are handed to GlobalApplication for later screens, and every exit to
 * the home screen goes through startMain, guarded by isGoToMain.
 */
package com.galsatix.hktc.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galsatix.hktc.R;
import com.galsatix.hktc.activity.HomepageFragmentActivity;
import com.galsatix.hktc.activity.base.WebViewActivity;
import com.galsatix.hktc.base.GlobalApplication;
import com.galsatix.hktc.bean.BannerAdInfo;
import com.galsatix.hktc.callback.CommonHttpCallback;
import com.galsatix.hktc.common.Constants;
import com.galsatix.hktc.http.HttpUtils;
import com.galsatix.hktc.util.GlobalUtils;
import com.galsatix.hktc.util.StringUtils;
import com.galsatix.hktc.view.NoLineCllikcSpan;
import com.galsatix.jsjklibrary.utils.PreferencesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the ad image and both consent buttons; the skip button gets its
 * own listener in initListener.
 */
public class SplashActivity extends Activity implements View.OnClickListener{
    /**
     * Seconds left on the skip button. With an ad ready at the first tick, the button shows 3, 2
     * and 1 at one-second steps, and the tick that finds 0 opens the home screen, about five
     * seconds after initData runs.
     */
    private int delayTime = 3;
    private SimpleDraweeView advertImg;//广告图片
    private RelativeLayout advertView;//广告图片所在的layout
    private RelativeLayout rlUserAgree;//隐私政策
    private Button delayTimeBtn;//显示倒计时对按钮
    /**
     * Set on destroy, on an ad click and on skip. The countdown checks it so that a tick still
     * queued after the user has left does not open the home screen again.
     */
    private boolean isGoToMain = false;//记录是否已经跳转到主界面
    /**
     * The countdown runnable reposts itself every second, so without this flag the show event
     * would be reported on every tick instead of once.
     */
    private boolean isAdShowReported = false;//记录广告曝光是否已上报
    private ArrayList<String> localAdvertPath = new ArrayList<String>();
    private Handler handler = null;
    /**
     * Created empty in onCreate and later replaced only by parsed ad objects, so it is non-null
     * whenever a click arrives.
     */
    private BannerAdInfo bannerAdInfo = null;
    /**
     * Set true only when a splash ad has been parsed and its image controller attached. It is read
     * on each countdown tick, so an ad that arrives after the first tick at two seconds is not
     * shown, because that tick has already taken the no-ad branch.
     */
    private boolean hasAdvertising = false;//是否有广告字段

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        advertImg = (SimpleDraweeView)findViewById(R.id.advert_img);
        advertView = (RelativeLayout)findViewById(R.id.advert_view);
        rlUserAgree = findViewById(R.id.rl_user_agree);
        delayTimeBtn = (Button)findViewById(R.id.delay_time_btn);
        // Clicks on the ad image go to onClick; the image stays empty until an ad response sets
        // its controller.
        advertImg.setOnClickListener(this);

        // Placeholder so that an ad click before any ad is loaded reads empty fields instead of
        // null.
        bannerAdInfo = new BannerAdInfo();


        // With the flag set, the SDK and ad flow start at once; otherwise only the policy panel is
        // shown, and nothing else runs until the accept button calls initUserAgreeData.
        boolean isAgree = PreferencesUtils.getAppBoolean(this,"USER_AGREE");
        if (isAgree){
            initUserAgreeData();
        }else{
            //隐私政策加载
            initUserAgreeView();
            // Hides the ad layout so that only the consent panel is visible while the user
            // decides.
            advertView.setVisibility(View.GONE);
            rlUserAgree.setVisibility(View.VISIBLE);

        }
    }

    //用户同意隐私政策后的操作
    private void initUserAgreeData(){
        // The SDK starts only after consent, either stored or just given, and before any ad
        // request goes out.
        GlobalApplication.instance().initSDK();
        // Starts every session without an ad, so the countdown launches the home screen directly
        // unless a splash ad response sets this back to true in time.
        hasAdvertising = false;
        advertView.setVisibility(View.VISIBLE);
        rlUserAgree.setVisibility(View.GONE);

        // The countdown is scheduled before the ad requests are sent, which gives the responses
        // roughly the two-second delay to arrive and set hasAdvertising.
        initData();
        initListener();

        // Sends the switch request that picks which ad API fills the banner, popup and splash
        // data.
        queryAddControl();
    }

    /**
     * Wires the accept and decline buttons and turns two fixed character ranges of the policy text
     * into links that open pages in WebViewActivity.
     */
    private void initUserAgreeView() {
        findViewById(R.id.btn_negative).setOnClickListener(this);
        findViewById(R.id.btn_positive).setOnClickListener(this);

        TextView tvSecond = findViewById(R.id.dialog_desc_second);//使用TextViewi现实点击一份分的文本
        // The spans below use hard-coded character offsets into this string resource. If the text
        // or a translation of it changes, the offsets must change with it, because setSpan throws
        // IndexOutOfBoundsException when a range runs past the text's end.
        SpannableString ss = new SpannableString(getResources().getString(R.string.privacy_policy_second));
        // Opens the agreement page in the in-app web view with a native title bar.
        ClickableSpan agreementSpan = new ClickableSpan(){

            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent();
                intent.setClass(SplashActivity.this, WebViewActivity.class);
                intent.putExtra("WEBVIEW_URL_INTENT", Constants.AGREEMENT_PAGE);
                intent.putExtra("IS_INTERNAL_H5_WEBVIEW",false);
                intent.putExtra("IS_GET_IMEI_WEBVIEW",true);
                intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);
                // NEW_TASK is set because the intent is started from a span callback; the consent
                // panel stays underneath and is shown again on return.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        };

        // Same extras as the agreement link, but it loads the privacy protocol page.
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent();
                intent.setClass(SplashActivity.this, WebViewActivity.class);
                intent.putExtra("WEBVIEW_URL_INTENT", Constants.PRIVACY_PROTOCOL_PAGE);
                intent.putExtra("IS_INTERNAL_H5_WEBVIEW",false);
                intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);
                intent.putExtra("IS_GET_IMEI_WEBVIEW",true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        };

        // Span ends are exclusive: 4 to 12 covers characters 4 through 11 (eight characters), and
        // 13 to 19 covers 13 through 18 (six characters), so character 12 between the two links
        // stays plain text.
        ss.setSpan(agreementSpan, 4, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(privacySpan, 13, 19, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // An empty anonymous NoLineCllikcSpan is layered over exactly the same range as the
        // agreement click span.
        ss.setSpan(new NoLineCllikcSpan() {
        }, 4, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Colours the agreement range with the link colour; the privacy range below gets the same
        // pair of spans.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cl_3296FA)), 4, 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ss.setSpan(new NoLineCllikcSpan() {
        }, 13, 19, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cl_3296FA)), 13, 19, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        tvSecond.setText(ss);
        tvSecond.setMovementMethod(LinkMovementMethod.getInstance());//显示超链接，不然ClickaleSpan并不会起作用

    }

    /**初始化数据*/
    private void initData() {
        // Created on the main thread, from onCreate or from the accept click, so its delayed posts
        // run on the main looper.
        handler = new Handler();
        // The first tick runs 2000 ms after consent handling. Until then no skip button text is
        // set and the ad image may still be loading.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //延时任务仍然放在UI线程中执行
                delayTimeBtn.post(new Runnable() {
                    @Override
                    public void run() {

                        // This inner runnable is the one that reposts itself through this each
                        // second, so every later tick runs only this body and not the outer
                        // wrappers.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Decides on every tick. With an ad it counts down, and without
                                // one it goes to the home screen at the first tick.
                                if(hasAdvertising){
                                    advertView.setVisibility(View.VISIBLE);
                                    delayTimeBtn.setVisibility(View.VISIBLE);//显示跳转时间信息
                                    //广告的Show事件请求，只在广告首次显示时上报
                                    if (!isAdShowReported) {
                                        isAdShowReported = true;
                                        eventAdView(bannerAdInfo,1);
                                    }
                                    // Example: delayTime 3 shows 3 and stores 2, then 2 stores 1,
                                    // then 1 stores 0, and the following tick reaches the else
                                    // branch.
                                    if (delayTime > 0) {
                                        delayTimeBtn.setText(String.format("跳过%s", delayTime));
                                        delayTime--;
                                        delayTimeBtn.postDelayed(this, 1000);
                                    } else {
                                        if(!isGoToMain){//防止出现重复跳转的情况
                                            startMain();
                                        }
                                    }
                                }else{
                                    // No ad is present, so the skip button is hidden and the home
                                    // screen opens at the first tick, two seconds after initData.
                                    delayTimeBtn.setVisibility(View.GONE);
                                    if(!isGoToMain){//防止离开后仍跳转
                                        startMain();
                                    }
                                }
                            }
                        });
                    }
                });

            }
        }, 2000);

    }

    //广告事件上报：1曝光，2点击，3下载
    private void eventAdView(BannerAdInfo bannerAdInfo,int type) {
        String url = "";
        if(type == 1){
            //曝光
            if(!StringUtils.isEmpty(bannerAdInfo.getEventShowUrl())){
                url = bannerAdInfo.getEventShowUrl();
            }
        }else if(type==2){
            //点击
            if(!StringUtils.isEmpty(bannerAdInfo.getEventClickUrl())){
                url = bannerAdInfo.getEventClickUrl();
            }
        }else if(type==3){
            //下载
            if(!StringUtils.isEmpty(bannerAdInfo.getEventDownloadUrl())){
                url = bannerAdInfo.getEventDownloadUrl();
            }
        }
        if(!StringUtils.isEmpty(url)){
            // Only the shared CommonHttpCallback handles the reply; nothing in this class waits on
            // it or reads its result.
            HttpUtils.sendHttpRequest(url,new CommonHttpCallback(this));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // The ad image, decline and accept buttons share this handler; the skip button has its own
        // listener.
        switch (v.getId()){
            case R.id.advert_img:
                //点击广告图片，先回调事件点击接口
                if(bannerAdInfo != null){
                    eventAdView(bannerAdInfo,2);
                    if(!StringUtils.isEmpty(bannerAdInfo.getInteractiondeepUrl())){
                        //点击之后，有广告方传了连接，需要同时打开h5 界面。
                        JSONObject jsonObject = new JSONObject();
                        String deepLink = bannerAdInfo.getInteractiondeepUrl();
                        Intent intent = new Intent();
                        intent.setClass(this, WebViewActivity.class);
                        intent.putExtra("WEBVIEW_URL_INTENT", deepLink);
                        intent.putExtra("WEBVIEW_PARAM_INTENT", jsonObject.toString());
                        intent.putExtra("IS_INTERNAL_H5_WEBVIEW",false);
                        intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", false);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
                //跳转类型为6时不立即关闭界面
                if(!StringUtils.isEquals(bannerAdInfo.getJumpType(),"6")){
                    isGoToMain = true;
                    startMain();
                    startAdActivity();
                }
                break;
            case R.id.btn_negative://不同意
                // Declining ends the whole process; the consent flag stays unset, so the panel
                // appears again on the next launch.
                System.exit(0);
                break;
            case R.id.btn_positive://同意
                // Consent is saved before initialization, so later launches skip the panel and go
                // straight to initUserAgreeData from onCreate.
                PreferencesUtils.putAppBoolean(this,"USER_AGREE",true);
                initUserAgreeData();
                break;
        }
    }


    /**
     * Opens the ad's interaction URL in a web view, if it has one. The new per-position APIs never
     * set that URL, so for those ads only the deep link in onClick opens a page.
     */
    private void startAdActivity(){
        JSONObject jsonObject = new JSONObject();
        if(bannerAdInfo != null){
            if(!StringUtils.isEmpty(bannerAdInfo.getInteractionUrl())){
                String url = bannerAdInfo.getInteractionUrl();
                Intent intent = new Intent();
                intent.setClass(this, WebViewActivity.class);
                intent.putExtra("WEBVIEW_URL_INTENT", url);
                intent.putExtra("WEBVIEW_PARAM_INTENT", jsonObject.toString());
                intent.putExtra("IS_INTERNAL_H5_WEBVIEW",false);
                intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }


    /**
     * 广告开关
     * */
    private void queryAddControl(){
        // Sends an empty JSON body. A data value of "1" chooses the combined ad request, and any
        // other value chooses the three per-position requests. A network failure falls back to the
        // combined request.
        try{
            JSONObject jsonObject = new JSONObject();
            HttpUtils.sendHttpRequest(Constants.QUERY_AD_CONTROL_URL, jsonObject.toString(), new CommonHttpCallback(this) {
                @Override
                public void onFailure(Call call, final IOException e) {
                    super.onFailure(call, e);
                    queryAdData();
                }
                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    super.onResponse(call, response);
                    if (response.isSuccessful()) {
                        // The body is read on the callback thread, and only the plain string is
                        // passed to the UI thread for parsing.
                        final String responseData = response.body().string();
                        //处理返回的数据
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseData);
                                    String code = jsonObject.getString("code");
                                    String data = jsonObject.getString("data");
                                    // getString throws JSONException when code or data is missing;
                                    // the catch below then only logs, and no ad request is sent.
                                    if(StringUtils.isEquals(data,"1")){//= 1为开启状态
                                        queryAdData();
                                    } else{
                                        queryNewSplashAdData();
                                        queryMainBannerAdData();
                                        queryNewPopupWindowAdData();
                                    }
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 请求广告数据
     * */
    private void queryAdData(){
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", GlobalApplication.instance().getToken());
            jsonObject.put("ua", GlobalUtils.getUserAgent());
            jsonObject.put("mediaType","APP");
            jsonObject.put("device", GlobalUtils.getDeviceInfo(this));
            jsonObject.put("network", GlobalUtils.getNetWorkInfo(this));
            JSONObject appJson = new JSONObject();
            appJson.put("appVersion", GlobalUtils.getVersionName(this));
            appJson.put("packageName", GlobalUtils.getPackageName(this));
            jsonObject.put("app", appJson);
            JSONObject userJson = new JSONObject();
            userJson.put("userId",GlobalUtils.getDeviceId(this));
            userJson.put("userIdType", "IMEI");
            jsonObject.put("user", userJson);

            HttpUtils.sendHttpRequest(Constants.QUERY_BANNER_DATA_URL, jsonObject.toString(), new CommonHttpCallback(this) {
                @Override
                public void onFailure(Call call, final IOException e) {
                    // A failed request clears hasAdvertising on the UI thread, so the next
                    // countdown tick goes straight to the home screen.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hasAdvertising = false;
                        }
                    });
                }
                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    super.onResponse(call, response);
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    }
                    final String responseData = response.body().string();
                    if(!StringUtils.isEmpty(responseData)){
                        //处理返回的数据
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseData);
                                    String code = jsonObject.getString("code");
                                    // Only code "200" is parsed. Any other code clears
                                    // hasAdvertising, and a missing data array leaves every field
                                    // as it was.
                                    if(StringUtils.isEquals(code, "200")){
                                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                                        if(jsonArray != null){
                                            List<BannerAdInfo> bannerAdInfoList = new ArrayList<BannerAdInfo>();
                                            List<BannerAdInfo> popupWindowAdInfoList = new ArrayList<BannerAdInfo>();
                                            // Each entry reads only the first creative, its first
                                            // image and its first event track. If a creative, adm,
                                            // imgs, interactionObject or eventTrack is missing, a
                                            // call on null throws, and the catch below stops the
                                            // loop, clears hasAdvertising and keeps whatever
                                            // earlier entries already stored.
                                            for (int i=0;i<jsonArray.length();i++){
                                                JSONObject jsonObjectBanner = jsonArray.getJSONObject(i);
                                                BannerAdInfo bannerAdInfo = new BannerAdInfo();
                                                bannerAdInfo.setAdType(jsonObjectBanner.optString("adspaceLocation"));
                                                bannerAdInfo.setId(jsonObjectBanner.optString("adspaceNo"));
                                                JSONArray creative = jsonObjectBanner.optJSONArray("creative");
                                                JSONObject creativeJson = creative.getJSONObject(0);
                                                JSONObject admJson = creativeJson.optJSONObject("adm");
                                                JSONArray imgs = admJson.optJSONArray("imgs");
                                                JSONObject urlJson = imgs.getJSONObject(0);
                                                String bannerImageUrl = urlJson.optString("url");
                                                bannerAdInfo.setBannerImageUrl(bannerImageUrl);

                                                JSONObject interactionObject = creativeJson.optJSONObject("interactionObject");
                                                bannerAdInfo.setInteractionUrl(interactionObject.optString("url"));
                                                bannerAdInfo.setInteractionPackName(interactionObject.optString("packageName"));
                                                bannerAdInfo.setInteractiondeepUrl(interactionObject.optString("deepLink"));

                                                JSONArray eventTrackJsonArray = creativeJson.optJSONArray("eventTrack");
                                                JSONObject eventTrackJson = eventTrackJsonArray.getJSONObject(0);
                                                bannerAdInfo.setEventShowUrl(eventTrackJson.optString("showUrl"));
                                                bannerAdInfo.setEventClickUrl(eventTrackJson.optString("clickUrl"));
                                                bannerAdInfo.setEventDownloadUrl(eventTrackJson.optString("downloadUrl"));
                                                //首页轮播广告图片数据
                                                if(StringUtils.isEquals(jsonObjectBanner.optString("adspaceLocation"),"INDEX")){
                                                    bannerAdInfoList.add(bannerAdInfo);
                                                    GlobalApplication.instance().setBannerAdInfoList(bannerAdInfoList);
                                                }else if(StringUtils.isEquals(jsonObjectBanner.optString("adspaceLocation"),"DIALOG")){
                                                    popupWindowAdInfoList.add(bannerAdInfo);
                                                    GlobalApplication.instance().setPopupWindowAdInfoList(popupWindowAdInfoList);
                                                }else if(StringUtils.isEquals(jsonObjectBanner.optString("adspaceLocation"),"OPEN")){
                                                    // With more than one OPEN entry, the last one
                                                    // replaces the earlier ones as the splash ad and
                                                    // image.
                                                    SplashActivity.this.bannerAdInfo = bannerAdInfo;
                                                    hasAdvertising = true;
                                                    // Fresco loads the image asynchronously; the ad
                                                    // layout is only made visible later, by the
                                                    // countdown tick.
                                                    Uri uri = Uri.parse(bannerAdInfo.getBannerImageUrl());

                                                    //开屏广告位
                                                    AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                                            //设置图片的URI地址
                                                            .setUri(uri)
                                                            //设置autoPlayAnimations属性为true，会自动触发图片的动画。设置为false，则需要手动触发图片的动画。
                                                            .setAutoPlayAnimations(true)
                                                            .build();
                                                    advertImg.setController(draweeController);
                                                }
                                            }
                                        }
                                    }else{
                                        hasAdvertising = false;
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    hasAdvertising = false;
                                }
                            }
                        });
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
            hasAdvertising = false;
        }
    }


    /**
     * 新的广告页广告
     * */
    private void queryNewSplashAdData(){
        try{
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("adPosition", "OPEN");

            HttpUtils.sendHttpRequest(Constants.QUERY_NEW_BANNER_DATA_URL, jsonObject.toString(), new CommonHttpCallback(this) {
                @Override
                public void onFailure(Call call, final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hasAdvertising = false;
                        }
                    });
                }
                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    super.onResponse(call, response);
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    }
                    final String responseData = response.body().string();
                    if(!StringUtils.isEmpty(responseData)){
                        //处理返回的数据
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseData);
                                    String code = jsonObject.getString("code");
                                    if(StringUtils.isEquals(code, "200")){
                                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                                        // A missing data array throws on length(), which the catch
                                        // turns into hasAdvertising false. An empty array leaves
                                        // hasAdvertising at the false set in initUserAgreeData.
                                        if(jsonArray.length() > 0){
                                            // The element is turned into text and parsed again as
                                            // its own JSONObject; getString then throws if
                                            // adImgUrl or adAddress is missing.
                                            JSONObject newAdJsonObject = new JSONObject(jsonArray.get(0)+"");
                                            //拿到图片地址
                                            BannerAdInfo bannerAdInfo = new BannerAdInfo();
                                            String[] imgUrlArray = newAdJsonObject.getString("adImgUrl").split(",");
                                            // Both fields may hold comma-separated lists, and only
                                            // the first piece is used. Example: "a.png,b.png"
                                            // gives "a.png", and "" gives one empty piece, so the
                                            // empty fallback is reached only when the value
                                            // consists of commas alone, which split reduces to
                                            // zero pieces.
                                            if(imgUrlArray.length > 0){
                                                bannerAdInfo.setBannerImageUrl(imgUrlArray[0]);
                                            }else{
                                                bannerAdInfo.setBannerImageUrl("");
                                            }
                                            String[] deepLinkUrlArray = newAdJsonObject.getString("adAddress").split(",");
                                            if(deepLinkUrlArray.length > 0){
                                                bannerAdInfo.setInteractiondeepUrl(deepLinkUrlArray[0]);
                                            }else{
                                                bannerAdInfo.setInteractiondeepUrl("");
                                            }
                                            // Only a deep link and an image are set, so clicks on
                                            // this ad report no event URL and open the deep link,
                                            // if there is one.
                                            SplashActivity.this.bannerAdInfo = bannerAdInfo;
                                            hasAdvertising = true;
                                            Uri uri = Uri.parse(bannerAdInfo.getBannerImageUrl());
                                            AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                                                    //设置图片的URI地址
                                                    .setUri(uri)
                                                    //设置autoPlayAnimations属性为true，会自动触发图片的动画。设置为false，则需要手动触发图片的动画。
                                                    .setAutoPlayAnimations(true)
                                                    .build();
                                            advertImg.setController(draweeController);
                                        }
                                    }else{
                                        hasAdvertising = false;
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    hasAdvertising = false;
                                }
                            }
                        });
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
            hasAdvertising = false;
        }
    }

    /**
     * 新首页广告
     * */
    private void queryMainBannerAdData(){
        try{
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("adPosition", "INDEX");

            HttpUtils.sendHttpRequest(Constants.QUERY_NEW_BANNER_DATA_URL, jsonObject.toString(), new CommonHttpCallback(this) {
                @Override
                public void onFailure(Call call, final IOException e) {

                }
                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    super.onResponse(call, response);
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    }
                    final String responseData = response.body().string();
                    if(!StringUtils.isEmpty(responseData)){
                        //处理返回的数据
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseData);
                                    String code = jsonObject.getString("code");
                                    if(StringUtils.isEquals(code, "200")){
                                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                                        if(jsonArray.length() > 0){
                                            List<BannerAdInfo> bannerAdInfoList = new ArrayList<BannerAdInfo>();
                                            JSONObject newAdJsonObject = new JSONObject(jsonArray.get(0)+"");
                                            //拿到图片地址
                                            String adImgUrls = newAdJsonObject.getString("adImgUrl");
                                            String deepLinkUrlLists = newAdJsonObject.getString("adAddress");
                                            String[] imgUrlArray = adImgUrls.split(",");
                                            String[] deepLinkUrlArray = deepLinkUrlLists.split(",");
                                            // Images and links are paired by index. Example:
                                            // adImgUrl "a,b,c" with adAddress "x,y" gives three
                                            // banners linked to x, y and "". Every banner shares
                                            // the element's id and adDesc.
                                            for(int i=0;i<imgUrlArray.length;i++){
                                                BannerAdInfo bannerAdInfo = new BannerAdInfo();
                                                bannerAdInfo.setBannerImageUrl(imgUrlArray[i]);
                                                if(deepLinkUrlArray.length > i){
                                                    bannerAdInfo.setInteractiondeepUrl(deepLinkUrlArray[i]);
                                                }else{
                                                    bannerAdInfo.setInteractiondeepUrl("");
                                                }
                                                //首页轮播广告数据展示
                                                bannerAdInfo.setAdType("INDEX");
                                                bannerAdInfo.setId(newAdJsonObject.getString("id"));
                                                bannerAdInfo.setBannerName(newAdJsonObject.getString("adDesc"));
                                                bannerAdInfoList.add(bannerAdInfo);
                                            }
                                            // Published once after the loop, replacing any list
                                            // set earlier. An empty data array leaves the previous
                                            // list in GlobalApplication untouched.
                                            GlobalApplication.instance().setBannerAdInfoList(bannerAdInfoList);

                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 新弹窗广告
     * */
    private void queryNewPopupWindowAdData(){
        try{
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("adPosition", "DIALOG");

            HttpUtils.sendHttpRequest(Constants.QUERY_NEW_BANNER_DATA_URL, jsonObject.toString(), new CommonHttpCallback(this) {
                @Override
                public void onFailure(Call call, final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    super.onResponse(call, response);
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    }
                    final String responseData = response.body().string();
                    if(!StringUtils.isEmpty(responseData)){
                        //处理返回的数据
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseData);
                                    String code = jsonObject.getString("code");
                                    if(StringUtils.isEquals(code, "200")){
                                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                                        // The list is created for every 200 reply, but it is
                                        // published only when data has an element, so an empty
                                        // reply keeps any earlier popup list.
                                        List<BannerAdInfo> popupWindowAdInfoList = new ArrayList<BannerAdInfo>();
                                        if(jsonArray.length() > 0){
                                            JSONObject newAdJsonObject = new JSONObject(jsonArray.get(0)+"");
                                            //拿到图片地址
                                            BannerAdInfo bannerAdInfo = new BannerAdInfo();
                                            String[] imgUrlArray = newAdJsonObject.getString("adImgUrl").split(",");
                                            if(imgUrlArray.length > 0){
                                                bannerAdInfo.setBannerImageUrl(imgUrlArray[0]);
                                            }else{
                                                bannerAdInfo.setBannerImageUrl("");
                                            }
                                            String[] deepLinkUrlArray = newAdJsonObject.getString("adAddress").split(",");
                                            if(deepLinkUrlArray.length > 0){
                                                bannerAdInfo.setInteractiondeepUrl(deepLinkUrlArray[0]);
                                            }else{
                                                bannerAdInfo.setInteractiondeepUrl("");
                                            }
                                            //弹窗广告数据数据展示
                                            bannerAdInfo.setAdType("DIALOG");
                                            bannerAdInfo.setId(newAdJsonObject.getString("id"));
                                            bannerAdInfo.setBannerName(newAdJsonObject.getString("adDesc"));
                                            popupWindowAdInfoList.add(bannerAdInfo);
                                            GlobalApplication.instance().setPopupWindowAdInfoList(popupWindowAdInfoList);
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void initListener() {
        // The skip button opens the home screen at once, and the flag stops the queued countdown
        // tick from opening it a second time.
        delayTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到主界面
                startMain();
                isGoToMain = true;
            }
        });
    }

    /**
     * Opens the home screen and finishes the splash screen. The skip button, the ad click and the
     * countdown all call it, and each caller relies on isGoToMain to keep it from running twice.
     */
    void startMain(){
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, HomepageFragmentActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown's Handler callbacks are never removed, so ticks may still run after
        // destruction; this flag makes them end without launching the home screen again.
        isGoToMain = true;
    }
}
