/*
 * Checks Analytics against the gateway's tracking endpoint. Events are tracked, stored and
 * uploaded. While tracking is refused they stay in the store, and after 31 seconds of main looper
 * time a retry uploads them. uploaded is a baseline, so events recorded before init do not affect
 * the counts.
 */
package com.daldetec.module.analysis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.daldetec.loan.LoanFacade;
import com.daldetec.loan.LoanSdkTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import stub.loan.LoanGateway;

/** Events are stored, uploaded in batches of at most 60, deleted once accepted, kept when refused. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void eventsAreStoredUploadedAndKeptWhenRefused() throws Exception {
        LoanGateway gateway = LoanSdkTests.gateway();
        gateway.setTracking(true);
        Application app = RuntimeEnvironment.getApplication();
        LoanFacade.getInstance().initImageLoader(app);
        LoanFacade.getInstance().setConfig("app-7", "sk", "pk");
        // Events already recorded at the gateway are counted first, so later counts are relative
        // to this baseline.
        int uploaded = gateway.trackedEvents().size();

        LoanFacade.getInstance().initAnalytics(app);
        Field readyField = Analytics.class.getDeclaredField("ready");
        readyField.setAccessible(true);
        // ready is private; init finishes asynchronously, so the test polls it by reflection
        // before tracking anything.
        AtomicBoolean ready = (AtomicBoolean) readyField.get(Analytics.getInstance());
        LoanSdkTests.await(ready::get);
        Analytics analytics = Analytics.getInstance();

        track(19);
        assertEquals(18, analytics.store.count()); // one waits in memory
        // The 20th event sets off the upload. Both an empty store and an idle uploader are
        // awaited, so the count below is final.
        track(1);
        LoanSdkTests.await(() -> analytics.store.count() == 0 && analytics.uploadIdle.get());
        assertEquals(uploaded + 20, gateway.trackedEvents().size());
        assertEquals("完善信息页面进入", gateway.trackedEvents().get(uploaded).getString("label"));

        gateway.setTracking(false);
        // 62 is more than one batch of 60, so the refusal has to keep events from two batches: 60
        // + 2.
        track(62);
        LoanSdkTests.await(() -> analytics.uploadIdle.get());
        assertEquals(62, analytics.store.count());

        gateway.setTracking(true);
        // Advancing the clock by 31 seconds lets the retry run, after which 20 + 62 = 82 events
        // have reached the gateway.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        LoanSdkTests.await(() -> analytics.store.count() == 0 && analytics.uploadIdle.get());
        assertEquals(uploaded + 82, gateway.trackedEvents().size());
    }

    private static void track(int n) {
        // Every call tracks the same enter event, so the first uploaded label is predictable.
        for (int i = 0; i < n; i++) {
            Analytics.track(AnalysisEvent.create("wiz_info_basic", AnalysisEvent.Action.enter(), "完善信息页面进入").build());
        }
    }
}
