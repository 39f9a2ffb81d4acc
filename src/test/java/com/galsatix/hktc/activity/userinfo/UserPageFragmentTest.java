/*
 * Checks the account tab of the home activity under Robolectric, logged out and for two test
 * accounts, through the tab's views and the activities its rows start. openAccountTab starts
 * TestBackend, stores a login for a non-null token, builds HomepageFragmentActivity, clicks the
 * user tab, and keeps the activity in home and the fragment's root view in page. The helpers text,
 * visibility and tap read those fields, so each test that uses them calls openAccountTab first.
 */
package com.galsatix.hktc.activity.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsatix.hktc.Await;
import com.galsatix.hktc.R;
import com.galsatix.hktc.TestBackend;
import com.galsatix.hktc.activity.HomepageFragmentActivity;
import com.galsatix.hktc.activity.base.WebViewActivity;
import com.galsatix.hktc.base.GlobalApplication;
import com.galsatix.hktc.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class UserPageFragmentTest {
    /** The rows that need a login, and the page each opens once logged in. */
    private static final Object[][] LOGIN_ROWS = {
            {R.id.rl_user_info, Constants.MY_SET_PERSONALINFORMATION},
            {R.id.rlayout_parking_record, Constants.USER_PARK_RECORD},
            {R.id.rlayout_my_cars, Constants.USER_MY_CAR},
            {R.id.rlayout_my_month_card, Constants.USER_MONTH_CARD},
            {R.id.rlayout_ele_invoice, Constants.MY_ELE_INVOICE},
            {R.id.rlayout_order_complaint_list, Constants.USER_ORDER_COMPLAINT_LIST},
            {R.id.rlayout_coupon, Constants.USER_USER_COUPON},
            {R.id.rlayout_collection, Constants.USER_MY_COLLECTION},
            {R.id.rlayout_msg, Constants.USER_MSG_URL},
            {R.id.rlayout_service, Constants.USER_MY_FEEDBACK},
    };
    private HomepageFragmentActivity home;
    private View page;

    /** The home screen with the account tab open, its answers in; token null: logged out. */
    private void openAccountTab(String token) {
        TestBackend.start();
        if (token != null) {
            GlobalApplication.instance().setLoginInfo(token, "client-1");
        }
        home = Robolectric.buildActivity(HomepageFragmentActivity.class).setup().get();
        home.findViewById(R.id.tv_tab_user).performClick();
        // Looked up by tag through the platform getFragmentManager(); if the tab click added no
        // fragment under this tag, this line ends in a NullPointerException.
        page = home.getFragmentManager().findFragmentByTag("tab2").getView();
        Await.until(() -> true);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return page.findViewById(id).getVisibility();
    }

    /** Taps the row and answers the page it opened (internal H5 address). */
    private String tap(int id) {
        page.findViewById(id).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each tap sees only
        // what its own click started; a click that starts nothing gives null here.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("IS_INTERNAL_H5_WEBVIEW", false));
        return intent.getStringExtra("WEBVIEW_URL_INTENT");
    }

    @Test
    public void leavingBeforeTheAccountAnswersArriveIsNoCrash() {
        TestBackend.start();
        GlobalApplication.instance().setLoginInfo("tk-lin-0001", "client-1");
        // The whole build and teardown chain runs inside the lambda given to
        // Await.thrownByAnswersAfter, which must return null for this logged-in run.
        assertNull(Await.thrownByAnswersAfter(() ->
                Robolectric.buildActivity(HomepageFragmentActivity.class).setup().pause().stop().destroy()));
    }

    @Test
    public void loggedOutTheRowsThatNeedALoginOpenTheLoginPage() {
        openAccountTab(null);
        assertEquals("登录体验更多功能", text(R.id.tv_user_mobile));
        assertEquals(View.GONE, visibility(R.id.tv_coupon_count));
        assertEquals(View.GONE, visibility(R.id.rlayout_my_msg_dot));
        // The tab's dot sits in the activity's tab bar outside the fragment, so it is found
        // through home rather than page.
        assertEquals(View.GONE, home.findViewById(R.id.view_tab_user_dot).getVisibility());
        // Logged out, each row in LOGIN_ROWS opens MY_HOMEPAGE_LOGIN, while the pay and settings
        // rows still open their own pages.
        for (Object[] row : LOGIN_ROWS) {
            assertEquals(Constants.MY_HOMEPAGE_LOGIN, tap((Integer) row[0]));
        }
        assertEquals(Constants.USER_NO_FEEL_PAY, tap(R.id.rlayout_pay_inback));
        assertEquals(Constants.USER_ACCOUNT_SET, tap(R.id.rlayout_setting_list));
    }

    @Test
    public void loggedInShowsNameCountsAvatarAndUnreadWithTheDotOnTheTabAndEachRowOpensItsPage() {
        openAccountTab("tk-lin-0001");
        // This account has a name, 3 coupons and 5 unread messages, so the coupon badge and both
        // unread dots show.
        assertEquals("林海", text(R.id.tv_user_mobile));
        assertEquals("3", text(R.id.tv_coupon_count));
        assertEquals(View.GONE, visibility(R.id.view_coupon_count_line));
        assertNotNull(((ImageView) page.findViewById(R.id.img_user_logo)).getDrawable());
        assertEquals("5", text(R.id.tv_msg_count));
        assertEquals(View.VISIBLE, visibility(R.id.rlayout_my_msg_dot));
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_tab_user_dot).getVisibility());
        for (Object[] row : LOGIN_ROWS) {
            assertEquals(row[1], tap((Integer) row[0]));
        }
        page.findViewById(R.id.rlayout_setting_list).performClick();
        // The settings click is read without tap's checks, for its param extra carrying the app
        // version as JSON.
        assertEquals("{\"appVersion\":\"3.0.0\"}", shadowOf(home).getNextStartedActivity().getStringExtra("WEBVIEW_PARAM_INTENT"));
    }

    @Test
    public void aUserWithoutANameOrUnreadMessagesSeesTheMaskedPhoneAndNoDot() {
        openAccountTab("tk-wang-0002");
        // With no name, the field shows the phone number with its middle four digits masked.
        assertEquals("139****0002", text(R.id.tv_user_mobile));
        assertEquals(View.GONE, visibility(R.id.rlayout_my_msg_dot));
        assertEquals(View.GONE, home.findViewById(R.id.view_tab_user_dot).getVisibility());
    }

    @Test
    public void theUnreadBadgeShowsUpTo99ThenNinetyNinePlusOnAWiderBadge() throws Exception {
        openAccountTab("tk-lin-0001");
        // showMsgCount is driven directly by reflection with chosen counts; setAccessible lets a
        // non-public method be invoked.
        Method show = UserPageFragment.class.getDeclaredMethod("showMsgCount", int.class);
        show.setAccessible(true);
        UserPageFragment fragment = (UserPageFragment) home.getFragmentManager().findFragmentByTag("tab2");
        int rect = R.drawable.shape_title_order_rectang_dot;
        // Each pair is a count and the expected dot background: 99 shows "99" on
        // shape_title_order_dot, and 100 shows "99+" on shape_title_order_rectang_dot.
        for (int[] band : new int[][]{{99, R.drawable.shape_title_order_dot}, {100, rect}}) {
            show.invoke(fragment, band[0]);
            assertEquals(band[0] > 99 ? "99+" : "99", text(R.id.tv_msg_count));
            // Compared by ConstantState because getDrawable builds a new Drawable on each call, so
            // the Drawable objects themselves would not match.
            assertEquals(home.getDrawable(band[1]).getConstantState(),
                    page.findViewById(R.id.rlayout_my_msg_dot).getBackground().getConstantState());
        }
        show.invoke(fragment, 0);
        assertEquals(View.GONE, visibility(R.id.rlayout_my_msg_dot));
        assertEquals(View.GONE, home.findViewById(R.id.view_tab_user_dot).getVisibility());
    }

    @Test
    public void shareOpensThePanelWhoseButtonHandsTheLinkToTheSystemShare() {
        openAccountTab(null);
        page.findViewById(R.id.tv_user_share).performClick();
        PopupWindow share = shadowOf(home.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.tv_share_send).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps a send intent whose text ends with SHARE_URL, and the panel is closed
        // once the chooser starts.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(Constants.SHARE_URL));
        assertFalse(share.isShowing());
    }
}
