/*
 * Drives the QR scanner screen and the screens it hands off to under Robolectric, with synthetic
 * input in place of a real camera or album. Each code is built with ZXing's QRCodeWriter and then
 * takes one of two paths. It is either painted into the luminance plane of one NV21 preview frame
 * and given to the shadow camera's preview callback, or written as a PNG that comes back as the
 * album pick's result. Each test then reads the next started activity, the latest toast or dialog,
 * or the activity result from the shadows to see where the scanned text went. The web-page case
 * builds WebViewActivity directly and calls its JavaScript bridge through the shadow WebView.
 */
package com.galsatix.hktc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galsatix.hktc.R;
import com.galsatix.hktc.activity.base.WebViewActivity;
import com.galsatix.hktc.common.Constants;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yanzhenjie.zbar.camera.ScanCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs setup and then delivers window focus, the state a visible scanner reaches on a device;
     * the pause-before-focus test below shows that scanning still works when focus comes later.
     */
    private static CaptureActivity open(Intent intent) {
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup().windowFocusChanged(true).get();
    }

    private static CaptureActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
    }

    /** A QR code of text (centred, on white) of w x h; a blank picture for null. */
    private static BitMatrix code(String text, int w, int h) throws Exception {
        // A fresh BitMatrix has every bit false, so null gives an all-white picture with no code,
        // which the callers use for the failure paths. The UTF-8 hint lets the non-Latin test text
        // survive encoding and decoding unchanged.
        return text == null ? new BitMatrix(w, h) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
    }

    /** Holds a QR code of text in front of the camera: one grey NV21 preview frame. */
    private static void showToCamera(CaptureActivity activity, String text) throws Exception {
        // The camera is read by reflection from the preview view's mCamera field. The frame is
        // built at the preview size that camera reports, so its rows line up with the width the
        // frame is read at.
        Camera camera = ReflectionHelpers.getField(activity.findViewById(R.id.capture_preview), "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = code(text, size.width, size.height);
        // NV21 is a full-size Y plane followed by a half-size interleaved chroma plane, so a
        // 640x480 preview needs 640*480*3/2 = 460800 bytes. Only the Y plane is filled; the chroma
        // bytes stay zero, which gives the grey frame.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // A dark module becomes luminance 0 and a light one 255; (byte) 255 is -1 in Java,
                // but it reads back as 255 when treated as an unsigned pixel.
                nv21[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // Calls the same preview callback the real camera would, so the frame goes through the
        // app's normal scan path.
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    /** Picks a photo-sized PNG picture of a QR code of text (none for null) in the album the scanner opens. */
    private void pickPicture(CaptureActivity activity, String text) throws Exception {
        // The album control must start an ACTION_PICK intent; the code answers that same intent as
        // if the user had chosen a file.
        activity.findViewById(R.id.tv_photo_select).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A picture much larger than a preview frame, so decoding is exercised at album-photo
        // size.
        BitMatrix code = code(text, 2048, 1500);
        BufferedImage image = new BufferedImage(2048, 1500, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 1500; y++) {
            for (int x = 0; x < 2048; x++) {
                // In TYPE_INT_RGB, 0 is black and 0xFFFFFF is white.
                image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        File png = folder.newFile();
        ImageIO.write(image, "png", png);
        // The result carries a file Uri to the PNG inside the TemporaryFolder, which JUnit deletes
        // after the test.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Runs the work the result posted to the main looper, so that the decode's outcome is
        // visible to the assertions that follow.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Each call consumes one started intent and fails unless it targets screen, so the checks in a
     * test must follow the order in which the app starts its screens.
     */
    private static Intent nextStarted(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void cameraScanOpensTheResultScreenWithTheText() throws Exception {
        CaptureActivity activity = open();
        showToCamera(activity, "车位 A-12");
        // Text that is not a web address goes to the result screen in the WEBVIEW_URL_INTENT
        // extra.
        assertEquals("车位 A-12", nextStarted(activity, CaptureResultActivity.class).getStringExtra("WEBVIEW_URL_INTENT"));
    }

    @Test
    public void pausedBeforeItsWindowHasFocusItScansOnceItHasFocus() throws Exception {
        ActivityController<CaptureActivity> screen = Robolectric.buildActivity(CaptureActivity.class).setup();
        // Pauses and resumes before the window gains focus, then gives focus. The scan still has
        // to succeed after this order.
        screen.pause().resume().windowFocusChanged(true);
        showToCamera(screen.get(), "车位 A-12");
        assertEquals("车位 A-12", nextStarted(screen.get(), CaptureResultActivity.class).getStringExtra("WEBVIEW_URL_INTENT"));
    }

    @Test
    public void afterAResultWithoutTextScanningGoesOnAndTheNextCodeBeeps() throws Exception {
        // MediaInfo(200, 0) gives every source a 200 ms duration and no preparation delay, so the
        // beep player can prepare and start inside the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        CaptureActivity activity = open();
        // Takes the scan callback from the preview view and feeds it empty text, which reaches the
        // failure toast without decoding a frame.
        ScanCallback scanner = ReflectionHelpers.getField(activity.findViewById(R.id.capture_preview), "mCallback");
        scanner.onScanResult("");
        assertEquals("扫描失败！", ShadowToast.getTextOfLatestToast());
        showToCamera(activity, "车位 A-12");
        assertEquals("车位 A-12", nextStarted(activity, CaptureResultActivity.class).getStringExtra("WEBVIEW_URL_INTENT"));
        // The beep player being STARTED after the second scan shows that scanning continued after
        // the empty result, rather than stopping.
        MediaPlayer beep = ReflectionHelpers.getField(activity, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(beep).getState());
    }

    @Test
    public void albumPictureWithACodeGivesTheSameResultAndOneWithoutOffersARetry() throws Exception {
        CaptureActivity activity = open();
        pickPicture(activity, "车位 A-12");
        assertEquals("车位 A-12", nextStarted(activity, CaptureResultActivity.class).getStringExtra("WEBVIEW_URL_INTENT"));

        // A picture without a code starts no screen; instead a retry dialog appears, and its
        // positive button opens the album again once the looper runs.
        pickPicture(activity, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("扫描失败,请重试", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void controlsToggleTheTorchSwitchTheScanTypeAndOpenInputAndHelp() {
        CaptureActivity activity = open();
        View lamp = activity.findViewById(R.id.image_lamp);
        lamp.performClick();
        // The lamp's background resource tracks the torch state: the first click turns it to the
        // open icon, and the second click turns it back.
        assertEquals(R.drawable.ic_light_open, shadowOf(lamp.getBackground()).getCreatedFromResId());
        lamp.performClick();
        assertEquals(R.drawable.ic_light_close, shadowOf(lamp.getBackground()).getCreatedFromResId());

        // switch 10009 ships ON: the scan-type bar shows; payment is the first type and has no input or help
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bottom_btn).getVisibility());
        // Payment is selected first, so the input row starts hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_item_input).getVisibility());
        // Choosing charging shows the input and help rows and switches the label colours, so the
        // active type is blue and the other grey.
        activity.findViewById(R.id.rl_bottom_item_charge).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_item_input).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_item_help).getVisibility());
        assertEquals(activity.getColor(R.color.cl_3296FA), ((TextView) activity.findViewById(R.id.tv_bottom_item_charge)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.cl_BCBCBC), ((TextView) activity.findViewById(R.id.tv_bottom_item_pay)).getCurrentTextColor());

        activity.findViewById(R.id.rl_item_input).performClick();
        Intent input = nextStarted(activity, WebViewActivity.class);
        // The input row opens an internal H5 page with the charge-input path, marked internal so
        // that the page loads from the app's H5 base.
        assertEquals(Constants.SCAN_CHARGE_INPUT, input.getStringExtra("WEBVIEW_URL_INTENT"));
        assertTrue(input.getBooleanExtra("IS_INTERNAL_H5_WEBVIEW", false));
        activity.findViewById(R.id.rl_item_help).performClick();
        assertEquals(Constants.SCAN_CHARGE_HELP, nextStarted(activity, WebViewActivity.class).getStringExtra("WEBVIEW_URL_INTENT"));

        // Switching back to payment hides help again and moves the highlight back to the payment
        // label.
        activity.findViewById(R.id.rl_bottom_item_pay).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_item_help).getVisibility());
        assertEquals(activity.getColor(R.color.cl_3296FA), ((TextView) activity.findViewById(R.id.tv_bottom_item_pay)).getCurrentTextColor());
    }

    @Test
    public void resultScreenShowsItsTextAndBackCloses() {
        // The result screen reads its text from the same extra that the scanner writes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureResultActivity.class).putExtra("WEBVIEW_URL_INTENT", "车位 A-12");
        CaptureResultActivity activity = Robolectric.buildActivity(CaptureResultActivity.class, intent).setup().get();
        assertEquals("车位 A-12", ((TextView) activity.findViewById(R.id.tv_scan_result)).getText().toString());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWebAddressOpensInTheWebPageWithTheScanType() throws Exception {
        CaptureActivity activity = open();
        // Charging is chosen before the scan, and the page is expected to receive it as scanType
        // "0" in a JSON parameter.
        activity.findViewById(R.id.rl_bottom_item_charge).performClick();
        showToCamera(activity, "https://park.example/lot?id=7");
        Intent web = nextStarted(activity, WebViewActivity.class);
        assertEquals("https://park.example/lot?id=7", web.getStringExtra("WEBVIEW_URL_INTENT"));
        // The default of true means this passes only when the extra is present and false, that is,
        // when the address is opened as an external page.
        assertFalse(web.getBooleanExtra("IS_INTERNAL_H5_WEBVIEW", true));
        assertEquals("{\"scanType\":\"0\"}", web.getStringExtra("WEBVIEW_PARAM_INTENT"));
    }

    @Test
    public void aScanAskedForByAWebPageIsHandedBackToThePage() throws Exception {
        // A page with a bridge is opened first, because the scan request has to come from its
        // JavaScript interface.
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("WEBVIEW_URL_INTENT", Constants.MAIN_CAR_PAY).putExtra("IS_INTERNAL_H5_WEBVIEW", true);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        ((WebViewActivity.JSBridge) shadowOf(webView).getJavascriptInterface(WebViewActivity.JS_BRIDGE_NAME)).startScan("order-7");
        // startScan("order-7") must start the scanner; the intent it sends is reused below to open
        // the scanner, so the scanner sees that a page asked for it.
        Intent ask = nextStarted(web, CaptureActivity.class);

        CaptureActivity scanner = open(ask);
        showToCamera(scanner, "https://pay.example/p?n=1");
        // When a page asked, the scanner finishes with RESULT_OK and starts nothing, instead of
        // opening the web page for a scanned address.
        assertTrue(scanner.isFinishing());
        assertNull(shadowOf(scanner).getNextStartedActivity());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        // Hands the scanner's result intent back to the page activity, as the framework would.
        shadowOf(web).receiveResult(ask, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        // The page is called back through onScanResult with the text as a JSON string literal
        // (slashes escaped as \/) and the request tag it sent.
        assertEquals("onScanResult(\"https:\\/\\/pay.example\\/p?n=1\",\"order-7\")", shadowOf(webView).getLastEvaluatedJavascript());
    }
}
