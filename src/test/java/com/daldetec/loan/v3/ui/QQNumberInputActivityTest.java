/*
 * Tests the QQ number dialog that QQNumberInputActivity shows on setup. Numbers are typed into its
 * input and sent with its positive button through submit(). Empty and four-digit input are refused
 * before any request, and a leading-zero number is refused by the server. A good number is saved
 * on the user and finishes the screen with RESULT_OK. The second test checks that an answer
 * arriving after the screen is destroyed still saves the number but shows no toast.
 */
package com.daldetec.loan.v3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.daldetec.loan.ESB.ApiClient;
import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.loan.HomeFixtures;
import com.daldetec.loan.LoanSdkTests;
import com.daldetec.loan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.loan.LoanGateway;

/** The QQ step refuses an empty or short number, shows the server's refusal, and saves a good one. */
@RunWith(RobolectricTestRunner.class)
public class QQNumberInputActivityTest {

    /**
     * Set in each test from the latest dialog right after setup; submit() reads it, so it must be
     * set first.
     */
    private Dialog dialog;

    @Test
    public void refusesBadNumbersAndSavesAGoodOne() throws Exception {
        LoanGateway gateway = LoanSdkTests.gateway();
        Application app = RuntimeEnvironment.getApplication();
        LoanGateway.User user = HomeFixtures.signIn(gateway, app, "13900000009");
        QQNumberInputActivity screen = Robolectric.buildActivity(QQNumberInputActivity.class).setup().get();
        dialog = ShadowDialog.getLatestDialog();

        submit("");
        assertEquals("请输入QQ号", ShadowToast.getTextOfLatestToast());
        // 1234 is refused synchronously by a local check, so no await is needed.
        submit("1234");
        assertEquals("请输入正确的QQ号", ShadowToast.getTextOfLatestToast());
        // 0123456 passes the local check, so its message comes back with the server's answer and
        // has to be awaited.
        submit("0123456");
        LoanSdkTests.await(() -> "QQ号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        submit("123456");
        LoanSdkTests.await(screen::isFinishing);
        assertEquals("QQ号保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(screen).getResultCode());
        assertEquals("123456", user.data.get("qq"));
    }

    @Test
    public void anAnswerAfterTheScreenIsGoneIsDropped() throws Exception {
        LoanGateway gateway = LoanSdkTests.gateway();
        LoanGateway.User user = HomeFixtures.signIn(gateway, RuntimeEnvironment.getApplication(), "13900000010");
        List<Request<?>> finished = new CopyOnWriteArrayList<>();
        // Records finished requests to the QQ URL, so the test can wait for the answer even when
        // no screen is left to react to it.
        ApiClient.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().equals(EsbSettings.getInstance().qqAuthUrl)) {
                finished.add(request);
            }
        });
        ActivityController<QQNumberInputActivity> screen = Robolectric.buildActivity(QQNumberInputActivity.class).setup();
        dialog = ShadowDialog.getLatestDialog();

        submit("123456");
        // the user leaves and the system destroys the screen before the answer comes
        screen.pause().stop().destroy();
        // Once the request has finished, the number is on the server. ShadowToast has no toast,
        // because the destroyed screen showed none.
        LoanSdkTests.await(() -> !finished.isEmpty());
        assertEquals("123456", user.data.get("qq"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Types into the dialog's input and presses the positive button, the same way a user would.
     */
    private void submit(String number) {
        ((EditText) dialog.findViewById(R.id.qq_input)).setText(number);
        dialog.findViewById(R.id.positive_btn).performClick();
    }
}
