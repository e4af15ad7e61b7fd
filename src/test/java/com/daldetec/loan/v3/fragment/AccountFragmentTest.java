/*
 * Hosts AccountFragment in a FragmentActivity through HomeFixtures, for a signed-in user with a
 * real name, all three HomeEndpoints flags on and a host colour set through LoanFacade. It checks
 * the greeting, the masked mobile, the amounts and the visible entries, and that the total is
 * drawn in the host colour on a background it contrasts with. It also checks that each row starts
 * its screen and that logout takes effect only after the positive button of its dialog.
 */
package com.daldetec.loan.v3.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.TextView;

import com.daldetec.loan.ESB.LoginCache;
import com.daldetec.loan.HomeFixtures;
import com.daldetec.loan.LoanFacade;
import com.daldetec.loan.LoanSdkTests;
import com.daldetec.loan.R;
import com.daldetec.loan.v3.ui.CouponActivity;
import com.daldetec.loan.v3.ui.HybridWebClientActivity;
import com.daldetec.loan.v3.ui.LoanRecordActivity;
import com.daldetec.loan.v3.ui.RepaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.loan.HomeEndpoints;
import stub.loan.LoanGateway;

/**
 * The account page shows the user and the entries the server turns on, readable in the host's
 * colour; its rows open their screens; logout asks first.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

    /**
     * Root view of the hosted fragment; text reads from it, so it is set right after hosting.
     */
    private View view;

    @Test
    public void showsTheAccountAndLogsOutAfterConfirming() throws Exception {
        LoanGateway gateway = LoanSdkTests.gateway();
        Application app = RuntimeEnvironment.getApplication();
        LoanGateway.User user = HomeFixtures.signIn(gateway, app, "13900000006");
        user.data.put("realName", "李四");
        HomeEndpoints.configure(true, true, true);
        LoanFacade.getInstance().setPrimaryColor(app, "#3366FF");
        AccountFragment page = new AccountFragment();
        FragmentActivity host = HomeFixtures.host(page).get();
        view = page.getView();

        // The name, the amount and the coupon entry all come from the server, so all three are
        // awaited together before anything else is read.
        LoanSdkTests.await(() -> "Hi,李四".equals(text(R.id.account_name)) && text(R.id.account_amount).length() > 0
                && view.findViewById(R.id.coupon_container).getVisibility() == View.VISIBLE);
        // The mobile 13900000006 keeps its first three and last four digits and masks the four in
        // between.
        assertEquals("139****0006", text(R.id.account_mobile));
        assertEquals("5000.00", text(R.id.account_amount));
        assertEquals(View.VISIBLE, view.findViewById(R.id.other_feature_container).getVisibility());
        // the total in the host colour, on a light row (not on the container tinted with it)
        TextView total = (TextView) view.findViewById(R.id.account_maxamount);
        assertEquals(Color.parseColor("#3366FF"), total.getCurrentTextColor());
        // The row background is expected to be a ColorDrawable; any other drawable type would fail
        // the cast.
        int row = ((ColorDrawable) ((View) total.getParent()).getBackground()).getColor();
        // A contrast ratio above 3 keeps the host colour readable against the row.
        assertTrue(ColorUtils.calculateContrast(total.getCurrentTextColor(), row) > 3);

        int[] rows = {R.id.account_repayment_btn, R.id.account_progress_btn, R.id.account_coupon_btn};
        Class<?>[] screens = {RepaymentActivity.class, LoanRecordActivity.class, CouponActivity.class};
        // rows and screens are matched by index, so the two arrays must keep the same length and
        // order; each started intent is consumed before the next click.
        for (int i = 0; i < rows.length; i++) {
            view.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
        view.findViewById(R.id.other_feature_container).performClick();
        Intent more = shadowOf(host).getNextStartedActivity();
        assertEquals(HybridWebClientActivity.class.getName(), more.getComponent().getClassName());
        // The page extra of the more entry must be a URL that the test environment serves.
        assertTrue(LoanSdkTests.served(more.getStringExtra("page")));
        view.findViewById(R.id.account_call_btn).performClick();
        Intent call = shadowOf(host).getNextStartedActivity();
        // The call button opens the dialer through ACTION_DIAL; it does not place a call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());

        view.findViewById(R.id.exit_btn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Showing the dialog alone must not log the user out.
        assertTrue(LoginCache.getInstance().isLoggedIn(app));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming ends the host and clears the login.
        LoanSdkTests.await(host::isFinishing);
        assertFalse(LoginCache.getInstance().isLoggedIn(app));
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
