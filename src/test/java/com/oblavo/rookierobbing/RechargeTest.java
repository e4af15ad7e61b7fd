/*
 * Tests recharge from the account tab and the three lists of MyBillsActivity. The recharge goes as
 * far as handing the order to the WeChat SDK, which cannot pay without the WeChat app, and checks
 * that the balance stays zero both on the server and on screen. The bills tests build their data
 * through the API: recharges that payRecharge marks paid, an identity review, then grabs that
 * spend from the balance. reset() runs before and after those tests so other classes find every
 * lead on offer again. MyBills1Fragment lists all bills, MyBills2Fragment recharges and
 * MyBills3Fragment spending.
 */
package com.oblavo.rookierobbing;

import static com.oblavo.rookierobbing.AccountTabTest.accountTab;
import static com.oblavo.rookierobbing.AppTesting.offline;
import static com.oblavo.rookierobbing.AppTesting.online;
import static com.oblavo.rookierobbing.AccountTabTest.tab;
import static com.oblavo.rookierobbing.AppTesting.fragmentView;
import static com.oblavo.rookierobbing.AppTesting.server;
import static com.oblavo.rookierobbing.AppTesting.shows;
import static com.oblavo.rookierobbing.AppTesting.tap;
import static com.oblavo.rookierobbing.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.oblavo.rookierobbing.activity.MyBillsActivity;
import com.oblavo.rookierobbing.activity.RechargeActivity;
import com.oblavo.rookierobbing.bean.UserBeans;
import com.oblavo.rookierobbing.fragment.MyBills1Fragment;
import com.oblavo.rookierobbing.fragment.MyBills2Fragment;
import com.oblavo.rookierobbing.fragment.MyBills3Fragment;
import com.oblavo.rookierobbing.net.Params;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recharge through WeChat Pay, and the bills. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    @BeforeClass
    public static void start() {
        server();
    }

    /**
     * Runs after every test, so one that failed offline still leaves the next test online.
     */
    @After
    public void backOnline() {
        online();
    }

    @Test
    public void rechargeStaysUnpaidWithoutWeChat() {
        UserBeans user = AppTesting.registeredUser();
        // accountTab opens MainActivity on the account tab, which tab() then looks into.
        MainActivity main = accountTab();
        tap(tab(main), "充值");
        RechargeActivity recharge = AppTesting.next(RechargeActivity.class);
        View page = recharge.getWindow().getDecorView();
        // The default amount shows before any choice is made.
        assertTrue(shows(page, "999金豆") && shows(page, "999"));
        tap(page, "自定义金额");
        // Choosing a custom amount shows its input field.
        assertEquals(View.VISIBLE, recharge.findViewById(R.id.layout_amount).getVisibility());
        EditText amount = recharge.findViewById(R.id.ed_monney);
        amount.setText("100");
        tap(page, "微信支付");
        // 100 is below the 499 minimum, so the payment is refused with a toast.
        assertTrue(ShadowToast.showedToast("充值金额不能小于499元"));

        amount.setText("600");
        tap(page, "微信支付"); // Apprecharge makes the order, WXPayUtils hands it to the WeChat SDK
        // The wait is done when the WeChat hand-off has been refused and the progress dialog has
        // closed.
        waitFor(() -> AppTesting.weChatRefused() && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0", server().user(user.getMobile()).get("user_money")); // no WeChat app: it stays unpaid
        recharge.finish();
        // A pull to refresh reads the balance again from the server.
        AppTesting.swipe(tab(main).findViewById(R.id.fragment_tab1_refreshLayout), 400);
        waitFor(AppTesting::answered); // the refresh shows no dialog: its answers have come
        assertEquals("0", ((TextView) tab(main).findViewById(R.id.item_money)).getText().toString());
    }

    @Test
    public void billsByKindWithPaging() throws Exception {
        server().reset(); // every lead on offer again
        UserBeans user = AppTesting.registeredUser();
        for (int i = 0; i < 11; i++) { // eleven recharges that WeChat Pay confirmed
            String order = AppTesting.api(Params.apprecharge(user.getUserid(), "499", "1", ""));
            // Each apprecharge answer carries a prepayid, and payRecharge marks that order paid on
            // the server, giving 11 recharges of 499.
            server().payRecharge(new JsonParser().parse(order).getAsJsonObject().get("prepayid").getAsString());
        }
        server().reviewIdentity(user.getMobile(), "1");
        AppTesting.api(Params.createorder("5001", user.getUserid(), "")); // and one lead grabbed for 39 金豆
        MainActivity main = accountTab();
        tap(tab(main), "我的账单");
        MyBillsActivity bills = AppTesting.next(MyBillsActivity.class);
        View all = fragmentView(bills, MyBills1Fragment.class), recharges = fragmentView(bills, MyBills2Fragment.class),
                spending = fragmentView(bills, MyBills3Fragment.class);
        RecyclerView allList = all.findViewById(R.id.rv);
        RecyclerView rechargeList = recharges.findViewById(R.id.rv);
        // All has 12 bills and recharges has 11, so each shows a full first page of 10, while
        // spending holds only the grab.
        waitFor(() -> allList.getAdapter().getItemCount() == 10 && rechargeList.getAdapter().getItemCount() == 10
                && shows(spending, "抢单：张先生") && shows(all, "抢单：张先生") && shows(recharges, "微信充值"));
        assertTrue(shows(all, "抢单：张先生") && shows(all, "微信充值") && shows(all, "+499") && shows(spending, "-39"));
        // Recharges and spending each show only their own kind, while all mixes both kinds.
        assertTrue(shows(recharges, "微信充值") && !shows(recharges, "抢单") && !shows(spending, "微信充值"));

        View pull = all.findViewById(R.id.fragment_tab1_refreshLayout);
        while (allList.canScrollVertically(1)) AppTesting.swipe(pull, -400); // to the end of the list
        waitFor(AppTesting::answered); // a page the scrolling may have asked for has come
        AppTesting.swipe(pull, -400); // and on: the next page
        // 12 is 11 recharges plus 1 grab, now all shown.
        waitFor(() -> allList.getAdapter().getItemCount() == 12);
        // Resetting afterwards gives back the grabbed lead for later tests.
        server().reset();
    }

    @Test
    public void billsLoadMoreBeforeTheirFirstAnswer() {
        AppTesting.registeredUser();
        MainActivity main = accountTab();
        // The app goes offline before the bills screen opens, so all three kinds fail their first
        // load.
        offline();
        tap(tab(main), "我的账单");
        MyBillsActivity bills = AppTesting.next(MyBillsActivity.class);
        waitFor(AppTesting::answered);
        for (Class<?> kind : new Class<?>[]{MyBills1Fragment.class, MyBills2Fragment.class, MyBills3Fragment.class}) {
            // Runs a load-more on each still-empty kind.
            AppTesting.swipe(fragmentView(bills, kind).findViewById(R.id.fragment_tab1_refreshLayout), -400);
        }
        online();
        View all = fragmentView(bills, MyBills1Fragment.class);
        AppTesting.swipe(all.findViewById(R.id.fragment_tab1_refreshLayout), 400);
        // The user has no bills, so the online refresh of all ends on its empty view.
        waitFor(() -> AppTesting.answered() && shows(all, "暂无"));
    }

    @Test
    @Config(qualifiers = "h2000dp") // a page of rows in sight: pulling up asks for the next page
    public void billsKeepTheirRowsWhenARefreshFails() throws Exception {
        server().reset(); // every lead on offer again
        UserBeans user = AppTesting.registeredUser();
        // Eleven recharges here and eleven grabs below make 22 bills in all, 11 of each kind.
        for (int i = 0; i < 11; i++) {
            String order = AppTesting.api(Params.apprecharge(user.getUserid(), "499", "1", ""));
            server().payRecharge(new JsonParser().parse(order).getAsJsonObject().get("prepayid").getAsString());
        }
        server().reviewIdentity(user.getMobile(), "1");
        for (String lead : "5001 5002 5004 5005 5006 5007 5008 5009 5010 5011 5012".split(" ")) {
            AppTesting.api(Params.createorder(lead, user.getUserid(), ""));
        }
        MainActivity main = accountTab();
        tap(tab(main), "我的账单");
        MyBillsActivity bills = AppTesting.next(MyBillsActivity.class);
        Class<?>[] kinds = {MyBills1Fragment.class, MyBills2Fragment.class, MyBills3Fragment.class};
        // After one load-more, all goes from 10 to 20 of its 22 rows, and recharges and spending
        // each go from 10 to 11.
        int[] afterMore = {20, 11, 11};
        for (int k = 0; k < kinds.length; k++) {
            View kind = fragmentView(bills, kinds[k]), pull = kind.findViewById(R.id.fragment_tab1_refreshLayout);
            RecyclerView list = kind.findViewById(R.id.rv);
            waitFor(() -> list.getAdapter().getItemCount() == 10);
            // Counting toasts first keeps an earlier kind's toast from ending the wait below.
            int toasts = ShadowToast.shownToastCount();
            offline();
            AppTesting.swipe(pull, 400); // the refresh fails and says so
            waitFor(() -> AppTesting.answered() && ShadowToast.shownToastCount() > toasts);
            assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
            online();
            AppTesting.swipe(pull, -400); // the next page joins the rows shown
            waitFor(AppTesting::answered);
            // The count is the rows kept through the failed refresh plus the next page; a cleared
            // list would hold only the page that load-more brought.
            assertEquals(afterMore[k], list.getAdapter().getItemCount());
        }
        server().reset();
    }
}
