/*
 * Logs a user out through LoanFacade while polling is running, then checks that everything tied to
 * the session is gone. After logout no alarm is scheduled and the login and session checks both
 * report no session. The stored user name reads back as an empty string. A request made afterwards
 * ends in LoginActivity being started, and the upload/token log gains no entry.
 */
package com.daldetec.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.daldetec.loan.ESB.ApiClient;
import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.loan.ESB.LoginCache;
import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.loan.ui.LoginActivity;
import com.daldetec.maf.common.MafConfig;
import com.daldetec.maf.utils.UserStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

import stub.loan.LoanGateway;

/** The host logs the user out of the SDK through LoanFacade. */
@RunWith(RobolectricTestRunner.class)
public class LoanFacadeLogoutTest {

    @Test
    public void logoutStopsPollingAndEndsTheSession() throws Exception {
        LoanGateway gateway = LoanSdkTests.gateway();
        Application app = RuntimeEnvironment.getApplication();
        LoanFacade sdk = LoanFacade.getInstance();
        sdk.initImageLoader(app);
        sdk.setConfig("app-7", "sk", "pk");
        LoanGateway.User user = gateway.addUser("13800000002");
        LoanGateway.Session session = gateway.issue(user);
        LoginCache.getInstance().saveOpenId(app, user.openId);
        LoginCache.getInstance().saveToken(app, session.accessToken, session.refreshToken);
        // A stored user value whose clearing shows that logout also wiped the UserStore.
        UserStore.getInstance().putString("name", "张三");
        sdk.startPolling(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // startPolling scheduled an alarm; logout has to cancel it.
        assertNotNull(alarms.getNextScheduledAlarm());

        sdk.logout(app);

        assertNull(alarms.getNextScheduledAlarm());
        assertFalse(LoginCache.getInstance().isLoggedIn(app));
        assertFalse(MafConfig.getInstance().isSessionValid(app));
        assertEquals("", UserStore.getInstance().getString("name"));
        // Baseline taken after logout, to show the next request adds no logged upload/token call.
        int tokenCalls = gateway.calls("upload/token").size();
        // the next request carries no token: the gateway refuses it and the SDK asks for a log in
        ApiClient.getInstance().request(app, EsbSettings.getInstance().tokenUrl,
                Collections.singletonMap("AppId", "x"), new ResponseListener() {
                });
        ShadowApplication shadowApp = shadowOf(app);
        // Other activities may have been started too, so the loop drains the started queue until
        // it finds LoginActivity or the queue is empty, and the await repeats this until one shows
        // up.
        LoanSdkTests.await(() -> {
            Intent started = shadowApp.getNextStartedActivity();
            while (started != null && !LoginActivity.class.getName().equals(started.getComponent().getClassName())) {
                started = shadowApp.getNextStartedActivity();
            }
            return started != null;
        });
        assertEquals(tokenCalls, gateway.calls("upload/token").size());
    }

}
