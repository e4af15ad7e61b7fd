/*
 * Robolectric tests of the main screen's account tab and the screens it opens, run against the
 * AppTesting server that holds users, coupons, leads and settings. Each test registers a user,
 * builds MainActivity, switches to tab 4 and waits on visible text, because the tab loads
 * asynchronously. Screens started for a result are built with AppTesting.next, and their results
 * are handed back through back(). Tests that spend leads or coupons reset the server at the start
 * and end. Some tests hold the server's monitor to delay its answers while the app changes state.
 */
package com.oblavo.rookierobbing;

import static com.oblavo.rookierobbing.AppTesting.click;
import static com.oblavo.rookierobbing.AppTesting.fragmentView;
import static com.oblavo.rookierobbing.AppTesting.offline;
import static com.oblavo.rookierobbing.AppTesting.online;
import static com.oblavo.rookierobbing.AppTesting.press;
import static com.oblavo.rookierobbing.AppTesting.server;
import static com.oblavo.rookierobbing.AppTesting.shows;
import static com.oblavo.rookierobbing.AppTesting.tap;
import static com.oblavo.rookierobbing.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonParser;
import com.oblavo.rookierobbing.activity.CouponListActivity;
import com.oblavo.rookierobbing.activity.ExtensionMoneyActivity;
import com.oblavo.rookierobbing.activity.MyNewsActivity;
import com.oblavo.rookierobbing.activity.ProductDetailsActivity;
import com.oblavo.rookierobbing.activity.SettingPushActivity;
import com.oblavo.rookierobbing.bean.UserBeans;
import com.oblavo.rookierobbing.fragment.CouponList1Fragment;
import com.oblavo.rookierobbing.fragment.CouponList2Fragment;
import com.oblavo.rookierobbing.fragment.CouponList3Fragment;
import com.oblavo.rookierobbing.fragment.Tab3Fragment;
import com.oblavo.rookierobbing.fragment.Tab4Fragment;
import com.oblavo.rookierobbing.net.Params;
import com.oblavo.rookierobbing.widget.WheelView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The account tab, coupons, inviting friends and the notification settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTabTest {
    /**
     * The server is started once for the whole class, and every test talks to it.
     */
    @BeforeClass
    public static void start() {
        server();
    }

    /**
     * A test that went offline would leave the next test offline, so online() runs after each
     * test.
     */
    @After
    public void backOnline() {
        online();
    }

    /** The app's main screen on the account tab, once get_user and coupon_count have answered. */
    static MainActivity accountTab() {
        // setupActivity resumes the main screen; clicking tab 4 then shows the account fragment.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main.findViewById(R.id.main_tab_4));
        waitFor(() -> shows(tab(main), "张") // the identity label has no text until get_user answers
                && ((TextView) tab(main).findViewById(R.id.identy)).length() > 0);
        return main;
    }

    static View tab(MainActivity main) {
        // The view is looked up again on every call, so it follows a fragment rebuilt by
        // recreate().
        return main.getSupportFragmentManager().findFragmentByTag("tab4").getView();
    }

    /** Hands what the screen set back to the one that started it for a result. */
    static void back(MainActivity main, Intent request, Activity done) {
        // Requires the screen to have finished itself. receiveResult then delivers its code and
        // intent as the system would, and idling the main looper runs the work that follows.
        assertTrue(done.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void accountAndDispatchToggle() {
        UserBeans user = AppTesting.registeredUser();
        MainActivity main = accountTab();
        View tab = tab(main);
        String m = user.getMobile();
        // The mobile is masked as its first 3 digits, then asterisks, then the digits from index
        // 7. For example, 13800001234 shows as 138 **** 1234.
        assertTrue(shows(tab, m.substring(0, 3) + " **** " + m.substring(7)));
        assertTrue(shows(tab, "1张")); // one new-user coupon usable, the other expired
        assertEquals("0", ((TextView) tab.findViewById(R.id.item_money)).getText().toString());
        assertTrue(shows(tab, "去认证"));

        ToggleButton toggle = tab.findViewById(R.id.mTogBtn);
        press(toggle); // under 35 金豆 dispatching can't be switched on
        assertFalse(toggle.isChecked());
        assertTrue(shows(main.getWindow().getDecorView(), "开启派单金额需要大于35金豆"));

        server().reviewIdentity(m, "1"); // the back office verifies the user, who now holds 50 金豆
        server().user(m).put("user_money", "50");
        // Swiping the refresh layout reloads the user, so the verified label and the new balance
        // of 50 appear.
        AppTesting.swipe(tab.findViewById(R.id.fragment_tab1_refreshLayout), 400);
        waitFor(() -> shows(tab, "已认证") && shows(tab, "50"));
        press(toggle);
        waitFor(() -> toggle.isChecked() && ShadowToast.showedToast("已开启派单") && AppTesting.answered()); // reloaded
        // The server records dispatching as on with leaflets "1".
        assertEquals("1", server().user(m).get("leaflets"));
        press(toggle);
        waitFor(() -> !toggle.isChecked() && ShadowToast.showedToast("已关闭派单"));
    }

    @Test
    public void couponsByStateThenBackToTheFeed() throws Exception {
        server().reset(); // every lead on offer again
        UserBeans user = AppTesting.registeredUser();
        MainActivity main = accountTab();
        click(tab(main).findViewById(R.id.layout_coupon));
        // peek leaves the intent queued for AppTesting.next to build the screen from, and keeps it
        // for back().
        Intent request = shadowOf(main).peekNextStartedActivity();
        CouponListActivity coupons = AppTesting.next(CouponListActivity.class);
        View usable = fragmentView(coupons, CouponList1Fragment.class), expired = fragmentView(coupons, CouponList2Fragment.class),
                used = fragmentView(coupons, CouponList3Fragment.class);
        // Each state's fragment loads on its own, so all three are awaited together.
        waitFor(() -> shows(usable, "新人抢单券") && shows(expired, "限时抢单券") && shows(used, "暂无优惠券~"));
        assertTrue(shows(usable, "未使用") && shows(expired, "已过期") && !shows(expired, "新人抢单券"));
        StringBuilder titles = new StringBuilder();
        AppTesting.texts(coupons.findViewById(R.id.tl), titles);
        assertEquals("未使用 | 已过期 | 已使用 | ", titles.toString()); // codes 1, 2, 3 as HeaderParams documents them

        tap(usable, "新人抢单券"); // choosing one goes back to the leads to use it
        back(main, request, coupons);
        // Choosing a coupon leaves the main screen on tab 1 with its fragment visible.
        assertEquals(R.id.main_tab_1, ((RadioGroup) main.findViewById(R.id.main_tab_group)).getCheckedRadioButtonId());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab1").isVisible());

        server().reviewIdentity(user.getMobile(), "1"); // verified and with 金豆, the user grabs a lead with it
        server().user(user.getMobile()).put("user_money", "100");
        // Goes through the API, not the UI: couponUse lists the coupons usable on lead 5001, and
        // the first one's id pays for the order.
        String id = new JsonParser().parse(AppTesting.api(Params.couponUse(user.getUserid(), "5001")))
                .getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
        AppTesting.api(Params.createorder("5001", user.getUserid(), id));
        click(main.findViewById(R.id.main_tab_4));
        click(tab(main).findViewById(R.id.layout_coupon));
        // A newly built coupon screen loads again, so it shows the coupon moved from usable to
        // used.
        CouponListActivity again = AppTesting.next(CouponListActivity.class);
        View usedNow = fragmentView(again, CouponList3Fragment.class), usableNow = fragmentView(again, CouponList1Fragment.class);
        waitFor(() -> shows(usedNow, "新人抢单券") && shows(usedNow, "已使用") && shows(usableNow, "暂无优惠券~"));
        // Reset again so later tests find every lead and coupon on offer.
        server().reset();
    }

    @Test
    public void inviteFriendsAndShare() {
        UserBeans inviter = AppTesting.registeredUser();
        UserBeans friend = AppTesting.registeredUser(); // a friend who registered through the invitation
        // Links the friend to the inviter on the server; the invite page then lists the friend by
        // mobile.
        server().user(friend.getMobile()).put("inviter", inviter.getUserid());
        // The app's context is given the inviter, so the screens below run as the inviter.
        PonyContext.context().save(inviter);
        MainActivity main = accountTab();
        tap(tab(main), "邀请有礼");
        ExtensionMoneyActivity invite = AppTesting.next(ExtensionMoneyActivity.class);
        View page = invite.getWindow().getDecorView();
        waitFor(() -> shows(page, friend.getMobile()));
        assertTrue(shows(page, "已注册") && shows(page, "认证赚收益"));
        // One registered friend gives a profit of 10 and a share count of 1.
        assertEquals("10", ((TextView) invite.findViewById(R.id.profit)).getText().toString());
        assertEquals("1", ((TextView) invite.findViewById(R.id.share_count)).getText().toString());

        click(invite.findViewById(R.id.wx_share));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信好友");
        waitFor(AppTesting::weChatRefused); // the picture reached the WeChat SDK, but there is no WeChat app here
        assertEquals(null, shadowOf(invite).getNextStartedActivity()); // so nothing is shared and no answer comes
    }

    @Test
    public void notificationSettingsSavedAndShownAgain() {
        UserBeans user = AppTesting.registeredUser();
        MainActivity main = accountTab();
        waitFor(() -> shows(tab(main), "去认证"));
        click(tab(main).findViewById(R.id.item_push));
        Intent request = shadowOf(main).peekNextStartedActivity();
        SettingPushActivity push = AppTesting.next(SettingPushActivity.class);
        ToggleButton wechat = push.findViewById(R.id.btn_notice);
        // A tag shows as chosen in white, 0xffffffff. tag1 turning white means the screen has
        // shown the settings loaded at first.
        waitFor(() -> ((TextView) push.findViewById(R.id.tag1)).getCurrentTextColor() == 0xffffffff);
        assertFalse(wechat.isChecked());
        press(wechat);
        // Switching WeChat notices on is saved straight away as wechat_push "1" on the server.
        waitFor(() -> "1".equals(server().user(user.getMobile()).get("wechat_push"))
                && !ShadowDialog.getLatestDialog().isShowing()); // the screen has its answer too
        // The condition block is visible once notices are on.
        assertEquals(View.VISIBLE, push.findViewById(R.id.layout_condition).getVisibility());
        click(push.findViewById(R.id.tag2));
        click(push.findViewById(R.id.tag3));
        click(push.findViewById(R.id.select_time));
        View wheels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((WheelView) wheels.findViewById(R.id.id_province)).setCurrentItem(8);
        ((WheelView) wheels.findViewById(R.id.id_city)).setCurrentItem(13);
        // setCurrentItem(8) and setCurrentItem(13) on the two wheels give the range shown below.
        // The picker writes it with a space before the tilde, while the reopened screen shows it
        // without one.
        click(wheels.findViewById(R.id.btn_confirm));
        assertEquals("08:00 ~22:00", ((TextView) push.findViewById(R.id.select_time)).getText().toString());
        // Saving finishes the settings screen, and its result then goes back to the main screen.
        click(push.findViewById(R.id.bnt_save));
        waitFor(push::isFinishing);
        back(main, request, push);

        // The server stores the range with seconds and comma-joined: 08:00:00,22:00:00.
        waitFor(() -> "08:00:00,22:00:00".equals(server().user(user.getMobile()).get("push_rule_time")));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the account tab has reloaded the user
        click(tab(main).findViewById(R.id.item_push));
        SettingPushActivity again = AppTesting.next(SettingPushActivity.class);
        // The reopened screen marks tag2 once its settings have loaded, so that is the await
        // before the other checks.
        waitFor(() -> ((TextView) again.findViewById(R.id.tag2)).getCurrentTextColor() == 0xffffffff);
        assertEquals("08:00~22:00", ((TextView) again.findViewById(R.id.select_time)).getText().toString());
        assertTrue(((ToggleButton) again.findViewById(R.id.btn_notice)).isChecked());
        assertEquals(0xffffffff, ((TextView) again.findViewById(R.id.tag3)).getCurrentTextColor());
        // tag1 is no longer chosen; only tag2 and tag3 are.
        assertFalse(((TextView) again.findViewById(R.id.tag1)).getCurrentTextColor() == 0xffffffff);
    }

    @Test
    public void accountTabReloadsAfterItsFirstLoadFailed() {
        AppTesting.registeredUser();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The main screen's own requests are awaited before going offline, so only the account
        // tab's first load fails.
        waitFor(AppTesting::answered);
        offline();
        click(main.findViewById(R.id.main_tab_4));
        // The failed load shows the network error toast and leaves the tab without its user.
        waitFor(() -> AppTesting.answered() && ShadowToast.showedToast("网络错误"));
        online();
        click(main.findViewById(R.id.main_tab_3)); // reading a message has the account tab count the unread ones again
        View messages = fragmentView(main, Tab3Fragment.class);
        waitFor(() -> shows(messages, "欢迎加入"));
        tap(messages, "欢迎加入");
        waitFor(AppTesting::answered);
        click(main.findViewById(R.id.main_tab_4));
        click(tab(main).findViewById(R.id.badge_view_with_icon)); // the account tab has the unread count now
        assertTrue(shows(AppTesting.next(MyNewsActivity.class).getWindow().getDecorView(), "全部已读"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Tab4Fragment.action)); // a recharge went through
        // The broadcast makes the tab reload; the 去认证 label appears once the user is loaded again.
        waitFor(() -> shows(tab(main), "去认证"));
    }

    @Test
    public void pushSettingsAnswerAMainScreenRebuiltMeanwhile() {
        UserBeans user = AppTesting.registeredUser();
        // The controller is kept, so the activity can be recreated later and then fetched again
        // through c.get().
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        click(c.get().findViewById(R.id.main_tab_4));
        waitFor(() -> shows(tab(c.get()), "去认证"));
        click(tab(c.get()).findViewById(R.id.item_push));
        Intent request = shadowOf(c.get()).peekNextStartedActivity();
        SettingPushActivity push = AppTesting.next(SettingPushActivity.class);
        waitFor(AppTesting::answered);
        press(push.findViewById(R.id.btn_notice)); // switching WeChat notices on sets the screen's result
        // The awaits make sure the result is set and no request is in flight before the server is
        // held.
        waitFor(() -> "1".equals(server().user(user.getMobile()).get("wechat_push")) && AppTesting.answered());
        synchronized (server()) { // the server answers only once the test lets it go
            c.recreate(); // the phone turned meanwhile: a new account tab, its user not loaded yet
            // The result reaches the new activity while the server is held, so the new tab
            // receives it before its own user load can answer.
            shadowOf(c.get()).receiveResult(request, shadowOf(push).getResultCode(), shadowOf(push).getResultIntent());
        }
        // Once the server is let go, the rebuilt tab finishes loading and shows the user.
        waitFor(() -> AppTesting.answered() && shows(tab(c.get()), "去认证"));
    }

    @Test
    public void aLeadGrabbedFromAPushBeforeTheAccountTabWasShown() throws Exception {
        server().reset(); // every lead on offer again
        AppTesting.verifiedUser("499");
        Bundle flag = new Bundle();
        flag.putString("name", "5004"); // a push for a lead, tapped while the app was closed
        // A flag bundle in the launch intent makes the main screen open the lead's details at
        // once.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flag", flag)).setup().get();
        Intent request = shadowOf(main).peekNextStartedActivity();
        ProductDetailsActivity lead = AppTesting.next(ProductDetailsActivity.class);
        View screen = lead.getWindow().getDecorView();
        // The lead's name is awaited before grabbing, so the button acts on a loaded lead.
        waitFor(() -> ((TextView) lead.findViewById(R.id.txt_name)).length() > 0);
        tap(screen, "立即抢单");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认支付");
        waitFor(() -> shows(screen, "抢单成功"));
        tap(screen, "确定");
        back(main, request, lead); // every tab hears the result, the account tab too, never shown yet
        waitFor(AppTesting::answered);
        // After the grab the main screen is left on tab 2.
        assertEquals(R.id.main_tab_2, ((RadioGroup) main.findViewById(R.id.main_tab_group)).getCheckedRadioButtonId());
        server().reset();
    }

    @Test
    public void closingTheMainScreenReleasesTheRechargeReceiver() {
        AppTesting.registeredUser();
        // Counting first means receivers registered by other screens do not affect the check.
        int before = rechargeReceivers();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        click(c.get().findViewById(R.id.main_tab_4));
        waitFor(AppTesting::answered);
        // Showing the account tab registers exactly one receiver for Tab4Fragment.action.
        assertEquals(before + 1, rechargeReceivers());
        c.pause().stop().destroy();
        // Destroying the main screen unregisters it again.
        assertEquals(before, rechargeReceivers());
    }

    private static int rechargeReceivers() {
        // Counts the application's receivers whose filters match the recharge action.
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Tab4Fragment.action)).size();
    }

    @Test
    public void leavingTheCouponsBeforeTheyAnswer() {
        AppTesting.registeredUser();
        synchronized (server()) { // the server answers only once the test lets it go
            Robolectric.buildActivity(CouponListActivity.class).setup().pause().stop().destroy(); // back at once
        }
        waitFor(AppTesting::answered); // the late answers find no screen to fill
    }
}
