/*
 * Drives the login screen and the shared request client against the gateway from
 * LoanSdkTests.gateway(), and checks results through toasts, saved prefs, LoginCache and started
 * activities. The first test registers a number and shows that a wrong code keeps the screen open.
 * It then logs in again by voice code and revokes the user, so the next request reopens login. The
 * second test signs in through HomeFixtures, expires the token and hosts MainFragment, so that
 * each of its requests refreshes the token. Both tests use process-wide singletons (LoanFacade,
 * LoginCache, ApiClient), so each step works on the state the previous step left.
 */
package com.daldetec.loan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.daldetec.loan.ESB.ApiClient;
import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.loan.ESB.LoginCache;
import com.daldetec.loan.HomeFixtures;
import com.daldetec.loan.LoanFacade;
import com.daldetec.loan.LoanSdkTests;
import com.daldetec.loan.R;
import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.loan.v3.fragment.MainFragment;
import com.daldetec.maf.utils.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;

import stub.loan.EntryEndpoints;
import stub.loan.LoanGateway;

/**
 * Register and log in with an SMS or voice code; a bad code is refused; a revoked session asks
 * to log in again; an expired token is refreshed for each request the loan home sends.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The activity under test; tap and type act on it, so it must be reassigned before a second
     * screen is driven.
     */
    private LoginActivity screen;

    @Test
    public void registerThenLogInByVoiceCode() throws Exception {
        LoanGateway gateway = LoanSdkTests.gateway();
        Application app = RuntimeEnvironment.getApplication();
        LoanFacade.getInstance().initImageLoader(app);
        // Sets the app config before the first LoginActivity is built.
        LoanFacade.getInstance().setConfig("app-home", "", "");
        String mobile = "13900000011";

        // setup runs the create, start and resume lifecycle, so the views exist before tap and
        // type touch them.
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(R.id.register_tab);
        type(R.id.mobile_input, mobile);
        tap(R.id.send_code_btn);
        LoanSdkTests.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code is taken from EntryEndpoints for this number, so the test never hard-codes it.
        String code = EntryEndpoints.sentCode(mobile);
        tap(R.id.action_btn);
        // With no code typed, the action is refused by a toast at once, so no wait is needed here.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // Picks a wrong code that can never equal the real one: if the sent code is 000000 it
        // types 111111, otherwise it types 000000.
        type(R.id.code_input, code.equals("000000") ? "111111" : "000000");
        tap(R.id.action_btn);
        LoanSdkTests.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the screen open for another try.
        assertFalse(screen.isFinishing());
        type(R.id.code_input, code);
        tap(R.id.action_btn);
        LoanSdkTests.await(screen::isFinishing);
        LoanGateway.User user = gateway.findUser(mobile);
        // Registration stores the gateway user's id in prefs under userid.
        assertEquals(user.id, PrefsUtil.getString(app, "userid"));
        String firstToken = LoginCache.getInstance().getToken(app);

        // A fresh LoginActivity with no tab tapped, so this pass logs in rather than registers.
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(R.id.mobile_input, mobile);
        tap(R.id.voice_code_btn);
        LoanSdkTests.await(() -> "语音验证码已发送，请注意接听".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.code_input, EntryEndpoints.sentCode(mobile));
        tap(R.id.action_btn);
        LoanSdkTests.await(screen::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // A second login must issue a new token rather than reuse the one from registration.
        assertNotEquals(firstToken, LoginCache.getInstance().getToken(app));
        assertEquals(user.openId, LoginCache.getInstance().getOpenId(app));

        // the account is blocked elsewhere: the next call opens the login screen again
        gateway.revoke(user);
        // Drains every activity started so far, so the intent read below can only come from the
        // request made after revocation.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // An empty ResponseListener: the test checks only the side effects of the refused request,
        // not its callback.
        ApiClient.getInstance().request(app, EsbSettings.getInstance().userStatusUrl, new HashMap<String, String>(),
                new ResponseListener() {
                });
        // peek waits without consuming the intent, so getNextStartedActivity below still returns
        // it.
        LoanSdkTests.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The revoked session is also cleared from LoginCache.
        assertFalse(LoginCache.getInstance().isLoggedIn(app));
    }

    @Test
    public void expiredTokenWithTheHomeOpenKeepsTheSession() throws Exception {
        LoanGateway gateway = LoanSdkTests.gateway();
        Application app = RuntimeEnvironment.getApplication();
        LoanGateway.User user = HomeFixtures.signIn(gateway, app, "13900000012");
        user.data.put("realName", "张三");
        gateway.expire(LoginCache.getInstance().getToken(app));
        // Baseline count of refresh calls, so refreshes made during signIn are not counted below.
        int refreshes = gateway.calls("oauth2/refreshtoken").size();

        // the home sends its four requests at once: each is refused, refreshes the token and is sent again
        MainFragment page = new MainFragment();
        HomeFixtures.host(page);
        String[] home = {"user/profilestatus", "user/authstatus", "user/status", "loan/publishstatus"};
        // Passes once each of the four home paths has a call made as this user.
        LoanSdkTests.await(() -> Arrays.stream(home).allMatch(path -> gateway.calls(path).stream().anyMatch(c -> c.user == user)));
        // Exactly four new refreshes: one per refused request, none shared between the concurrent
        // requests.
        assertEquals(refreshes + 4, gateway.calls("oauth2/refreshtoken").size());
        // The amount appears only after the retried requests succeed.
        LoanSdkTests.await(() -> "5000.00".equals(((TextView) page.getView().findViewById(R.id.main_user_amount)).getText().toString()));
        assertTrue(LoginCache.getInstance().isLoggedIn(app));
        // No started activity means no request fell back to the login screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void tap(int id) {
        // performClick returns true only when a click listener is set, so this also asserts that
        // the view is wired.
        assertTrue(screen.findViewById(id).performClick());
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
