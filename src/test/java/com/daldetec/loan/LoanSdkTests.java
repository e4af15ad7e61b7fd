/*
 * Shared test support: starting the gateway, clearing the SDK's singletons between tests, and
 * waiting on asynchronous answers by pumping the main looper. gateway() must be the first call in
 * a test. Singletons that still held the previous test's Application would otherwise leak
 * preferences and request queues into the next test.
 */
package com.daldetec.loan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.toolbox.StringRequest;
import com.daldetec.loan.ESB.ApiClient;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stub.loan.LoanGateway;

/**
 * Shared by the SDK's tests: the stand-in gateway (started once, the SDK pointed at it), a fresh
 * start for the SDK's singletons (each test has a new Application), and waiting for answers.
 */
public final class LoanSdkTests {

    /**
     * Each named class is expected to keep its singleton in a static field called "instance".
     */
    private static final String[] SINGLETONS = {"com.daldetec.loan.ESB.ApiClient", "com.daldetec.loan.ESB.LoginCache",
            "com.daldetec.module.analysis.Analytics", "com.daldetec.maf.utils.ToastUtils", "com.daldetec.maf.utils.ToastUtil",
            "com.daldetec.maf.utils.BundleStore", "com.daldetec.loan.polling.PollingManager"};

    private LoanSdkTests() {
    }

    /** Starts the gateway (once) and forgets the SDK singletons of the previous test. */
    public static LoanGateway gateway() throws Exception {
        LoanGateway gateway = LoanGateway.start();
        for (String name : SINGLETONS) {
            try {
                // Setting the static field to null makes the next getInstance build a fresh object
                // for this test's Application. A class missing from the classpath is skipped, but
                // a class without an "instance" field throws.
                Field f = Class.forName(name).getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            } catch (ClassNotFoundException ignored) {
            }
        }
        return gateway;
    }

    /** Whether the page at url is served: a GET over the SDK's own connection, as its web screen loads it. */
    public static boolean served(String url) throws InterruptedException {
        List<Object> answer = new CopyOnWriteArrayList<>();
        // The same object collects either the response string or the error, so the first entry's
        // type tells success from failure.
        ApiClient.getInstance().getRequestQueue().add(new StringRequest(url, answer::add, answer::add));
        await(() -> !answer.isEmpty());
        return answer.get(0) instanceof String;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // A 10 s deadline turns a callback that never arrives into a failed test instead of a
        // hang.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling the main looper runs queued callbacks such as response delivery; the short
            // sleep gives background threads time to progress between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
