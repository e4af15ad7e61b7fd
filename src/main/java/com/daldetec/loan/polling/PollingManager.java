/*
 * Singleton that posts one status request per call and turns a good answer into a local broadcast.
 * Callers pass a done callback that runs after every answer or network error, which
 * PollingCoreService uses to stop itself. With onlyChanges the last seen order and status are kept
 * in preferences under polling_loan_status, so a repeated identical answer is dropped, and only a
 * changed state earns a toast on the page held weakly by register.
 */
package com.daldetec.loan.polling;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.daldetec.loan.ESB.ApiClient;
import com.daldetec.loan.ESB.EsbSettings;
import com.daldetec.loan.listenter.ErrorListener;
import com.daldetec.loan.listenter.ResponseListener;
import com.daldetec.maf.utils.PrefsUtil;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks the gateway for the loan status (loanStatusUrl) and tells the host: each status read is
 * sent as a local broadcast ACTION_LOAN_STATUS (extras order_id, status, status_text). Polling
 * sends it only when the status changed since the last poll; a registered page then also shows
 * the new status.
 */
public class PollingManager {

    public static final String ACTION_LOAN_STATUS = "com.daldetec.loan.action.LOAN_STATUS";

    private static PollingManager instance;
    /**
     * Weak, so a page that closes without stop being called can still be collected.
     */
    private WeakReference<Activity> waitingPage;

    public static synchronized PollingManager getInstance() {
        if (instance == null) {
            instance = new PollingManager();
        }
        return instance;
    }

    /** Starts background polling for a page that waits on the result. */
    public void start(Activity activity) {
        register(activity);
        PollingCoreService.start(activity);
    }

    /** The page that waits on the result (e.g. an H5 page in its "polling" step). */
    public void register(Activity activity) {
        waitingPage = new WeakReference<>(activity);
    }

    public void stop(Context context) {
        // Only forgets the page; the alarm and the service keep going, which
        // PollingCoreService.cancel and stop handle.
        waitingPage = null;
    }

    /** Fetches the status of an order (orderId <= 0: the latest one); done runs in any case. */
    public void fetchStatus(final Context context, final long orderId, final boolean onlyChanges, final Runnable done) {
        Map<String, String> params = new HashMap<>(1);
        // No OrderId is sent when orderId is zero or negative, which is how the latest order is
        // asked for.
        if (orderId > 0) {
            params.put("OrderId", String.valueOf(orderId));
        }
        ApiClient.getInstance().postJson(context, EsbSettings.getInstance().loanStatusUrl, params,
                new ResponseListener() {
                    @Override
                    public void onResult(int code, String body) {
                        try {
                            // Invalid JSON or a missing Content is swallowed here, and any code
                            // other than 0 also skips onStatus.
                            JSONObject content = new JSONObject(body).optJSONObject("Content");
                            if (code == 0 && content != null) {
                                onStatus(context, content, onlyChanges);
                            }
                        } catch (Exception ignored) {
                        }
                        // Placed after the try, so done runs on every answer, good or bad; the
                        // error listener runs it as well.
                        done.run();
                    }
                }, new ErrorListener() {
                    @Override
                    public void error(VolleyError error) {
                        done.run();
                    }
                });
    }

    private void onStatus(Context context, JSONObject content, boolean onlyChanges) {
        long orderId = content.optLong("OrderId", -1);
        int status = content.optInt("Status", -1);
        String text = content.optString("StatusText");
        // Key of the last seen state: order 42 with status 2 gives "42:2", so a new order or a new
        // status both count as a change; missing fields become -1.
        String state = orderId + ":" + status;
        if (onlyChanges) {
            // The first poll compares against the empty default and so always passes.
            if (state.equals(PrefsUtil.getString(context, "polling_loan_status", ""))) {
                return;
            }
            // Stored before notifying, so the next poll with the same answer is dropped.
            PrefsUtil.putString(context, "polling_loan_status", state);
            Activity page = waitingPage == null ? null : waitingPage.get();
            // A finishing or collected page gets no toast; the broadcast below goes out
            // regardless.
            if (page != null && !page.isFinishing()) {
                Toast.makeText(page, text, Toast.LENGTH_LONG).show();
            }
        }
        Intent intent = new Intent(ACTION_LOAN_STATUS);
        intent.putExtra("order_id", orderId);
        intent.putExtra("status", status);
        intent.putExtra("status_text", text);
        // Sent through LocalBroadcastManager, so only receivers registered in this app process get
        // it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
