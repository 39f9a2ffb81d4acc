/*
 * Base camera screen that reads QR codes either live from a CameraPreview callback or from a photo
 * picked in the gallery, and hands each decoded string to subclasses through activityResult. Views
 * are wired in initView and intent extras are read in initData. The scan-line animator and the
 * first preview start wait for window focus, and onResume and onPause then restart and stop both.
 * A picked photo is decoded by ScanPayBizc in a runnable posted to innerHandler, which sends
 * messages back through innerHandlerDo into checkResult. scanType ("0" parking, "1" payment) is
 * shared state set by the bottom tabs and the config switch, and it travels with every result.
 */
package com.galsatix.hktc.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.galsatix.hktc.R;
import com.galsatix.hktc.activity.base.BaseJSGoodActivity;
import com.galsatix.hktc.activity.base.WebViewActivity;
import com.galsatix.hktc.common.Constants;
import com.galsatix.hktc.manager.ScanPayBizc;
import com.galsatix.hktc.util.ConfigurationFileUtils;
import com.galsatix.hktc.util.StringUtils;
import com.galsatix.hktc.view.JSGoodCommonDialog;
import com.galsatix.jsjklibrary.common.InnerHandlerInterface;
import com.galsatix.jsjklibrary.utils.GeneralUtil;
import com.galsatix.jsjklibrary.utils.L;
import com.galsatix.jsjklibrary.utils.StatusBarUtil;
import com.galsatix.jsjklibrary.utils.T;
import com.yanzhenjie.zbar.camera.CameraPreview;
import com.yanzhenjie.zbar.camera.ScanCallback;

import java.io.IOException;
import java.lang.reflect.Field;

import org.json.JSONObject;

public abstract class CaptureBaseActivity extends BaseJSGoodActivity implements InnerHandlerInterface {

    private static final String TAG = "CaptureBaseActivity";
    public static final String EXTRA_STRING = "extra_string";
    private static final long VIBRATE_DURATION = 200L;
    private static final float BEEP_VOLUME = 0.20f;
    /**
     * Set only in scanAgain, so it stays false until that first runs and no vibration happens
     * before then.
     */
    private boolean vibrate;
    private MediaPlayer mediaPlayer;
    /**
     * Like vibrate, this starts false and is armed only in scanAgain, which also clears it when
     * the ringer is not in normal mode.
     */
    private boolean playBeep;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 26;
    protected ScanPayBizc scanPayBizc;
    /**
     * Request code for the gallery picker that photo() starts; onActivityResult matches it to
     * decode the chosen image.
     */
    private final int REQUEST_CODE_SCAN_ALBUM = 999;
    private CameraManager mCameraManager;
    private ImageView mIvBottomItemCharge;
    private ImageView mIvBottomItemPay;
    private RelativeLayout mRlItemHelp;
    private RelativeLayout mRlItemInput;
    private RelativeLayout mRlItemLight;
    private RelativeLayout mRlBottomBtn;
    private TextView mTvBottomItemCharge;
    private TextView mTvBottomItemPay;
    private String mPhotoPath;
    private ObjectAnimator mScanAnimator;
    private RelativeLayout mScanCropView;
    private ImageView mScanLine;
    private CameraPreview mPreviewView;
    private TextView scanIntro;

    //手电开关
    private boolean mFlag = true;
    /**
     * 切换车场码
     */
    final int mSelectParkMsg = 100;
    /**
     * 图片
     */
    public static final int TYPE_BOOK_COVER = 0x101;
    /**
     * 章节图片
     */
    public static final int TYPE_BOOK_CHAPTER = 0x102;
    /**
     * Read from the IS_H5_GET_SCAN_RESULT extra in initData and false when that extra is absent;
     * mH5DataStr likewise comes from DATA_STR and is null when absent.
     */
    protected boolean isH5GetScanResultFlag;
    protected String mH5DataStr;

    @Override
    protected void initView(Bundle savedInstanceState) {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//锁定竖屏
        setCustomView(R.layout.activity_capture);
        mPreviewView = (CameraPreview) findViewById(R.id.capture_preview);
        mScanLine = (ImageView)findViewById(R.id.capture_scan_line);
        mScanCropView = (RelativeLayout)findViewById(R.id.capture_crop_view);
        // Live decodes arrive in resultCallback, which runs on every frame result until the
        // preview is stopped.
        mPreviewView.setScanCallback(resultCallback);
        scanIntro = (TextView)findViewById(R.id.scan_intro);

        //底部按钮
        mRlItemLight = (RelativeLayout) findViewById(R.id.rl_item_light);
        mRlItemInput = (RelativeLayout) findViewById(R.id.rl_item_input);
        mRlItemHelp = (RelativeLayout) findViewById(R.id.rl_item_help);
        mRlBottomBtn = (RelativeLayout) findViewById(R.id.rl_bottom_btn);
        mIvBottomItemCharge = (ImageView) findViewById(R.id.iv_bottom_item_charge);
        mTvBottomItemCharge = (TextView) findViewById(R.id.tv_bottom_item_charge);
        mIvBottomItemPay = (ImageView) findViewById(R.id.iv_bottom_item_pay);
        mTvBottomItemPay = (TextView) findViewById(R.id.tv_bottom_item_pay);

        //回退
        findViewById(R.id.imgview_scan_back).setOnClickListener(this);
        //相册
        findViewById(R.id.tv_photo_select).setOnClickListener(this);
        //手电（隐藏）
        findViewById(R.id.image_lamp).setOnClickListener(this);
        // The lamp row is hidden although it keeps a click listener; only the separate image_lamp
        // view toggles the icon.
        mRlItemLight.setVisibility(View.GONE);

        //底部按钮点击
        findViewById(R.id.rl_bottom_item_charge).setOnClickListener(this);
        findViewById(R.id.rl_bottom_item_pay).setOnClickListener(this);

        mRlItemLight.setOnClickListener(this);
        mRlItemInput.setOnClickListener(this);
        mRlItemHelp.setOnClickListener(this);
        // Runs after the bottom views are found, because it changes their visibility.
        initSwitchView();//判断开关状态
    }

    /**
     * 判断开关状态
     */
    private void initSwitchView() {
        // Config switch "10009" decides whether the parking features are offered. When it is off,
        // the input, help and bottom tab bar are hidden and the mode is fixed to payment, so the
        // user cannot reach "0".
        if (ConfigurationFileUtils.judgeSwitchStatus(mContext, "10009")) {

            mRlItemInput.setVisibility(View.VISIBLE);
            mRlItemHelp.setVisibility(View.VISIBLE);
            mRlBottomBtn.setVisibility(View.VISIBLE);
        } else {
            mRlItemInput.setVisibility(View.GONE);
            mRlItemHelp.setVisibility(View.GONE);
            mRlBottomBtn.setVisibility(View.GONE);

            scanType = "1";//默认为缴费扫码

        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        isH5GetScanResultFlag = getIntent().getBooleanExtra("IS_H5_GET_SCAN_RESULT", false);
        mH5DataStr = getIntent().getStringExtra("DATA_STR");
        initScanData();//初始化数据
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the animator is still null, so nothing starts here and
        // onWindowFocusChanged makes the first start. Later resumes restart both, but the
        // animation runs only when the preview reports a successful start.
        if (mScanAnimator != null && mPreviewView.start()) {//开启扫码
            mScanAnimator.start();//开启动画
        }

        // Reapplies tab styling for the current scanType, which may have changed while the
        // activity was paused.
        switchScanTypeBg();
    }

    /**
     * 切换扫码类型背景
     */
    protected void switchScanTypeBg() {
        // Only "0" and "1" are handled; any other value leaves the tab icons, colours and
        // visibility as they were.
        switch (scanType) {
            case "0": //停车场
                mRlItemInput.setVisibility(View.VISIBLE);
                mRlItemHelp.setVisibility(View.VISIBLE);

                mIvBottomItemCharge.setImageDrawable(getResources().getDrawable(R.drawable.ic_scan_bottom_charge_select));
                mIvBottomItemPay.setImageDrawable(getResources().getDrawable(R.drawable.ic_scan_bottom_pay_unselect));

                mTvBottomItemCharge.setTextColor(getResources().getColor(R.color.cl_3296FA));
                mTvBottomItemPay.setTextColor(getResources().getColor(R.color.cl_BCBCBC));

                break;
            case "1": //缴费
                mRlItemInput.setVisibility(View.GONE);
                mRlItemHelp.setVisibility(View.GONE);

                mIvBottomItemCharge.setImageDrawable(getResources().getDrawable(R.drawable.ic_scan_bottom_charge_unselect));
                mIvBottomItemPay.setImageDrawable(getResources().getDrawable(R.drawable.ic_scan_bottom_pay_select));

                mTvBottomItemCharge.setTextColor(getResources().getColor(R.color.cl_BCBCBC));
                mTvBottomItemPay.setTextColor(getResources().getColor(R.color.cl_3296FA));
                break;

        }
    }

    /**
     * 续扫
     */
    public void scanAgain() {
        // Restarts the preview that resultCallback stopped, then arms the beep and vibration for
        // the next result.
        if (mPreviewView.start()) {//开启扫码
            mScanAnimator.start();//开启动画
        }

        // 准备声音音效资源
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep is skipped in silent or vibrate ringer modes, but vibration is still enabled
        // below.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Builds the MediaPlayer only once; later calls find it non-null and reuse it.
        initBeepSound();
        vibrate = true;
    }

    @Override
    public void onPause() {
        // mScanAnimator is null until the window first gains focus.
        if (mScanAnimator != null) {
            mScanAnimator.cancel();//结束动画
        }
        mPreviewView.stop();//结束扫码
        super.onPause();

    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.transparencyBar(this);
    }

    /**
     * 初始化数据
     */
    protected void initScanData() {
        scanPayBizc = new ScanPayBizc();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();

        // Only the input and help buttons set webUrl and showTitleBar, so only they open
        // WebViewActivity. The JSON parameter passed is always the empty object "{}".
        String webUrl = "";
        JSONObject jsonObject = new JSONObject();
        boolean showTitleBar = false;
        if (id == R.id.imgview_scan_back) {//回退
            finish();
        } else if (id == R.id.tv_photo_select) {//相册
            photo();
        } else if (id == R.id.image_lamp) {//手电
            light();
        } else if (id == R.id.rl_item_input) {//输入入场码
            webUrl = Constants.SCAN_CHARGE_INPUT;
            showTitleBar = true;
        } else if (id == R.id.rl_item_help) {//帮助
            webUrl = Constants.SCAN_CHARGE_HELP;
            showTitleBar = true;
        } else if (id == R.id.rl_bottom_item_charge) {//停车场
            // Switching tabs only changes scanType and styling; the preview keeps running, and the
            // next result carries the new type.
            scanType = "0";
            switchScanTypeBg();
        } else if (id == R.id.rl_bottom_item_pay) {//缴费
            scanType = "1";
            switchScanTypeBg();
        }

        if (showTitleBar) {
            if (!StringUtils.isEmpty(webUrl)) {
                Intent i = new Intent();
                i.setClass(this, WebViewActivity.class);
                i.putExtra("WEBVIEW_URL_INTENT", webUrl);
                i.putExtra("WEBVIEW_PARAM_INTENT", jsonObject.toString());

                //前端定义h5页面
                i.putExtra("IS_INTERNAL_H5_WEBVIEW", true);

                i.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);//使用原生标题栏
                // FLAG_ACTIVITY_NEW_TASK is set on a launch that comes from an Activity context.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        }
    }

    void photo() {
        // Opening the gallery resets the lamp state and icon to closed.
        mFlag = true;
        findViewById(R.id.image_lamp).setBackgroundResource(R.drawable.ic_light_close);
        Intent innerIntent = new Intent();
        innerIntent.setAction(Intent.ACTION_PICK);
        innerIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        innerIntent.setType("image/*");
        startActivityForResult(innerIntent, REQUEST_CODE_SCAN_ALBUM);
    }

    protected void light() {

        // Only flips the flag and swaps the icon between open and closed; no camera call is made
        // here.
        if (mFlag) {
            //打开闪光灯
            mFlag = false;
            findViewById(R.id.image_lamp).setBackgroundResource(R.drawable.ic_light_open);
        } else {
            //关闭闪光灯
            mFlag = true;
            findViewById(R.id.image_lamp).setBackgroundResource(R.drawable.ic_light_close);
        }
    }

    /**
     * Empty hook that subclasses override to take the result of the request coded mSelectParkMsg
     * (100).
     */
    protected void handleSelectPark(Intent data) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with a code other than 100 or 999, or with a result code other than RESULT_OK,
        // are ignored.
        switch (requestCode) {
            case mSelectParkMsg://切换车场码
                if (resultCode == RESULT_OK) {
                    handleSelectPark(data);
                }
                break;
            case REQUEST_CODE_SCAN_ALBUM:
                if (resultCode == RESULT_OK) {
                    // Resolves the picked content URI to a file path through the DATA column. When
                    // the query returns no cursor, the URI path is used directly; when it fails, no
                    // path is left and the decode fails.
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = null;
                    try {
                        cursor = getContentResolver().query(data.getData(), proj, null, null, null);
                        if (cursor != null) {
                            cursor.moveToFirst();
                            mPhotoPath = cursor.getString(cursor.getColumnIndex(proj[0]));
                            cursor.close();
                        } else {
                            mPhotoPath = data.getData().getPath();
                        }

                        // The loading dialog is shown only when path resolution succeeds; the
                        // posted runnable dismisses it in both cases.
                        showDefaultLoadingDialog();
                    } catch (Exception e) {
                        mPhotoPath = null;
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // Decoding runs later on innerHandler's thread. A null result or a thrown
                    // exception becomes a decode_failed message; a Result becomes
                    // decode_img_succeeded. Both messages reach checkResult through
                    // innerHandlerDo.
                    innerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Result rawResult = null;
                            try {
                                rawResult = scanPayBizc.scanningImage(mPhotoPath);
                            } catch (Exception e) {
                                rawResult = null;
                                e.printStackTrace();
                            }
                            dismissLoadingDialog();
                            if (rawResult == null) {
                                L.i(getClass(), "图片格式异常==============");
                                Message m = innerHandler.obtainMessage();
                                m.what = R.id.decode_failed;
                                m.obj = "未能识别二维码图片";
                                innerHandler.sendMessage(m);
                            } else {
                                L.i(getClass(), "二维码返回内容==============" + rawResult.toString());
                                Message m = innerHandler.obtainMessage();
                                m.what = R.id.decode_img_succeeded;
                                m.obj = rawResult;
                                innerHandler.sendMessage(m);
                            }
                        }
                    });
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending decode runnables and result messages so none run against a destroyed
        // activity.
        innerHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 跳转到应用详情设置页
     */
    private void getAppDetailSettingIntent() {
        Intent localIntent = new Intent();
        // API 9 and above use the app-details settings action with a package URI. Older levels
        // open the settings InstalledAppDetails activity by class name with the package as an
        // extra.
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
        }
        startActivity(localIntent);
    }


    /**
     * Receives each non-empty decoded text with the current scanType ("0" or "1"). Live results
     * arrive trimmed, but gallery results are not trimmed.
     */
    protected abstract void activityResult(String result, String scanType);

    public void checkResult(Message msg) {

        // The beep and vibration fire before the message is examined, so a failed photo decode
        // also triggers them.
        playBeepSoundAndVibrate();

        String result = null;
        // A what value matching none of the three ids leaves result null and falls through to the
        // failure toast and rescan.
        if (msg.what == R.id.decode_succeeded) {//扫码成功
            result = (String) msg.obj;
        } else if (msg.what == R.id.decode_img_succeeded) {//转码图片成功，获取Result
            Result rawResult = (Result) msg.obj;
            result = rawResult.getText();
        } else if (msg.what == R.id.decode_failed) {//图片转码失败
            // Returns without rescanning; the dialog's retry button reopens the gallery picker
            // instead.
            showPhotoDecodeFailDialog();
            return;
        }

        if (!TextUtils.isEmpty(result)) {
            activityResult(result, scanType);
        } else {

            T.showShort(mContext, "扫描失败！");
            scanAgain();
            switchScanTypeBg();
        }
    }

    protected void showPhotoDecodeFailDialog() {
        JSGoodCommonDialog.Builder builder = new JSGoodCommonDialog.Builder(this);
        // Not cancelable, so it closes only through retry or cancel.
        builder.setCancelable(false).setMessage("扫描失败,请重试");
        builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                photo();
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, sbar = 0;
        try {
            // Reads the internal status_bar_height resource id by reflection and converts it to
            // pixels; any failure leaves the result at 0.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            sbar = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

    @Override
    public void innerHandlerDo(Message msg) {
        // Every message from innerHandler ends up here, so checkResult must handle each what value
        // the decode runnable sends.
        checkResult(msg);
    }

    private void initBeepSound() {
        // When the beep resource cannot be loaded (IOException), mediaPlayer is left null, and
        // playBeepSoundAndVibrate then plays no sound.
        if (playBeep && mediaPlayer == null) {
            // 使用音乐流播放提示音
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    /**
     * Static, so one playing flag is shared by every instance of this class. It is set when a beep
     * starts and cleared by beepListener when it finishes.
     */
    private static boolean playingNew = false;

    private void playBeepSoundAndVibrate() {
        // A beep that is still playing is not restarted; a result that arrives mid-beep only
        // vibrates.
        if (playBeep && mediaPlayer != null && !playingNew) {
            mediaPlayer.start();
            playingNew = true;
            L.i("tag", "mediaPlayer.start();" + playingNew);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * 提示音播放完成后重置播放标记
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            playingNew = false;
            L.i("tag", "mediaPlayer.seekTo(0);//播放监听完;" + playingNew);
        }
    };

    /**
     * Bound to this activity as InnerHandlerInterface, so posted runnables run on it and its
     * messages are delivered to innerHandlerDo.
     */
    private GeneralUtil.InnerHandler innerHandler = new GeneralUtil.InnerHandler(this);
    /**
     * 扫码类型：0.停车场 1.缴费
     */
    private String scanType = "1";

    /**
     * 当界面完全展示出来时：开始扫码及扫描线动画
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Built once, on the first focus gain, because the crop view has no measured height before
        // layout. Later focus changes do nothing here.
        if (mScanAnimator == null) {
            // The line travels from -cropLength/2 to +cropLength/2 relative to its resting place.
            // For a 525 px crop view, cropLength is 500 and the line moves from -250 to 250 in
            // 2000 ms, then reverses, repeating forever.
            int cropLength = mScanCropView.getMeasuredHeight() - 25;//实现上下波动
            mScanAnimator = ObjectAnimator.ofFloat(mScanLine, "translationY", -cropLength / 2, cropLength / 2).setDuration(2000);//实现往复持久运动,自动向下移动
            mScanAnimator.setInterpolator(new LinearInterpolator());
            mScanAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mScanAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            if (mPreviewView.start()) {//开启扫码
                mScanAnimator.start();//开启动画
            }
        }
    }

    private final ScanCallback resultCallback = s -> {//实时回调
        // The preview stops on the first result so it does not call back repeatedly. An empty
        // result restarts it through scanAgain after the toast.
        mPreviewView.stop();
        playBeepSoundAndVibrate();
        if (TextUtils.isEmpty(s)) {
            T.showShort(mContext, "扫描失败！");
            scanAgain();
        } else {
            // The current scanType is read when the result arrives, so a tab tap made during
            // scanning applies to this result.
            activityResult(s.trim(), scanType);
        }
    };

}
