/*
 * Robolectric tests for the lead detail screens, run against the fake server that AppTesting
 * starts. A lead is opened either from the home feed or by its id, the way a push message opens
 * it. The test taps 立即抢单, confirms in the payment dialog, and then checks three things: what the
 * screen says, what the server recorded for the user, and which activity is started next. Every
 * test resets the server's seed data first, so balances and grabbed leads never carry over from
 * one test to the next. The helpers open, grab and started keep the refusal tests short.
 */
package com.oblavo.rookierobbing;

import static com.oblavo.rookierobbing.AppTesting.api;
import static com.oblavo.rookierobbing.AppTesting.column;
import static com.oblavo.rookierobbing.AppTesting.fragmentView;
import static com.oblavo.rookierobbing.AppTesting.settle;
import static com.oblavo.rookierobbing.AppTesting.shows;
import static com.oblavo.rookierobbing.AppTesting.tap;
import static com.oblavo.rookierobbing.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.oblavo.rookierobbing.activity.IdentificationActivity;
import com.oblavo.rookierobbing.activity.ProductDetailActivity;
import com.oblavo.rookierobbing.activity.ProductDetailsActivity;
import com.oblavo.rookierobbing.activity.RechargeActivity;
import com.oblavo.rookierobbing.bean.UserBeans;
import com.oblavo.rookierobbing.fragment.Tab1Content1Fragment;
import com.oblavo.rookierobbing.fragment.Tab2Content1Fragment;
import com.oblavo.rookierobbing.net.Params;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** A lead's detail and grabbing it with the balance and a coupon; the refusals and where they lead. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h6000dp")
public class GrabTest {
    @BeforeClass
    public static void server() {
        // Only the side effect is needed: the fake server must be running before any activity
        // sends a request.
        AppTesting.server();
    }

    @Before
    public void seed() throws Exception {
        // Without this reset, a lead grabbed in an earlier test would stay grabbed, and the
        // balance asserted below would drift.
        AppTesting.server().reset();
    }

    @Test
    public void grabALeadFromTheFeedWithACoupon() {
        // The 499 here matches the balance check further down: 499 minus the 19 paid leaves 480.
        UserBeans me = AppTesting.verifiedUser("499");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isFirst", "2")).setup().get();
        View feed = fragmentView(main, Tab1Content1Fragment.class);
        waitFor(() -> LeadFeedTest.names(feed).contains("张先生"));
        tap(feed, "张先生");
        // The feed starts the detail for a result, and this request is kept so the detail's result
        // can be handed back to main at the end.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        ProductDetailActivity lead = Robolectric.buildActivity(ProductDetailActivity.class, asked.intent).setup().get();
        View screen = lead.getWindow().getDecorView();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the usable coupons have come
        tap(screen, "立即抢单");
        View pay = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(pay, "39金豆"));
        assertTrue(shows(pay, "此单为优质单"));
        tap(pay, "选择优惠券");
        // The coupon wheel's 确定 button is on the detail screen's window, not in the payment
        // dialog. Picking the first coupon takes 20 off: 39 minus 20 is 19.
        tap(screen, "确定"); // the coupon wheel's first: 新人抢单券, 20
        settle();
        assertTrue(shows(pay, "新人抢单券"));
        assertTrue(shows(pay, "19金豆"));
        tap(pay, "确认支付");
        waitFor(() -> shows(screen, "抢单成功"));
        tap(screen, "确定");
        // The detail only finishes after 确定 is tapped on the success message, so finishing shows
        // that the success path was taken.
        assertTrue(lead.isFinishing());
        assertEquals("480", AppTesting.server().user(me.getMobile()).get("user_money"));
        // Robolectric does not deliver the result by itself, so it is passed to main here; that
        // result is what moves main to the orders tab.
        shadowOf(main).receiveResult(asked.intent, shadowOf(lead).getResultCode(), shadowOf(lead).getResultIntent());
        // The orders fragment may not exist until the tab has switched, so the null check has to
        // come before the column is read.
        waitFor(() -> fragmentView(main, Tab2Content1Fragment.class) != null // the orders tab, with the new order
                && column(fragmentView(main, Tab2Content1Fragment.class), R.id.item_name).contains("张先生"));
    }

    @Test
    public void refusalsLeadToIdentityOrRechargeOrJustSaySo() {
        // This user is only registered, not identified, so the first refusal must be the identity
        // one.
        UserBeans me = AppTesting.registeredUser();
        View screen = open("5004"); // 赵先生, 上海市
        grab(screen);
        waitFor(() -> shows(screen, "请先完成实名认证")); // -13
        tap(screen, "确定");
        settle();
        // The refusal's 确定 button has to lead somewhere; started() reads the next activity the
        // application was asked to start.
        assertEquals(IdentificationActivity.class.getName(), started());

        // With the identity approved, the same grab gets past the identity check and is refused
        // next for the balance.
        AppTesting.server().reviewIdentity(me.getMobile(), "1");
        grab(screen);
        waitFor(() -> shows(screen, "余额不足")); // -4
        tap(screen, "确定");
        settle();
        assertEquals(RechargeActivity.class.getName(), started());

        // From here a second user with funds and a 北京 identity tries lead 5004, which is in 上海市,
        // so the province check refuses it.
        UserBeans beijing = AppTesting.verifiedUser("499");
        api(Params.Identily(beijing.getUserid(), "1", "北京", "101", "北京市", "张三", "110101199001011234",
                "某某银行", "北京市东城区", "1", "银行"));
        View shanghai = open("5004");
        grab(shanghai);
        waitFor(() -> shows(shanghai, "抱歉！只能抢购本省的订单")); // -14

        // Both screens show the same lead. Once the first one has grabbed it, the second one's
        // grab must find the lead gone.
        View first = open("5012"), second = open("5012"); // 卫先生, 北京市, on two screens
        grab(first);
        waitFor(() -> shows(first, "抢单成功"));
        grab(second);
        waitFor(() -> shows(second, "商品已下架！")); // 22
        tap(second, "确定");
        settle();
        // Tapping 确定 dismisses the message.
        assertFalse(shows(second, "商品已下架！"));
    }

    @Test
    public void aGrabRefusedForItsProvinceGoesThroughOnceTheProvinceIsRight() {
        UserBeans me = AppTesting.verifiedUser("499");
        api(Params.Identily(me.getUserid(), "1", "北京", "101", "北京市", "张三", "110101199001011234",
                "某某银行", "北京市东城区", "1", "银行"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isFirst", "2")).setup().get();
        View feed = fragmentView(main, Tab1Content1Fragment.class);
        waitFor(() -> LeadFeedTest.names(feed).contains("张先生")); // 上海市
        tap(feed, "张先生");
        Intent detail = shadowOf(main).getNextStartedActivityForResult().intent;
        View fromFeed = Robolectric.buildActivity(ProductDetailActivity.class, detail).setup().get().getWindow().getDecorView();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        View fromPush = open("5004"); // 赵先生, 上海市
        // fromPush is listed twice to check that a screen still grabs again after it has been
        // refused once.
        for (View screen : Arrays.asList(fromFeed, fromPush, fromPush)) {
            grab(screen);
            waitFor(() -> shows(screen, "抱歉！只能抢购本省的订单")); // -14
            tap(screen, "确定");
            settle();
        }
        // The identity is moved to 上海. Both screens, which are not reopened, must now succeed, so
        // the province is checked anew on every grab.
        api(Params.Identily(me.getUserid(), "2", "上海", "201", "上海市", "张三", "110101199001011234",
                "某某银行", "上海市黄浦区", "1", "银行"));
        for (View screen : Arrays.asList(fromFeed, fromPush)) {
            grab(screen);
            waitFor(() -> shows(screen, "抢单成功"));
        }
    }

    @Test
    public void aLeadOpenedByPushShowsWhatIsKnownOfIt() {
        AppTesting.registeredUser();
        ActivityController<ProductDetailsActivity> lead = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent().putExtra("notice", "5999")).setup(); // no such lead
        View screen = lead.get().getWindow().getDecorView();
        // Wait for the server's answer about the unknown id before tapping; only then can the tap
        // be refused with the toast.
        waitFor(AppTesting::answered);
        tap(screen, "立即抢单");
        assertEquals("抱歉，该单暂时不可抢", ShadowToast.getTextOfLatestToast());
        // newIntent reuses the same activity, so the screen must replace what it shows with the
        // new lead.
        lead.newIntent(new Intent().putExtra("notice", "5014")); // 沈先生, education 未知
        waitFor(() -> shows(screen, "沈先生"));
        // When the education is unknown, the 学历 row is left out entirely rather than shown empty.
        assertFalse(shows(screen, "学历"));
        lead.newIntent(new Intent().putExtra("notice", "5012")); // 卫先生, 本科
        waitFor(() -> shows(screen, "卫先生"));
        assertTrue(shows(screen, "本科"));
    }

    /** A lead's detail by its id, as a push message opens it. */
    private static View open(String goodsId) {
        ProductDetailsActivity lead = Robolectric.buildActivity(ProductDetailsActivity.class,
                new Intent().putExtra("notice", goodsId)).setup().get();
        TextView name = lead.findViewById(R.id.txt_name);
        // The name is only filled in once the lead's detail has arrived, so callers get a screen
        // that is ready to grab.
        waitFor(() -> name.getText().length() > 0);
        return lead.getWindow().getDecorView();
    }

    /**
     * Taps grab and then 确认支付 in the newest dialog, without choosing a coupon; each caller waits
     * for its own outcome.
     */
    private static void grab(View screen) {
        tap(screen, "立即抢单");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认支付");
    }

    private static String started() {
        // getNextStartedActivity consumes the intent, so each call sees the next activity that was
        // started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }
}
