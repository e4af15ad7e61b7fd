/*
 * Drives the settings flow end to end under Robolectric. A registered user opens the fourth main
 * tab, then settings, checks the version text and opens the about page. The user then logs out
 * and, on the login screen, opens the agreement and support links. Every link must start
 * WebViewActivity with the expected title and URL. page() checks both on the activity
 * AppTesting.next returns, so it is called right after each tap.
 */
package com.oblavo.rookierobbing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.oblavo.rookierobbing.activity.LoginActivity;
import com.oblavo.rookierobbing.activity.SettingActivity;
import com.oblavo.rookierobbing.activity.WebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Settings (version, about page, logout) and the web pages of the login screen's links. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    @BeforeClass
    public static void server() {
        // Runs once before any test in the class, so every request the app makes here goes to the
        // server that AppTesting.server() sets up.
        AppTesting.server();
    }

    @Test
    public void settingsPagesAndLogout() {
        AppTesting.registeredUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTesting.click(main.findViewById(R.id.main_tab_4));
        AppTesting.click(main.findViewById(R.id.item_setting));
        SettingActivity setting = AppTesting.next(SettingActivity.class);
        View screen = setting.getWindow().getDecorView();
        assertTrue(AppTesting.shows(screen, "当前版本：v1.0"));
        AppTesting.tap(screen, "关于我们");
        page("关于我们", "http://h5.eqxiu.com/ls/mO9hClfe");

        AppTesting.tap(screen, "退出登录");
        // Logout finishes the screens through main-looper work, so the looper is run for 300 ms
        // before the finishing check.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(main.isFinishing() && setting.isFinishing());
        // After logout the user object is still there, but its id is the empty string.
        assertEquals("", PonyContext.context().getUser().getUserid());
        // With no user the app moves to LoginActivity, and its links are checked next.
        LoginActivity login = AppTesting.next(LoginActivity.class);
        AppTesting.tap(login.getWindow().getDecorView(), "《注册协议》");
        page("注册协议", "http://h5.eqxiu.com/ls/GFI49XXs");
        AppTesting.tap(login.getWindow().getDecorView(), "在线客服");
        page("在线客服", "https://cschat.antcloud.com.cn/index.htm?tntInstId=YOUR_TNT_INST_ID&scene=YOUR_SCENE_ID#/");
    }

    /** The started WebViewActivity shows the title and loads the url (no network under Robolectric). */
    private static void page(String title, String url) {
        Activity web = AppTesting.next(WebViewActivity.class);
        assertTrue(AppTesting.shows(web.getWindow().getDecorView(), title));
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
