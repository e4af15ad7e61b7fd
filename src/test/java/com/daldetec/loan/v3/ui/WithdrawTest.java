/*
 * Borrows through V3WithdrawalsActivity, reading the screen's package-visible fields directly.
 * Once an amount and add-on are chosen, picking a term makes the JavaScript manager load the rate
 * page. After the page reports it has finished, the manager calls oper() on it as a javascript:
 * URL. The test feeds the page's JSON answer back through result(), which fills the repayment and
 * arrival texts. The second test checks that a lone "." is refused both when a term is picked and
 * when submitting.
 */
package com.daldetec.loan.v3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.daldetec.loan.HomeFixtures;
import com.daldetec.loan.LoanSdkTests;
import com.daldetec.loan.R;
import com.daldetec.loan.v2.ui.BindBankCardActivity;
import com.daldetec.loan.v2.ui.WithdrawalsSuccesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import stub.loan.EntryEndpoints;
import stub.loan.HomeEndpoints;
import stub.loan.LoanGateway;

/**
 * Amount, add-on and term; the rate page's answer fills the repayment and arrival; submit
 * without a bank card leads to binding one, with a card to the success screen, and the user now
 * owes the loan.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    @Test
    public void borrowsWithTheChosenTerm() throws Exception {
        LoanGateway gateway = LoanSdkTests.gateway();
        Application app = RuntimeEnvironment.getApplication();
        LoanGateway.User user = HomeFixtures.signIn(gateway, app, "13900000110");
        user.data.put("realName", "李雷");
        V3WithdrawalsActivity screen = Robolectric.buildActivity(V3WithdrawalsActivity.class).setup().get();
        // ratesAdapter is set once the rates have arrived. Until an amount and add-on are chosen,
        // the spinner holds a single entry.
        LoanSdkTests.await(() -> screen.ratesAdapter != null);
        assertEquals(1, screen.rateSpinner.getCount());

        ((EditText) screen.findViewById(R.id.withdraw_amount_input)).setText("3000");
        screen.appreciationGroup.check(R.id.radio_no_appreciation);
        // Choosing the add-on fills the spinner with 4 entries. Position 2 is the term that
        // appears as "6" in the oper() call and in the success extras.
        assertEquals(4, screen.rateSpinner.getCount());
        screen.rateSpinner.setSelection(2);
        // Advances the main looper clock by 100 ms, so work posted with a delay after the
        // selection runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // webView is private inside javascriptManager, so it is read with field().
        WebView ratePage = (WebView) field(screen.javascriptManager, "webView");
        // the rate page has loaded (as the WebView would report it)
        shadowOf(ratePage).getWebViewClient().onPageFinished(ratePage, shadowOf(ratePage).getLastLoadedUrl());
        // The oper() call is only loaded after onPageFinished, so the test waits for it. Its first
        // two arguments are the amount and the term as strings.
        LoanSdkTests.await(() -> shadowOf(ratePage).getLastLoadedUrl().startsWith("javascript:RateBridge.result(oper("));
        assertEquals("javascript:RateBridge.result(oper(\"3000\",\"6\",\"0.12\",\"0.02\",\"0\",\"1\",\"0\",\"1\"))",
                shadowOf(ratePage).getLastLoadedUrl());
        // what the page's oper() answers (Robolectric runs no JavaScript)
        screen.javascriptManager.result("{\"repayment\":\"517.65\",\"arrival\":\"2940.00\"}");
        TextView arrival = (TextView) screen.findViewById(R.id.withdraw_arrival_text);
        LoanSdkTests.await(() -> "2940.00".equals(arrival.getText().toString()));
        assertEquals("517.65", ((TextView) screen.findViewById(R.id.withdraw_repayment_text)).getText().toString());

        // With no bank card on the user, submitting starts the binding screen instead of
        // borrowing.
        screen.findViewById(R.id.withdraw_submit_btn).performClick();
        LoanSdkTests.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(BindBankCardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // With a card added to the stub, the same button now borrows.
        HomeEndpoints.bankCards(user).add(LoanGateway.map("BankAccountId", user.id + "-1", "CardNo", "6222020200112233445"));
        screen.findViewById(R.id.withdraw_submit_btn).performClick();
        LoanSdkTests.await(screen::isFinishing);
        Intent success = shadowOf(screen).getNextStartedActivity();
        assertEquals(WithdrawalsSuccesActivity.class.getName(), success.getComponent().getClassName());
        // The extras are strings: the amount formatted with two decimals, the term and the
        // repayment as the page answered them.
        assertEquals("3000.00", success.getStringExtra("amount"));
        assertEquals("6", success.getStringExtra("months"));
        assertEquals("517.65", success.getStringExtra("repayment"));
        List<Map<String, Object>> loans = EntryEndpoints.loans(user);
        assertEquals(1, loans.size());
        // The stub stores the loan's amounts as numbers, not as the strings shown on screen.
        assertEquals(3000.0, loans.get(0).get("Amount"));
        assertEquals(517.65, loans.get(0).get("RepaymentAmount"));

        WithdrawalsSuccesActivity shown = Robolectric.buildActivity(WithdrawalsSuccesActivity.class, success).setup().get();
        assertEquals("预计到账：2940.00 元", ((TextView) shown.findViewById(R.id.success_arrival)).getText().toString());
        assertTrue(((TextView) shown.findViewById(R.id.success_months)).getText().toString().contains("6"));
    }

    @Test
    public void aLoneDecimalPointIsRefusedAsAnAmount() throws Exception {
        LoanGateway gateway = LoanSdkTests.gateway();
        HomeFixtures.signIn(gateway, RuntimeEnvironment.getApplication(), "13900000111");
        V3WithdrawalsActivity screen = Robolectric.buildActivity(V3WithdrawalsActivity.class).setup().get();
        LoanSdkTests.await(() -> screen.ratesAdapter != null);

        ((EditText) screen.findViewById(R.id.withdraw_amount_input)).setText(".");
        screen.appreciationGroup.check(R.id.radio_no_appreciation);
        // Picking a term with the invalid amount is refused, and the spinner is put back to
        // position 0.
        screen.rateSpinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("请输入有效的金额", ShadowToast.getTextOfLatestToast());
        assertEquals(0, screen.rateSpinner.getSelectedItemPosition());

        // Clears the earlier toast, so the next assert proves the submit refusal showed one of its
        // own.
        ShadowToast.reset();
        screen.findViewById(R.id.withdraw_submit_btn).performClick();
        assertEquals("请输入有效的金额", ShadowToast.getTextOfLatestToast());
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the owner's exact class, not inherited
        // ones.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
