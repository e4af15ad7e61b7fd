/*
 * A started service that runs one status fetch per start request through PollingManager. It stops
 * itself when the fetch's completion Runnable runs.
 */
package com.daldetec.loan.v3.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.daldetec.loan.polling.PollingManager;

/**
 * Fetches the status of one order and tells the host through PollingManager's
 * ACTION_LOAN_STATUS broadcast.
 */
public class FetchLoanStatusService extends Service {

    public static void start(Context context, long orderId) {
        Intent intent = new Intent(context, FetchLoanStatusService.class);
        intent.putExtra("order_id", orderId);
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or a missing extra passes -1 as the order id.
        long orderId = intent == null ? -1 : intent.getLongExtra("order_id", -1);
        PollingManager.getInstance().fetchStatus(this, orderId, false, new Runnable() {
            @Override
            public void run() {
                // stopSelf(startId) stops the service only if this was the latest start, so
                // overlapping fetches keep it alive until the newest one finishes.
                stopSelf(startId);
            }
        });
        // If the service is killed mid-fetch, the system does not restart it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
