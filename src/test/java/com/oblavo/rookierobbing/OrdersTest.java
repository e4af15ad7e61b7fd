/*
 * Tests the orders tab's three pages, where Tab2Content1Fragment lists every order,
 * Tab2Content2Fragment those under review and Tab2Content3Fragment those refunded, along with the
 * order detail screens, the follow-up note and the refund request. grabbed() resets the server
 * before each test, has a verified user grab the eleven leads in GOODS and opens the orders tab.
 * Every test therefore starts with ten rows on the first page and one left for load-more. The
 * helpers read the screen back (names, row, refresh, started) or ask the server for the same order
 * (order), and the tests compare both sides. The tall screen lets a whole page of rows be laid
 * out, which names and row read from.
 */
package com.oblavo.rookierobbing;

import static com.oblavo.rookierobbing.AppTesting.api;
import static com.oblavo.rookierobbing.AppTesting.click;
import static com.oblavo.rookierobbing.AppTesting.column;
import static com.oblavo.rookierobbing.AppTesting.fragmentView;
import static com.oblavo.rookierobbing.AppTesting.settle;
import static com.oblavo.rookierobbing.AppTesting.shows;
import static com.oblavo.rookierobbing.AppTesting.swipe;
import static com.oblavo.rookierobbing.AppTesting.tap;
import static com.oblavo.rookierobbing.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.oblavo.rookierobbing.activity.OrderDetailActivity;
import com.oblavo.rookierobbing.activity.OrderDetailsActivity;
import com.oblavo.rookierobbing.activity.RefundReasonActivity;
import com.oblavo.rookierobbing.bean.UserBeans;
import com.oblavo.rookierobbing.fragment.Tab2Content1Fragment;
import com.oblavo.rookierobbing.fragment.Tab2Content2Fragment;
import com.oblavo.rookierobbing.fragment.Tab2Content3Fragment;
import com.oblavo.rookierobbing.net.Params;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** My orders by state; an order's detail, its number and a call; a follow-up note; a refund. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h6000dp")
public class OrdersTest {
    /**
     * Orders are created in this order, so the order for 5012 is the newest and heads the first
     * page, while the one for 5001 only comes with load-more; eleven is one past a page of ten.
     */
    private static final String GOODS = "5001 5002 5004 5005 5006 5007 5008 5009 5010 5011 5012";
    /**
     * Both fields are set afresh by grabbed() before every test, and main is replaced when a test
     * builds its own activity offline.
     */
    private UserBeans me;
    private MainActivity main;

    @BeforeClass
    public static void server() {
        AppTesting.server();
    }

    /** 11 leads grabbed (the newest order first: 卫先生 ... 张先生), then the orders tab. */
    @Before
    public void grabbed() throws Exception {
        // reset puts every lead back on offer so the eleven grabs below find them free.
        AppTesting.server().reset();
        me = AppTesting.verifiedUser("499");
        for (String goods : GOODS.split(" ")) {
            api(Params.createorder(goods, me.getUserid(), ""));
        }
        // Built from an Intent rather than with setupActivity so that the isFirst extra reaches
        // MainActivity.
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isFirst", "2")).setup().get();
        tap(main.getWindow().getDecorView(), "订单");
        // Ten rows is a full first page, and the eleventh order waits for load-more.
        waitFor(() -> names(Tab2Content1Fragment.class).size() == 10);
    }

    @Test
    public void ordersByStateRefreshAndLoadMore() {
        assertFalse(names(Tab2Content1Fragment.class).contains("张先生"));
        swipe(refresh(Tab2Content1Fragment.class), -600); // load more by offset
        waitFor(() -> names(Tab2Content1Fragment.class).size() == 11);
        // A second load-more past the last row adds nothing and only shows a toast.
        swipe(refresh(Tab2Content1Fragment.class), -600);
        assertEquals("全部数据加载完毕！", ShadowToast.getTextOfLatestToast());
        waitFor(AppTesting::answered); // the 审核中 page has its (empty) answer
        assertEquals(Collections.emptyList(), names(Tab2Content2Fragment.class));

        // Both refunds go through the app's API and only the second is then granted, so one order
        // stays under review and one is refunded.
        api(Params.refundReason(order("5010").get("order_id"), "客户没资质")); // two refunds asked,
        api(Params.refundReason(order("5011").get("order_id"), "电话未接通"));
        AppTesting.server().reviewRefund(order("5011").get("order_id"), true, ""); // one granted
        // Each page is pulled separately because each keeps its own list.
        swipe(refresh(Tab2Content2Fragment.class), 600); // pull to refresh
        swipe(refresh(Tab2Content3Fragment.class), 600);
        swipe(refresh(Tab2Content1Fragment.class), 600);
        waitFor(() -> names(Tab2Content2Fragment.class).equals(Collections.singletonList("陈女士"))
                && names(Tab2Content3Fragment.class).equals(Collections.singletonList("褚先生"))
                && names(Tab2Content1Fragment.class).size() == 10);
        // The first page keeps every state: its top three rows are 5012 untouched and paid, 5011
        // granted, and 5010 still under review.
        assertEquals(Arrays.asList("已支付", "已退单", "审核中"), // 卫先生, 褚先生, 陈女士
                column(fragmentView(main, Tab2Content1Fragment.class), R.id.pay_status).subList(0, 3));
    }

    @Test
    public void orderDetailRevealTheNumberAndCall() {
        tap(fragmentView(main, Tab2Content1Fragment.class), "卫先生");
        OrderDetailsActivity order = AppTesting.next(OrderDetailsActivity.class);
        View screen = order.getWindow().getDecorView();
        // The masked number shows once the detail has loaded.
        waitFor(() -> shows(screen, "138 **** ****"));
        tap(screen, "拨打电话");
        waitFor(() -> shows(screen, "客户来电号码为虚拟号170")); // axb: a virtual number
        tap(screen, "拨打");
        assertTrue(shows(screen, "没有开启拨打电话权限")); // no CALL_PHONE yet
        tap(screen, "去看看");
        settle();
        // Without CALL_PHONE, the dialog's button sends the user to this app's details page in
        // system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started().getAction());
        // Once the permission is granted, the same call button goes straight to ACTION_CALL.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(screen, "拨打电话");
        waitFor(() -> shows(screen, "客户来电号码为虚拟号170"));
        tap(screen, "拨打");
        settle();
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call dials the virtual number that the dialog showed, not the customer's own number.
        assertTrue(call.getData().toString().startsWith("tel:170"));

        click(screen.findViewById(R.id.looking)); // reveal the number
        tap(screen, "查看");
        // 查看 first goes to the server, and only its answer opens OrderDetailActivity, which also
        // finishes the masked detail behind it.
        OrderDetailActivity full = opened(OrderDetailActivity.class);
        assertTrue(order.isFinishing());
        View shown = full.getWindow().getDecorView();
        waitFor(() -> shows(shown, "13812345012"));
        tap(shown, "13812345012");
        tap(shown, "拨打");
        assertEquals("tel:13812345012", started().getData().toString());
        assertEquals("5", order("5012").get("order_status")); // the customer is ours for good
    }

    @Test
    public void followUpNoteAndRefundWithAReason() {
        click(row("赵先生").findViewById(R.id.add_follow_up));
        View note = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(note, "提交");
        // An empty note is refused with a toast.
        assertEquals("提交内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) note.findViewById(R.id.et_clear)).setText("客户说下周再联系我们吧"); // 11 characters: 10 kept
        tap(note, "提交");
        // The row is searched again on every poll: row gives a blank view while the list reloads,
        // so column reads empty until the saved note is shown.
        waitFor(() -> column(row("赵先生"), R.id.item_tag).equals(Collections.singletonList("客户说下周再联系我们")));

        tap(fragmentView(main, Tab2Content1Fragment.class), "赵先生");
        OrderDetailsActivity order = AppTesting.next(OrderDetailsActivity.class);
        View screen = order.getWindow().getDecorView();
        waitFor(() -> shows(screen, "138 **** ****"));
        click(order.findViewById(R.id.refund_rule));
        assertTrue(shows(screen, "退单成功后，平台返回90%订单费用"));
        // The rule dialog sits as the content view's second child, and its bnt_ok leads on to the
        // refund reason screen.
        click(((ViewGroup) order.findViewById(android.R.id.content)).getChildAt(1).findViewById(R.id.bnt_ok));
        RefundReasonActivity reason = opened(RefundReasonActivity.class);
        assertTrue(order.isFinishing());
        View reasons = reason.getWindow().getDecorView();
        tap(reasons, "电话未接通");
        tap(reasons, "提交");
        waitFor(() -> shows(reasons, "退单申请已提交"));
        tap(reasons, "确定");
        assertTrue(reason.isFinishing());
        // 5004 is this customer's order, and the server keeps the reason picked on screen.
        assertEquals("电话未接通", order("5004").get("refund_reason"));
        // Back on the first page, after its reload, the order reads as under review.
        waitFor(() -> column(row("赵先生"), R.id.pay_status).equals(Collections.singletonList("审核中")));
    }

    /** The three pages of a fresh orders tab whose first answers failed: load-more waits for a page to go on. */
    @Test
    public void loadMoreOnPagesWhoseFirstAnswerFailed() {
        // Everything inside runs offline: a new MainActivity whose three pages all fail their
        // first load, then a load-more on each still-empty page.
        offline(() -> {
            main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isFirst", "2")).setup().get();
            tap(main.getWindow().getDecorView(), "订单");
            waitFor(AppTesting::answered);
            for (Class<?> page : Arrays.asList(Tab2Content1Fragment.class, Tab2Content2Fragment.class,
                    Tab2Content3Fragment.class)) swipe(refresh(page), -600);
        });
        // Back online, a pull down on the first page must fetch the full first page despite the
        // load-more before it.
        swipe(refresh(Tab2Content1Fragment.class), 600);
        waitFor(() -> names(Tab2Content1Fragment.class).size() == 10);
    }

    /** Both order details, their answers failed: tapping the number or the call button does nothing. */
    @Test
    public void tapsOnADetailThatFailedToLoad() {
        api(Params.semobile(order("5012").get("order_id"))); // 卫先生's number is revealed: his row opens the full detail
        // The refresh makes that row open OrderDetailActivity instead of the masked detail.
        swipe(refresh(Tab2Content1Fragment.class), 600);
        waitFor(AppTesting::answered);
        // Both detail screens open offline, so their loads fail and the clicks below act on a
        // detail that never arrived; only the call button is checked for a toast.
        offline(() -> {
            tap(fragmentView(main, Tab2Content1Fragment.class), "卫先生");
            OrderDetailActivity full = AppTesting.next(OrderDetailActivity.class);
            waitFor(AppTesting::answered);
            click(full.findViewById(R.id.txt_phone_number));
            tap(fragmentView(main, Tab2Content1Fragment.class), "赵先生");
            OrderDetailsActivity order = AppTesting.next(OrderDetailsActivity.class);
            waitFor(AppTesting::answered);
            click(order.findViewById(R.id.calling));
            assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        });
    }

    /** Two pulls while the next page is on its way (the stand-in answers after both) ask for it once. */
    @Test
    public void pullingAgainWhileAPageLoads() {
        // With all eleven refunded, both the first page and the refunded page have an eleventh row
        // to load.
        refundAll();
        // While the server's monitor is held no answer comes, so both pulls happen with the first
        // load-more still pending; a second request for the same page would add its row again and
        // give 12.
        synchronized (AppTesting.server()) {
            for (Class<?> page : Arrays.asList(Tab2Content1Fragment.class, Tab2Content3Fragment.class)) {
                swipe(refresh(page), -600);
                swipe(refresh(page), -600);
            }
        }
        waitFor(AppTesting::answered);
        assertEquals(11, names(Tab2Content1Fragment.class).size());
        assertEquals(11, names(Tab2Content3Fragment.class).size());
    }

    /** A pull to refresh that fails says so, and load-more then adds to the rows that were kept. */
    @Test
    public void aFailedRefreshSaysSoAndKeepsTheRows() {
        // The refunded page starts full at ten, so the failed refresh has rows to keep.
        refundAll();
        offline(() -> {
            swipe(refresh(Tab2Content3Fragment.class), 600);
            waitFor(AppTesting::answered);
            assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
            swipe(refresh(Tab2Content1Fragment.class), 600);
            waitFor(AppTesting::answered);
        });
        // Load-more after the failed refresh adds one row to the ten kept, giving 11, where a
        // refresh that had emptied the page would give 1.
        swipe(refresh(Tab2Content1Fragment.class), -600);
        swipe(refresh(Tab2Content3Fragment.class), -600);
        waitFor(AppTesting::answered);
        assertEquals(11, names(Tab2Content1Fragment.class).size());
        assertEquals(11, names(Tab2Content3Fragment.class).size());
    }

    /** The back office refunds all eleven orders; the 已退单 page shows the first ten. */
    private void refundAll() {
        // The server's review grants every refund directly, without the app asking first.
        for (String goods : GOODS.split(" ")) AppTesting.server().reviewRefund(order(goods).get("order_id"), true, "");
        swipe(refresh(Tab2Content3Fragment.class), 600);
        // Ten rows is the refunded page's first page, and the eleventh waits for load-more.
        waitFor(() -> names(Tab2Content3Fragment.class).size() == 10);
    }

    /** Runs the steps with nothing listening where the app's API is, then points the app back at the stand-in. */
    private static void offline(Runnable steps) {
        AppTesting.offline();
        // finally puts the app back online even when a step fails, since this class has no @After
        // to do it.
        try {
            steps.run();
        } finally {
            AppTesting.online();
        }
    }

    private List<String> names(Class<?> page) {
        View list = fragmentView(main, page);
        // A page whose fragment has no view yet counts as having no rows.
        return list == null ? Collections.<String>emptyList() : LeadFeedTest.names(list);
    }

    private View refresh(Class<?> page) {
        // This is the pull layout of that page: a positive swipe refreshes it and a negative one
        // loads more.
        return fragmentView(main, page).findViewById(R.id.fragment_tab1_refreshLayout);
    }

    /** The row of the first page that shows this customer (an empty view while the list reloads). */
    private View row(String name) {
        View list = fragmentView(main, Tab2Content1Fragment.class);
        // Until the list shows the name, a new blank View is returned, so the callers' checks fail
        // and they keep polling.
        if (!shows(list, name)) return new View(main);
        View v = AppTesting.find(list, name);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** My order of this lead, as the server holds it. */
    @SuppressWarnings("unchecked")
    private Map<String, String> order(String goodsId) {
        // Reads the user's orders from the myorder API, parsed by Gson into a list of maps, and
        // picks the one with this goods_id.
        for (Map<String, String> o : (List<Map<String, String>>) new Gson().fromJson(
                api(Params.myorder(me.getUserid(), "0", "0", "20")), List.class)) {
            if (goodsId.equals(o.get("goods_id"))) return o;
        }
        // Throws an AssertionError so that a lead with no order fails the test rather than
        // returning null.
        throw new AssertionError("no order of " + goodsId);
    }

    /** The screen that the server's answer opens. */
    private static <T extends Activity> T opened(Class<T> type) {
        // Waits for any start, since the screen opens only after the server answers; next then
        // takes it and checks its type.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppTesting.next(type);
    }

    private static Intent started() {
        // getNextStartedActivity removes the Intent it returns, so each call yields the next
        // start.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
