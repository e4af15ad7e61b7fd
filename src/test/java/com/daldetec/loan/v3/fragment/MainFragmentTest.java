/*
 * Hosts MainFragment for a signed-in user and taps withdraw again and again. Each tap is expected
 * to start the first profile or auth step still missing, and the test completes that step in its
 * own activity before the next tap. Between taps, withdrawStarts reloads the home by clearing the
 * fragment's cached store and amount, cycling pause and resume, and waiting on its status fields,
 * so every decision uses fresh data. The colour checks run first on the laid-out and drawn
 * fragment. The loan added at the end then covers the repayment display and the refusal of a
 * second loan.
 */
package com.daldetec.loan.v3.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daldetec.loan.HomeFixtures;
import com.daldetec.loan.LoanFacade;
import com.daldetec.loan.LoanSdkTests;
import com.daldetec.loan.R;
import com.daldetec.loan.ui.PersonalInfoActivity;
import com.daldetec.loan.v2.ui.BindBankCardActivity;
import com.daldetec.loan.v2.ui.MarriageActivity;
import com.daldetec.loan.v2.ui.RealNameAuthenticationActivity;
import com.daldetec.loan.v2.ui.SelectCityActivity;
import com.daldetec.loan.v3.ui.HybridWebClientActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stub.loan.EntryEndpoints;
import stub.loan.HomeEndpoints;
import stub.loan.LoanGateway;

/**
 * Withdraw on the loan home opens each missing profile step (real name, marriage, city), then
 * the loan check starts the auth flow (bank card, then photos); amounts, repayment, raise limit and
 * a refusal show as the server says, readable in the host's colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainFragmentTest {

    /**
     * Controller of the host activity, kept so the home can be paused and resumed to reload.
     */
    private ActivityController<FragmentActivity> home;
    private MainFragment page;
    /**
     * The step activity currently open; type and submit act on it.
     */
    private Activity step;

    @Test
    public void withdrawWalksTheMissingStepsThenTheAuthFlow() throws Exception {
        LoanGateway gateway = LoanSdkTests.gateway();
        Application app = RuntimeEnvironment.getApplication();
        LoanGateway.User user = HomeFixtures.signIn(gateway, app, "13900000005");
        HomeEndpoints.configure(true, true, true);
        LoanFacade.getInstance().setPrimaryColor(app, "#3366FF");
        page = new MainFragment();
        home = HomeFixtures.host(page);

        // the host colour: the amount on a light header; 提升额度 outlined in it, its fill still clear once drawn
        int host = Color.parseColor("#3366FF");
        assertEquals(host, ((TextView) page.getView().findViewById(R.id.main_user_amount)).getCurrentTextColor());
        int header = ((ColorDrawable) page.getView().findViewById(R.id.main_layout).getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(host, header) > 3);
        Button raised = (Button) page.getView().findViewById(R.id.main_raised);
        assertEquals(host, raised.getCurrentTextColor());
        // The fragment is measured and laid out at 480 by 800 by hand, so the button has a size to
        // draw into.
        page.getView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        page.getView().layout(0, 0, 480, 800);
        Bitmap drawn = Bitmap.createBitmap(raised.getWidth(), raised.getHeight(), Bitmap.Config.ARGB_8888);
        raised.draw(new Canvas(drawn));
        // A pixel 6 px from the left edge at half height is read from the drawn button; it must
        // not be the host colour.
        assertNotEquals(host, drawn.getPixel(6, raised.getHeight() / 2));

        step = withdraw(RealNameAuthenticationActivity.class);
        // Before any step is done, the amount reads 0.00.
        assertEquals("0.00", text(R.id.main_user_amount));
        type(R.id.real_name_input, "张三");
        type(R.id.id_number_input, "11010519491231002x");
        // Each submit waits for the step to finish, so the next withdraw sees the saved data.
        submit();
        assertEquals("张三", user.data.get("realName"));

        step = withdraw(MarriageActivity.class);
        ((RadioButton) step.findViewById(R.id.marriage_married)).setChecked(true);
        submit();

        step = withdraw(SelectCityActivity.class);
        ListView list = (ListView) step.findViewById(R.id.city_list);
        // Two taps at position 0 are needed before the screen finishes; the stored city is checked
        // below.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 0, 0);
        LoanSdkTests.await(step::isFinishing);
        assertEquals("北京", user.data.get("city"));

        step = withdraw(BindBankCardActivity.class);
        // By the bank card step, the amount reads 5000.00.
        assertEquals("5000.00", text(R.id.main_user_amount));
        // This number is refused with the card-number toast and the screen stays open; the
        // accepted number below differs only in its last digit.
        type(R.id.card_number_input, "4111111111111112");
        type(R.id.bank_mobile_input, "13900000005");
        step.findViewById(R.id.submit_btn).performClick();
        LoanSdkTests.await(() -> "银行卡号有误".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.card_number_input, "4111111111111111");
        submit();

        Intent photos = withdrawStarts(PersonalInfoActivity.class);
        // After the bank card, withdraw opens PersonalInfoActivity with EXTRA_STEP 2.
        assertEquals(2, photos.getIntExtra(PersonalInfoActivity.EXTRA_STEP, 0));

        // The raise button is read from the home as it is, with no reload first.
        page.getView().findViewById(R.id.main_raised).performClick();
        Intent raise = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(HybridWebClientActivity.class.getName(), raise.getComponent().getClassName());
        assertTrue(raise.getStringExtra("page").endsWith("h5/raiselimit"));
        assertTrue(LoanSdkTests.served(raise.getStringExtra("page")));

        // a loan paid out earlier: its repayment shows, and the loan check refuses another one
        EntryEndpoints.loans(user).add(LoanGateway.map("OrderId", 5L, "Amount", 1000.0, "Status", 2,
                "StatusText", "已放款", "RepaymentAmount", 1050.0, "RepaymentDate", "2030-01-15"));
        // pause and resume reload the home so it picks up the new loan.
        home.pause().resume();
        LoanSdkTests.await(() -> "2030-01-15".equals(text(R.id.repayment_date)));
        // The available amount drops by the loan: 5000.00 minus 1000.00 gives 4000.00.
        assertEquals("4000.00", text(R.id.main_user_amount));
        // RepaymentAmount 1050.0 is shown with two decimals and a unit suffix.
        assertEquals("1050.00 元", text(R.id.repayment_amount));
        page.getView().findViewById(R.id.main_withdrawals).performClick();
        LoanSdkTests.await(() -> "您有一笔借款尚未还清，暂时无法再借".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps withdraw once the home has reloaded (as after a restart) and opens the screen it starts. */
    private Activity withdraw(Class<? extends Activity> expected) throws Exception {
        // Builds the expected activity from the intent that withdraw started, so its extras reach
        // the step.
        return Robolectric.buildActivity(expected, withdrawStarts(expected)).setup().get();
    }

    private Intent withdrawStarts(Class<? extends Activity> expected) throws Exception {
        // Clearing the cached store and the amount text means the wait below can pass only after a
        // fresh load fills them again.
        page.userStore.clear();
        page.userAmountText.setText("");
        home.pause().resume();
        // Waits until neither status is -1 and the amount is filled again before withdraw is
        // tapped.
        LoanSdkTests.await(() -> page.cityStatus != -1 && page.manualAuthStatus != -1 && text(R.id.main_user_amount).length() > 0);
        page.getView().findViewById(R.id.main_withdrawals).performClick();
        // peek waits without consuming, and the get below then takes that intent, so each call
        // sees only its own start.
        LoanSdkTests.await(() -> shadowOf(home.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void submit() throws Exception {
        step.findViewById(R.id.submit_btn).performClick();
        // Waits for the step to finish, so its save has landed before the next reload.
        LoanSdkTests.await(step::isFinishing);
    }

    private void type(int id, String text) {
        ((EditText) step.findViewById(id)).setText(text);
    }

    private String text(int id) {
        // Reads from the fragment's view, not from the current step.
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }
}
