/*
 * Drives the splash screen under Robolectric against a local test backend: the consent step, the
 * exit on refusal, the ad lists stored on the application object, and the timed move to the home
 * screen. Each test starts the backend and launches a fresh activity. launchWithAds first records
 * consent so the ad path runs, then waits until both ad lists on the application are filled. Time
 * moves forward by idling the main looper. Started screens are read back from the activity's
 * shadow, newest first, and each read removes the intent it returns.
 */
package com.galsatix.hktc.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galsatix.hktc.Await;
import com.galsatix.hktc.R;
import com.galsatix.hktc.TestBackend;
import com.galsatix.hktc.activity.HomepageFragmentActivity;
import com.galsatix.hktc.activity.base.WebViewActivity;
import com.galsatix.hktc.base.GlobalApplication;
import com.galsatix.hktc.bean.BannerAdInfo;
import com.galsatix.hktc.common.Constants;
import com.galsatix.jsjklibrary.utils.PreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private GlobalApplication app;

    @Before
    public void setUp() {
        TestBackend.start();
        app = GlobalApplication.instance();
    }

    private SplashActivity launch() {
        // setup() takes the activity through create, start and resume, so the returned screen is
        // already laid out.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** A launch after consent, once its ad answers are in (the three new-format requests). */
    private SplashActivity launchWithAds() {
        // Without this stored flag the splash shows the consent panel instead of the ad, as the
        // first test shows.
        PreferencesUtils.putAppBoolean(app, "USER_AGREE", true);
        SplashActivity splash = launch();
        // Waiting on both lists keeps a test from reading one before the other is stored.
        Await.until(() -> app.getBannerAdInfoList() != null && app.getPopupWindowAdInfoList() != null);
        return splash;
    }

    private Intent nextStarted(Activity activity) {
        // Pops the most recently started intent, or null when none is left; tests use the null to
        // prove a screen was not opened, or not opened twice.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertOpened(Activity activity, Class<?> screen, String url) {
        Intent intent = nextStarted(activity);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The web screen receives its address in the WEBVIEW_URL_INTENT extra.
        assertEquals(url, intent.getStringExtra("WEBVIEW_URL_INTENT"));
    }

    private static void tick(int seconds) {
        // Runs every main-looper task due within the given seconds, moving countdowns and delayed
        // jumps forward without real waiting.
        ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void firstLaunchAsksForConsentWhoseLinksOpenTheTwoPagesAndAgreeingIsKept() {
        SplashActivity splash = launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rl_user_agree).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.advert_view).getVisibility());

        TextView text = splash.findViewById(R.id.dialog_desc_second);
        Spanned links = (Spanned) text.getText();
        // Offsets 5 and 14 fall inside the first and second clickable spans of the consent text;
        // each tap should start the web screen on one of the two pages.
        links.getSpans(5, 5, ClickableSpan.class)[0].onClick(text);
        assertOpened(splash, WebViewActivity.class, Constants.AGREEMENT_PAGE);
        links.getSpans(14, 14, ClickableSpan.class)[0].onClick(text);
        assertOpened(splash, WebViewActivity.class, Constants.PRIVACY_PROTOCOL_PAGE);

        // Agreeing stores the flag, initialises the image loader and swaps the consent panel for
        // the ad view.
        splash.findViewById(R.id.btn_positive).performClick();
        assertTrue(PreferencesUtils.getAppBoolean(app, "USER_AGREE"));
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals(View.GONE, splash.findViewById(R.id.rl_user_agree).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.advert_view).getVisibility());

        // A second launch reads the stored flag, so the consent panel stays hidden.
        SplashActivity later = launch();
        assertEquals(View.GONE, later.findViewById(R.id.rl_user_agree).getVisibility());
    }

    @Test
    public void disagreeingEndsTheApp() {
        SplashActivity splash = launch();
        // Kept so the finally block can restore whatever manager was installed before.
        SecurityManager previous = System.getSecurityManager();
        // Allows every permission check but turns System.exit into an exception, so refusing
        // consent can be observed without ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            splash.findViewById(R.id.btn_negative).performClick();
            fail("the app went on");
        } catch (SecurityException expected) {
            // The message carries the exit status, so this proves the app exited with status 0.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertFalse(PreferencesUtils.getAppBoolean(app, "USER_AGREE"));
    }

    @Test
    public void theThreeNewAdRequestsStoreTheHomeBannersAndThePopup() {
        // Baseline count of tracking calls recorded by the backend, compared again at the end.
        int trackedBefore = TestBackend.tracked().size();
        launchWithAds();
        List<BannerAdInfo> banners = app.getBannerAdInfoList();
        // Three home banners of type INDEX; the second has an image and a page on BASE_URL, the
        // third an empty page address.
        assertEquals(3, banners.size());
        for (BannerAdInfo banner : banners) {
            assertEquals("INDEX", banner.getAdType());
        }
        assertEquals(Constants.BASE_URL + "img/ad-index-2.png", banners.get(1).getBannerImageUrl());
        assertEquals(Constants.BASE_URL + "ad/index-2.html", banners.get(1).getInteractiondeepUrl());
        assertEquals("", banners.get(2).getInteractiondeepUrl());
        BannerAdInfo popup = app.getPopupWindowAdInfoList().get(0);
        assertEquals("DIALOG", popup.getAdType());
        assertEquals(Constants.BASE_URL + "ad/dialog.html", popup.getInteractiondeepUrl());
        // the old single request (ad switch "1") would have reported the shown ads
        assertEquals(trackedBefore, TestBackend.tracked().size());
    }

    @Test
    public void anOpenAdCountsDownThreeTwoOneThenOpensHomeOnceAndReportsOneImpression() {
        SplashActivity splash = launchWithAds();
        // the new-format answer has no tracking addresses; this one stands for an old-format ad's
        BannerAdInfo ad = ReflectionHelpers.getField(splash, "bannerAdInfo");
        // Giving it a show-tracking address lets the impression count at the end reach exactly
        // one.
        ad.setEventShowUrl(Constants.BASE_URL + "api/ad/event?type=show&id=AD-OPEN-1-1");
        int trackedBefore = TestBackend.tracked().size();
        Button skip = splash.findViewById(R.id.delay_time_btn);
        // After two seconds the skip button is visible and the countdown starts at 3.
        tick(2);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // Each second the label drops by one and nothing is started yet; after the third tick the
        // count has run out.
        for (String shown : new String[]{"跳过3", "跳过2", "跳过1"}) {
            assertEquals(shown, skip.getText().toString());
            assertNull(nextStarted(splash));
            tick(1);
        }
        assertEquals(HomepageFragmentActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Five more seconds must start nothing else, so home opened only once.
        tick(5);
        assertNull(nextStarted(splash));
        // Used as a settling step before the tracking calls are counted.
        Await.until(() -> true);
        assertEquals(1, TestBackend.tracked().size() - trackedBefore);
    }

    @Test
    public void skipGoesHomeAtOnce() {
        SplashActivity splash = launchWithAds();
        tick(2);
        // Skipping starts home at once; the later idle proves the countdown does not open home a
        // second time.
        splash.findViewById(R.id.delay_time_btn).performClick();
        assertEquals(HomepageFragmentActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        tick(5);
        assertNull(nextStarted(splash));
    }

    @Test
    public void tappingTheAdOpensItsPageAndGoesHome() {
        SplashActivity splash = launchWithAds();
        tick(2);
        splash.findViewById(R.id.advert_img).performClick();
        // the most recently started first: home, then the ad's page opened before it
        assertEquals(HomepageFragmentActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertOpened(splash, WebViewActivity.class, Constants.BASE_URL + "ad/open.html");
        assertTrue(splash.isFinishing());
        tick(5);
        assertNull(nextStarted(splash));
    }

    @Test
    public void withoutAnAdHomeOpensAfterTwoSeconds() {
        PreferencesUtils.putAppBoolean(app, "USER_AGREE", true);
        SplashActivity splash;
        // holds every server answer back (they post to the main queue) until the 2 s are up
        synchronized (Looper.getMainLooper().getQueue()) {
            // Measured before launch so the idle below stops 1999 ms after it, however long setup
            // took; a 30 ms launch leaves 1969 ms to idle.
            long start = SystemClock.uptimeMillis();
            splash = launch();
            ShadowLooper.idleMainLooper(start + 1999 - SystemClock.uptimeMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
            assertNull(nextStarted(splash));
            // This tick crosses the two-second mark.
            tick(1);
        }
        // No ad was shown, so the skip button never appeared.
        assertEquals(View.GONE, splash.findViewById(R.id.delay_time_btn).getVisibility());
        assertEquals(HomepageFragmentActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
