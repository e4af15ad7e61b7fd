/*
 * Checks what starting the SDK does when the gateway refuses the host check, then checks that the
 * register banners are fetched and cached. initSdk and init each launch InitActivity. Every launch
 * calls the host check once, shows the refusal toast and finishes, and the banner endpoint stays
 * untouched. Only the explicit queryRegisterBanners call afterwards fills the channel cache read
 * by ChannelUtils.
 */
package com.daldetec.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.daldetec.loan.ESB.LoginCache;
import com.daldetec.loan.utils.ChannelUtils;
import com.daldetec.loan.v3.ui.InitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.loan.LoanGateway;

/** The SDK's entry runs the host check, which the stand-in refuses; banners are fetched and cached. */
@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

    @Test
    public void refusedHostCheckClosesTheSdkAndBannersAreCached() throws Exception {
        LoanGateway gateway = LoanSdkTests.gateway();
        Application app = RuntimeEnvironment.getApplication();
        LoanFacade sdk = LoanFacade.getInstance();
        sdk.initImageLoader(app);
        sdk.setConfig("app-home", "", "");
        // The call logs live on the gateway across tests, so the counts before the calls are the
        // baseline that later assertions compare with.
        int checks = gateway.calls("app/appinfobyid").size();
        int banners = gateway.calls("app/registerbanners").size();

        sdk.initSdk(app);
        sdk.init(app, "open-1");
        // getNextStartedActivity returns the latest start first, so init's intent with "open-1"
        // comes out before initSdk's intent with no open_id.
        for (String openId : new String[]{"open-1", null}) { // the latest start comes first
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(InitActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(openId, intent.getStringExtra("open_id"));
            InitActivity activity = Robolectric.buildActivity(InitActivity.class, intent).setup().get();
            // The host check answers asynchronously; the activity finishing is the sign that the
            // refusal was handled.
            LoanSdkTests.await(activity::isFinishing);
            assertEquals("应用校验未通过，暂时无法使用借款服务", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(checks + 2, gateway.calls("app/appinfobyid").size());
        // nothing that lies behind the check ran
        assertEquals(banners, gateway.calls("app/registerbanners").size());
        // The refused check means no openId was stored, even though init passed one.
        assertTrue(TextUtils.isEmpty(LoginCache.getInstance().getOpenId(app)));

        sdk.queryRegisterBanners(app);
        // The banner answer arrives asynchronously; the await polls the cache until the "-1"
        // channel has an entry.
        LoanSdkTests.await(() -> ChannelUtils.getChannelContent(app, "-1") != null);
        List<String> urls = ChannelUtils.getChannelContent(app, "-1");
        assertEquals(2, urls.size());
        assertTrue(urls.get(0).endsWith("banner/register_1.png"));
        assertNull(ChannelUtils.getChannelContent(app, "other"));
    }
}
