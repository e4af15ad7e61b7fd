/*
 * Service that makes one loan-status poll per start and then stops itself, while a repeating alarm
 * starts it again every INTERVAL. start sets the alarm and also polls once right away; stop ends a
 * running service and cancel removes the alarm, so ending polling entirely takes both.
 */
package com.daldetec.loan.polling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * Background polling of the loan status: an alarm starts this service every minute, and each start
 * asks the gateway once (PollingManager). stop ends a running poll, cancel removes the alarm.
 */
public class PollingCoreService extends Service {

    /**
     * One minute in milliseconds, used both as the first delay and as the repeat period of the
     * alarm.
     */
    static final long INTERVAL = 60 * 1000L;

    public static void start(Context context) {
        Context app = context.getApplicationContext();
        AlarmManager alarm = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot and does not wake the device, so polls fire only while
        // it is awake; the first alarm is one INTERVAL away because startService below covers the
        // poll now.
        alarm.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + INTERVAL, INTERVAL,
                pendingIntent(app));
        app.startService(new Intent(app, PollingCoreService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, PollingCoreService.class));
    }

    public static void cancel(Context context) {
        Context app = context.getApplicationContext();
        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent(app));
    }

    private static PendingIntent pendingIntent(Context context) {
        // Same request code and same explicit intent on every call, so cancel matches the
        // PendingIntent that start set.
        return PendingIntent.getService(context, 0, new Intent(context, PollingCoreService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // orderId -1 asks for the latest order and onlyChanges true reports only new states;
        // stopSelf(startId) stops the service only if no later start arrived meanwhile.
        PollingManager.getInstance().fetchStatus(this, -1, true, new Runnable() {
            @Override
            public void run() {
                stopSelf(startId);
            }
        });
        // The system does not restart it after killing it; the next alarm starts it anew.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
