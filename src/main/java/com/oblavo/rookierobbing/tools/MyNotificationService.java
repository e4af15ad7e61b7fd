/*
 * Turns a push payload, delivered as a JSON string extra, into a system notification.
 * onStartCommand parses the payload, reports the previously shown message as dismissed, checks any
 * notice extra and then calls showNotification. That builds a high-importance notification whose
 * tap and clear both fire NotificationBroadcast with the raw message and an action code. The last
 * message shown is kept in a static field across starts, so each new push retires the one before
 * it in the push SDK's tracking.
 */
package com.oblavo.rookierobbing.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.oblavo.rookierobbing.R;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNotificationService extends Service {
    /**
     * Set only by showNotification and read on the next start to report that message as dismissed;
     * being static, it lasts as long as the process.
     */
    public static UMessage oldMessage;
    private static final String PUSH_CHANNEL_ID = "PUSH_NOTIFY_ID";
    private static final String PUSH_CHANNEL_NAME = "PUSH_NOTIFY_NAME";
    private static final int PUSH_NOTIFICATION_ID = 1;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts the service with no pending start;
        // nothing is shown then.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String notify_message = intent.getStringExtra("UmengMsg");
        try {
            // A malformed payload throws JSONException, which is caught below, so the service
            // returns without showing anything.
            UMessage message = new UMessage(new JSONObject(notify_message));
            // Order matters: the earlier message is reported dismissed here, before
            // showNotification replaces it in oldMessage.
            if (oldMessage != null) {
                UTrack.getInstance(getApplicationContext()).setClearPrevMessage(true);
                UTrack.getInstance(getApplicationContext()).trackMsgDismissed(oldMessage);
            }
            Map<String, String> extraMap = message.extra;
            Intent intent1 = new Intent();
            if (extraMap != null && extraMap.get("notice") != null) {
                String notice = extraMap.get("notice");
                // A notice extra, when there is one, must parse as JSON with a "msg" key.
                // Otherwise the JSONException skips the notification entirely.
                new JSONObject(notice).getString("msg");
                Log.e("cccccccccccc", notice);
            }
            showNotification(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void showNotification(UMessage msg) {

        // A fresh random int for each push, negative values included, so successive pushes
        // normally get distinct ids and stack rather than replace one another.
        int notifyID = new Random(System.nanoTime()).nextInt();
        oldMessage = msg;
        // API 26 and up require a channel, and the id passed to the builder must match the one
        // registered here.
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(PUSH_CHANNEL_ID, PUSH_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
            Notification.Builder builder = new Notification.Builder(this, PUSH_CHANNEL_ID);

            builder.setContentTitle(msg.title)
                    .setContentText(msg.text)
                    .setTicker(msg.ticker)
                    .setWhen(System.currentTimeMillis())
                    .setShowWhen(true)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setSmallIcon(R.mipmap.ic_notice)
                    .setAutoCancel(true);
            Notification.BigTextStyle style = new Notification.BigTextStyle()
                    .bigText(msg.text)
                    .setBigContentTitle(msg.title);
            builder.setStyle(style);

            Notification notification = builder.getNotification();

            // Both intents are attached after the notification is built: the delete intent fires
            // when the user clears it, the content intent fires on tap, and auto-cancel removes it
            // after the tap.
            PendingIntent clickIntent = getClickPendingIntent(this, msg);
            PendingIntent dismissIntent = getDismissPendingIntent(this, msg);
            notification.deleteIntent = dismissIntent;
            notification.contentIntent = clickIntent;

            manager.notify(notifyID, notification);
        } else {
            // Below API 26 the compat builder is used with no channel; the rest mirrors the branch
            // above.
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(notifyID);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

            builder.setContentTitle(msg.title)
                    .setContentText(msg.text)
                    .setTicker(msg.ticker)
                    .setWhen(System.currentTimeMillis())
                    .setShowWhen(true)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setSmallIcon(R.mipmap.ic_notice)
                    .setAutoCancel(true);
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle()
                    .bigText(msg.text)
                    .setBigContentTitle(msg.title);
            builder.setStyle(style);
            Notification notification = builder.getNotification();

            PendingIntent clickIntent = getClickPendingIntent(this, msg);
            PendingIntent dismissIntent = getDismissPendingIntent(this, msg);
            notification.deleteIntent = dismissIntent;
            notification.contentIntent = clickIntent;

            manager.notify(notifyID, notification);
        }
    }

    /**
     * 获取点击事件的PendingIntent
     */
    public PendingIntent getClickPendingIntent(Context context, UMessage msg) {
        // The raw JSON travels as a string so the receiver can rebuild the UMessage, and
        // ACTION_CLICK tells it which branch to take.
        Intent intent = new Intent();
        intent.setClass(context, NotificationBroadcast.class);
        intent.putExtra(NotificationBroadcast.EXTRA_KEY_MSG, msg.getRaw().toString());
        intent.putExtra(NotificationBroadcast.EXTRA_KEY_ACTION,
                NotificationBroadcast.ACTION_CLICK);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code is the current time truncated to int. Intent matching ignores extras,
        // so the click and dismiss intents, which target the same receiver, need different codes
        // to stay separate PendingIntents. FLAG_CANCEL_CURRENT replaces any earlier one with the
        // same code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        return pendingIntent;
    }

    /**
     * 获取dismiss事件的PendingIntent
     */
    public PendingIntent getDismissPendingIntent(Context context, UMessage msg) {
        Intent intent = new Intent();
        intent.setClass(context, NotificationBroadcast.class);
        intent.putExtra(NotificationBroadcast.EXTRA_KEY_MSG, msg.getRaw().toString());
        intent.putExtra(NotificationBroadcast.EXTRA_KEY_ACTION,
                NotificationBroadcast.ACTION_DISMISS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The +1 keeps this code different from the click code built just before, even within the
        // same millisecond: a clock reading of t gives t for the click and t+1 here.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                (int) System.currentTimeMillis() + 1, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        return pendingIntent;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service offers no binding interface and is used only through start
        // commands.
        return null;
    }
}
