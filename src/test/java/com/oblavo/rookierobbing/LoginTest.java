/*
 * Drives the login screen and its neighbouring screens against the fake server. Covers SMS login,
 * password login, registration with an SMS code, and resetting the password. SMS codes are read
 * from the server with smsCode, and the stored session is checked through PonyContext. The server
 * is never reset in this class, so each new account gets a fresh mobile number. The push-token
 * test works differently: it checks the main looper's queue to show that the register screen stops
 * polling.
 */
package com.oblavo.rookierobbing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.oblavo.rookierobbing.activity.LoginActivity;
import com.oblavo.rookierobbing.activity.ModifyPasswordActivity;
import com.oblavo.rookierobbing.activity.RegisterActivity;
import com.oblavo.rookierobbing.activity.StartUpActivity;
import com.oblavo.rookierobbing.fragment.Login1Fragment;
import com.oblavo.rookierobbing.fragment.Login2Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** What the login screen does for an account: SMS login, password login, register, reset the password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @BeforeClass
    public static void server() {
        // Started only for its side effect, so that the fake server is running before any screen
        // is built.
        AppTesting.server();
    }

    /** Request a code, type the one the phone got, log in: the user is stored and the main screen opens. */
    @Test
    public void smsLogin() {
        String mobile = freshMobile();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppTesting.tap(login.getWindow().getDecorView(), "短信登录");
        View page = page(login, Login1Fragment.class);
        type(page, R.id.ed_phone, mobile);
        AppTesting.click(page.findViewById(R.id.bnt_request_code));
        toast("验证码已经发送，请注意查收");
        // The code is read straight from the fake server, just as the phone would have received
        // it.
        type(page, R.id.ed_code, AppTesting.server().smsCode(mobile));
        AppTesting.click(page.findViewById(R.id.bnt_login));
        AppTesting.waitFor(login::isFinishing);
        // SMS login opens the main screen with isFirst set to "1".
        assertEquals("1", AppTesting.next(MainActivity.class).getIntent().getStringExtra("isFirst"));
        assertEquals(mobile, PonyContext.context().getUser().getMobile());
        assertFalse(PonyContext.context().getLoginToken().isEmpty());
    }

    /** An empty field and a wrong password are refused with a message; the right one logs in. */
    @Test
    public void passwordLogin() {
        String mobile = AppTesting.registeredUser().getMobile();
        // Clears the stored session, so the user checked at the end can only have come from this
        // login.
        PonyContext.context().clear();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View page = page(login, Login2Fragment.class);
        // Both fields are empty, so the phone number check is the one that refuses first.
        AppTesting.click(page.findViewById(R.id.bnt_login));
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(page, R.id.ed_phone, mobile);
        AppTesting.click(page.findViewById(R.id.bnt_login));
        assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
        // wrong99 has seven characters, so it passes the length check, and it is the server that
        // refuses it.
        logIn(page, mobile, "wrong99");
        toast("密码错误");
        // A refused login keeps the screen open.
        assertFalse(login.isFinishing());
        logIn(page, mobile, "abc123");
        AppTesting.waitFor(login::isFinishing);
        AppTesting.next(MainActivity.class);
        assertEquals(mobile, PonyContext.context().getUser().getMobile());
    }

    /** Register with the code and a password: the user is stored, so the next start opens the main screen. */
    @Test
    public void register() {
        String mobile = freshMobile();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppTesting.tap(login.getWindow().getDecorView(), "立即注册");
        RegisterActivity register = AppTesting.next(RegisterActivity.class);
        View screen = register.getWindow().getDecorView();
        type(screen, R.id.ed_phone, mobile);
        AppTesting.tap(screen, "获取验证码");
        toast("验证码已经发送，请注意查收");
        type(screen, R.id.ed_code, AppTesting.server().smsCode(mobile));
        type(screen, R.id.ed_password, "pass88");
        AppTesting.click(screen.findViewById(R.id.bnt_register));
        toast("恭喜你，注册成功");
        assertTrue(register.isFinishing());
        assertEquals(mobile, PonyContext.context().getUser().getMobile());
        assertNotNull(AppTesting.server().user(mobile));
        // A new StartUp screen goes straight to main because the registration already stored the
        // user.
        Robolectric.buildActivity(StartUpActivity.class).setup();
        AppTesting.next(MainActivity.class);
    }

    /** The register screen asks for the push token while it has none: no longer once it came, or once the screen is closed. */
    @Test
    public void registerAsksForTheTokenOnlyWhileNeeded() {
        PonyContext.context().saveDeviceToken(""); // push registration has not answered yet
        Robolectric.buildActivity(RegisterActivity.class).setup();
        PonyContext.context().saveDeviceToken("umeng-token");
        // The token has arrived, so after four seconds of idling nothing may still be scheduled:
        // the polling has stopped.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        PonyContext.context().saveDeviceToken("");
        // The token is missing again, but the screen is destroyed, so whatever it had scheduled
        // must be gone as well.
        Robolectric.buildActivity(RegisterActivity.class).setup().pause().stop().destroy();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    /** Reset the password with an SMS code: back on login, the old password fails and the new one logs in. */
    @Test
    public void resetPassword() {
        String mobile = AppTesting.registeredUser().getMobile();
        PonyContext.context().clear();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppTesting.tap(login.getWindow().getDecorView(), "忘记密码");
        ModifyPasswordActivity modify = AppTesting.next(ModifyPasswordActivity.class);
        View screen = modify.getWindow().getDecorView();
        type(screen, R.id.ed_phone, mobile);
        AppTesting.tap(screen, "获取验证码");
        toast("验证码已经发送，请注意查收");
        type(screen, R.id.ed_code, AppTesting.server().smsCode(mobile));
        type(screen, R.id.ed_password, "new456");
        AppTesting.tap(screen, "确认修改");
        toast("密码修改成功");
        // The two screens finish after a short delay, so the looper is run on until they do.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(login.isFinishing() && modify.isFinishing());
        LoginActivity again = AppTesting.next(LoginActivity.class);
        View page = page(again, Login2Fragment.class);
        // abc123 is the password the test user was registered with; after the reset it must fail.
        logIn(page, mobile, "abc123");
        toast("密码错误");
        logIn(page, mobile, "new456");
        AppTesting.waitFor(again::isFinishing);
        AppTesting.next(MainActivity.class);
    }

    private static String freshMobile() {
        // Microseconds since an arbitrary origin, kept to eight zero-padded digits. For example, a
        // nanoTime of 123456789012345 becomes 123456789012, then 56789012, giving 13656789012.
        return "136" + String.format("%08d", System.nanoTime() / 1000 % 100000000L);
    }

    /**
     * The login screen holds its pages as fragments, so the page is found by the fragment's class.
     * A missing page fails the test.
     */
    private static View page(LoginActivity login, Class<? extends Fragment> type) {
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void logIn(View page, String mobile, String password) {
        type(page, R.id.ed_phone, mobile);
        type(page, R.id.ed_password, password);
        AppTesting.click(page.findViewById(R.id.bnt_login));
    }

    private static void toast(String text) {
        // The toast follows a server answer, so it is waited for rather than read at once.
        AppTesting.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
