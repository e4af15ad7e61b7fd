/*
 * Repays the stub's loan of 3000 in 3 instalments, first from the user's balance and then by card.
 * The expected amounts are derived from the instalment the stub stored rather than fixed. The test
 * waits on dialog types: ConfirmDialog for the card order, and successDialog() for the finished
 * repayment. Rows are rebuilt through status() each time they are checked, so they show the
 * adapter's current data.
 */
package com.daldetec.loan.v3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daldetec.loan.HomeFixtures;
import com.daldetec.loan.LoanSdkTests;
import com.daldetec.loan.R;
import com.daldetec.loan.dialog.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.loan.EntryEndpoints;
import stub.loan.HomeEndpoints;
import stub.loan.LoanGateway;
import stub.loan.MoneyEndpoints;

/**
 * The next instalment paid from a balance that covers it; then, with no balance left,
 * everything due paid by card: order, confirm dialog, unpaid until the card is charged, then
 * submit, success, plan refreshed, nothing owed.
 */
@RunWith(RobolectricTestRunner.class)
public class RepaymentTest {

    @Test
    public void repaysFromBalanceThenByCard() throws Exception {
        LoanGateway gateway = LoanSdkTests.gateway();
        Application app = RuntimeEnvironment.getApplication();
        LoanGateway.User user = HomeFixtures.signIn(gateway, app, "13900000111");
        MoneyEndpoints.lend(user, 3000, 3);
        // A balance of 1100 is meant to cover one instalment, so the first press pays row 0 from
        // it and leaves 1100 minus the instalment.
        user.data.put("balance", 1100.0);
        HomeEndpoints.bankCards(user).add(LoanGateway.map("BankAccountId", user.id + "-1", "CardNo", "6222020200112233445"));
        Map<String, Object> loan = EntryEndpoints.loans(user).get(0);
        // The instalment is the stub's RepaymentAmount, so every expected figure below follows the
        // stub's schedule.
        double instalment = ((Number) loan.get("RepaymentAmount")).doubleValue();

        RepaymentActivity screen = Robolectric.buildActivity(RepaymentActivity.class).setup().get();
        ListView plan = (ListView) screen.findViewById(R.id.repay_list);
        LoanSdkTests.await(() -> plan.getCount() == 3);

        screen.findViewById(R.id.repay_btn).performClick();
        LoanSdkTests.await(() -> successDialog() != null);
        successDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        LoanSdkTests.await(() -> "已还".equals(status(plan, 0)));
        assertEquals("待还", status(plan, 1));
        // Money is compared rounded to cents: Math.round(x * 100) / 100.0.
        assertEquals(Math.round((1100 - instalment) * 100) / 100.0, user.data.get("balance"));

        ((RadioButton) screen.findViewById(R.id.radio_repay_all)).setChecked(true);
        screen.findViewById(R.id.repay_btn).performClick();
        LoanSdkTests.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Two instalments remain, and the card pays what the leftover balance does not. For
        // example, an instalment of 1050 and a balance of 50 give 2 * 1050 - 50 = 2050.00.
        double byCard = Math.round((2 * instalment - (Double) user.data.get("balance")) * 100) / 100.0;
        assertEquals(String.format("还款金额：%.2f 元", byCard), ((TextView) confirm.findViewById(R.id.confirm_amount)).getText().toString());
        confirm.findViewById(R.id.confirm_ok_btn).performClick();
        // The card was not charged, so confirming only shows a toast and row 1 stays due.
        LoanSdkTests.await(() -> "银行卡扣款未成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("待还", status(plan, 1));

        // this time the bank charges the card for the order before it is confirmed
        screen.findViewById(R.id.repay_btn).performClick();
        // The new ConfirmDialog must differ from the first one, or the await would pass at once on
        // the old dialog.
        LoanSdkTests.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog() != confirm);
        ConfirmDialog charged = (ConfirmDialog) ShadowDialog.getLatestDialog();
        // The charge is tied to this dialog's order number, so only this confirmation finds the
        // card charged.
        MoneyEndpoints.charge(user, charged.getOrderNumber());
        charged.findViewById(R.id.confirm_ok_btn).performClick();
        LoanSdkTests.await(() -> successDialog() != null);
        successDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        LoanSdkTests.await(() -> "已还".equals(status(plan, 2)));
        assertEquals("当前没有待还款项", ((TextView) screen.findViewById(R.id.repay_summary_text)).getText().toString());
        assertEquals(3, loan.get("Status"));
        // The remaining balance was used up toward the second payment.
        assertEquals(0.0, user.data.get("balance"));
        assertTrue(!screen.findViewById(R.id.repay_btn).isEnabled());
    }

    /** The "还款成功" dialog, once shown (the loading dialog is an AlertDialog too). */
    private static AlertDialog successDialog() {
        // ProgressDialog is excluded because it is an AlertDialog subclass.
        Dialog d = ShadowDialog.getLatestDialog();
        // isShowing skips a success dialog that was already dismissed, so after the first
        // repayment the await waits for a new one.
        return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing() ? (AlertDialog) d : null;
    }

    private static String status(ListView list, int position) {
        // Builds a fresh row for the position from the adapter's current data and reads its status
        // text.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.item_status)).getText().toString();
    }
}
