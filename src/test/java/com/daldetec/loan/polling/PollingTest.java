/*
 * Checks the loan-status polling that LoanFacade starts, and the host broadcasts it sends. The
 * test seeds the signed-in user's loan list on the gateway and listens on a local broadcast for
 * ACTION_LOAN_STATUS. Robolectric only records started services, so each poll is run by hand. The
 * first poll reports order 77. Changing that order's status makes the next poll report it again.
 * fetchLoanStatus asks for order 71 alone through its own service.
 */
package com.daldetec.loan.polling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.daldetec.loan.HomeFixtures;
import com.daldetec.loan.LoanFacade;
import com.daldetec.loan.LoanSdkTests;
import com.daldetec.loan.v3.service.FetchLoanStatusService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.loan.EntryEndpoints;
import stub.loan.LoanGateway;

/** startPolling polls the loan status and tells the host of changes; fetchLoanStatus asks for one order. */
@RunWith(RobolectricTestRunner.class)
public class PollingTest {

    @Test
    public void pollsAndTellsTheHost() throws Exception {
        LoanGateway gateway = LoanSdkTests.gateway();
        Application app = RuntimeEnvironment.getApplication();
        LoanGateway.User user = HomeFixtures.signIn(gateway, app, "13900000016");
        // The list returned for the user is the one the gateway answers from, so adding or editing
        // entries here changes the next poll's result.
        List<Map<String, Object>> loans = EntryEndpoints.loans(user);
        loans.add(LoanGateway.map("OrderId", 71L, "Amount", 800.0, "Status", 3, "StatusText", "已还清"));
        loans.add(LoanGateway.map("OrderId", 77L, "Amount", 1000.0, "Status", 1, "StatusText", "审核中"));
        List<Intent> told = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent);
            }
        }, new IntentFilter(PollingManager.ACTION_LOAN_STATUS));

        LoanFacade.getInstance().startPolling(app);
        // startPolling starts FakeInitActivity, then the polling service, and schedules an alarm;
        // the assertions take them in that order.
        assertEquals(FakeInitActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Intent poll = shadowOf(app).getNextStartedService();
        assertEquals(PollingCoreService.class.getName(), poll.getComponent().getClassName());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // Starting the service from its recorded intent stands for one poll.
        startCommand(PollingCoreService.class, poll);
        LoanSdkTests.await(() -> told.size() == 1);
        assertEquals(77L, told.get(0).getLongExtra("order_id", 0));
        assertEquals("审核中", told.get(0).getStringExtra("status_text"));

        // the lender pays the loan out: the next poll tells the host
        loans.get(1).put("Status", 2);
        loans.get(1).put("StatusText", "已放款");
        startCommand(PollingCoreService.class, poll);
        LoanSdkTests.await(() -> told.size() == 2);
        // The second broadcast carries the new status 2.
        assertEquals(2, told.get(1).getIntExtra("status", 0));

        LoanFacade.fetchLoanStatus(app, 71L);
        Intent fetch = shadowOf(app).getNextStartedService();
        assertEquals(FetchLoanStatusService.class.getName(), fetch.getComponent().getClassName());
        startCommand(FetchLoanStatusService.class, fetch);
        LoanSdkTests.await(() -> told.size() == 3);
        assertEquals(71L, told.get(2).getLongExtra("order_id", 0));
        assertEquals("已还清", told.get(2).getStringExtra("status_text"));
    }

    /**
     * Builds the service from the recorded intent and delivers one start command (flags 0, startId
     * 1), as the system would for a started service.
     */
    private static <T extends Service> void startCommand(Class<T> type, Intent intent) {
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    }
}
