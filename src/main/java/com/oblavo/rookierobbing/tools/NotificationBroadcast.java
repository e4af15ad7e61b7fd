/*
 * Handles the tap and clear events of the notifications built by MyNotificationService. It
 * rebuilds the message from the raw JSON extra and reads the "msg" and "code" fields of its notice
 * extra. A clear is then reported to the push SDK; a tap is routed by code. While
 * IsAppProcessExist returns status 1, a tap opens a screen directly or posts an EventBus event;
 * for status 2 or 3 it starts the launch activity with a marker extra. Parse failures and other
 * exceptions are caught and printed, so a bad payload simply does nothing.
 */
package com.oblavo.rookierobbing.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.oblavo.rookierobbing.activity.CouponListActivity;
import com.oblavo.rookierobbing.activity.ProductDetailsActivity;
import com.oblavo.rookierobbing.activity.StartUpActivity;
import com.oblavo.rookierobbing.utils.EventBusUtils;
import com.oblavo.rookierobbing.utils.EventMessage;
import com.oblavo.rookierobbing.utils.IsAppProcessExist;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationBroadcast extends BroadcastReceiver {

    private static final String TAG = NotificationBroadcast.class.getName();

    /**
     * These extra keys and action codes are shared with MyNotificationService, which writes them
     * into the PendingIntents this receiver gets.
     */
    public static final String EXTRA_KEY_MSG = "MSG";
    public static final String EXTRA_KEY_ACTION = "ACTION";
    public static final int ACTION_CLICK = 10;
    public static final int ACTION_DISMISS = 11;
    /**
     * The default when the action extra is absent; it matches no case, so such a broadcast only
     * parses the payload.
     */
    public static final int EXTRA_ACTION_NOT_EXIST = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = intent.getStringExtra(EXTRA_KEY_MSG);

        int action = intent.getIntExtra(EXTRA_KEY_ACTION, EXTRA_ACTION_NOT_EXIST);

        try {
            UMessage message = new UMessage(new JSONObject(msg));
            Map<String, String> extraMap = message.extra;
            // Notice parsing comes before the switch, so even a dismissal needs a notice holding
            // both "msg" and "code"; without them the exception skips the tracking call.
            String notice = extraMap.get("notice");
            JSONObject jsonObject = new JSONObject(notice);
            String noticeMsg = jsonObject.getString("msg");
            String code = jsonObject.getString("code");
            Log.e("dsfdsg", notice);
            // Action values come from the two PendingIntent builders: 10 for a tap, 11 for a
            // clear.
            switch (action) {
                case ACTION_DISMISS:
                    // The same tracking as the previous-message step in MyNotificationService,
                    // here for a notification the user cleared.
                    UTrack.getInstance(context).setClearPrevMessage(true);
                    UTrack.getInstance(context).trackMsgDismissed(message);
                    break;
                case ACTION_CLICK:
                    // Only statuses 1, 2 and 3 lead anywhere; for any other value, every code
                    // except "3" does nothing.
                    int appSatus = IsAppProcessExist.getAppSatus(context, "com.oblavo.rookierobbing");
                        // For code "1" the notice text is passed on: under "notice" to
                        // ProductDetailsActivity, or under "name" inside a "flag" bundle to the
                        // launch activity.
                        if ("1".equals(code)) {
                            if (appSatus == 1) {
                                Intent intent2 = new Intent(context, ProductDetailsActivity.class);
                                intent2.putExtra("notice", noticeMsg);
                                // NEW_TASK is required because a receiver's context is not an
                                // Activity.
                                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent2);
                            } else if (appSatus == 3 || appSatus == 2) {
                                PackageManager pm = context.getPackageManager();
                                Intent intent1 = pm.getLaunchIntentForPackage("com.oblavo.rookierobbing");
                                // RESET_TASK_IF_NEEDED with NEW_TASK brings up the app's task from
                                // its launcher entry, so the bundle goes to the launcher activity
                                // rather than to the product screen.
                                intent1.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                                Bundle bundle = new Bundle();
                                bundle.putString("name", noticeMsg);
                                intent1.putExtra("flag", bundle);
                                context.startActivity(intent1);
                            }
                        } else if ("2".equals(code)) {
                            if (appSatus == 1) {
                                // Status 1 posts event 1000 with a string tag instead of starting
                                // an activity; codes -2, 4 and 6 use the same event id, each with
                                // its own tag.
                                EventBusUtils.post(new EventMessage<>(1000, "pass"));
                            } else if (appSatus == 3 || appSatus == 2) {
                                PackageManager pm = context.getPackageManager();
                                Intent intent1 = pm.getLaunchIntentForPackage("com.oblavo.rookierobbing");
                                intent1.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The marker extra tells the launched activity which notice opened
                                // it. Code -2 sends the same key (MainActivity opens the account tab
                                // for both); 4, 5 and 6 follow the same pattern with their own keys.
                                intent1.putExtra("identification_notices", "identification_notices");
                                context.startActivity(intent1);
                            }
                        } else if ("-2".equals(code)) {
                            if (appSatus == 1) {
                                EventBusUtils.post(new EventMessage<>(1000, "identification_notices"));
                            } else if (appSatus == 3 || appSatus == 2) {
                                PackageManager pm = context.getPackageManager();
                                Intent intent1 = pm.getLaunchIntentForPackage("com.oblavo.rookierobbing");
                                intent1.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent1.putExtra("identification_notices", "identification_notices");
                                context.startActivity(intent1);
                            }
                        } else if ("4".equals(code)) {
                            if (appSatus == 1) {
                                EventBusUtils.post(new EventMessage<>(1000, "notices"));
                            } else if (appSatus == 3 || appSatus == 2) {
                                PackageManager pm = context.getPackageManager();
                                Intent intent1 = pm.getLaunchIntentForPackage("com.oblavo.rookierobbing");
                                intent1.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent1.putExtra("leaflets", "leaflets");
                                context.startActivity(intent1);
                            }
                        } else if ("5".equals(code)) {
                            if (appSatus == 1) {
                                // Code "5" opens the coupon list directly for status 1 and passes
                                // a "coupon" marker otherwise.
                                Intent intent1 = new Intent(context, CouponListActivity.class);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent1);
                            } else if (appSatus == 3 || appSatus == 2) {
                                PackageManager pm = context.getPackageManager();
                                Intent intent1 = pm.getLaunchIntentForPackage("com.oblavo.rookierobbing");
                                intent1.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent1.putExtra("coupon", "coupon");
                                context.startActivity(intent1);
                            }
                        } else if ("3".equals(code)) {
                            // Code "3" starts StartUpActivity whatever the status.
                            Intent intent1 = new Intent(context, StartUpActivity.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                        } else if ("6".equals(code)) {
                            if (appSatus == 1) {
                                EventBusUtils.post(new EventMessage<>(1000, "news_notices"));
                            } else if (appSatus == 3 || appSatus == 2) {
                                PackageManager pm = context.getPackageManager();
                                Intent intent1 = pm.getLaunchIntentForPackage("com.oblavo.rookierobbing");
                                intent1.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent1.putExtra("news_notices", "news_notices");
                                context.startActivity(intent1);
                            }
                        }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
