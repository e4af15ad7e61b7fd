/*
 * Feeds push messages to MyPushIntentService the way Umeng delivers them, checks the notification
 * that MyNotificationService then posts, sends its content intent and checks which screen opens.
 * show builds the message JSON and runs both services by hand. tapPush wraps a code and text in
 * the app's notice extra and taps the result, and relaunch follows a launch through
 * StartUpActivity to MainActivity. Each code is tried with the app not running, where every tap
 * launches through StartUpActivity, and with MainActivity on top of the task, where the tap opens
 * the screen from there or switches the tab in place.
 */
package com.oblavo.rookierobbing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.oblavo.rookierobbing.activity.CouponListActivity;
import com.oblavo.rookierobbing.activity.ProductDetailsActivity;
import com.oblavo.rookierobbing.activity.StartUpActivity;
import com.oblavo.rookierobbing.tools.MyNotificationService;
import com.oblavo.rookierobbing.tools.MyPushIntentService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A Umeng message becomes a notification, and tapping it opens the screen its code names. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The application's shadow records started activities and services, which every test reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void start() {
        AppTesting.server();
    }

    @Before
    public void loggedIn() {
        AppTesting.registeredUser();
    }

    /** Umeng hands the message to MyPushIntentService; the user taps the notification it becomes. */
    private Intent tapPush(String code, String msg) {
        // The app's notice is a JSON string nested in the extras map, and the shown text gains a
        // prefix: code "1" with msg "5001" gives the text "您有新的通知：5001".
        Notification n = show("您有新的通知：" + msg,
                Collections.singletonMap("notice", "{\"msg\":\"" + msg + "\",\"code\":\"" + code + "\"}"));
        try {
            // Sending the content intent stands for the tap; send can throw CanceledException,
            // which is rethrown unchecked.
            n.contentIntent.send();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ShadowLooper.idleMainLooper();
        // Returns null when the tap started nothing, which appInFrontOpensTheScreenInIt expects
        // for tab changes.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Umeng hands a message with this text and these extras to MyPushIntentService: the notification shown. */
    private Notification show(String text, Map<String, String> extra) {
        Map<String, Object> body = new HashMap<>();
        body.put("title", "菜鸟抢单");
        body.put("text", text);
        body.put("ticker", "菜鸟抢单");
        Map<String, Object> message = new HashMap<>();
        message.put("msg_id", "uu" + text.hashCode());
        message.put("display_type", "notification");
        message.put("body", body);
        message.put("extra", extra);
        MyPushIntentService umeng = Robolectric.buildService(MyPushIntentService.class).create().get();
        // The whole message travels as one JSON string in the body extra.
        umeng.onMessage(umeng, new Intent().putExtra("body", new Gson().toJson(message)));

        // onMessage starts MyNotificationService, and its Intent is taken here so the service can
        // be run by hand with it.
        Intent shown = shadowOf(app).getNextStartedService();
        assertEquals(MyNotificationService.class.getName(), shown.getComponent().getClassName());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first makes get(0) this message's notification rather than one left from an
        // earlier call.
        manager.cancelAll();
        Robolectric.buildService(MyNotificationService.class, shown).create().startCommand(0, 1);
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(text, n.extras.getString(Notification.EXTRA_TEXT));
        return n;
    }

    /** What the launch through StartUpActivity shows: the main screen, with this tab chosen. */
    private MainActivity relaunch(Intent launch) {
        assertEquals(StartUpActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs StartUpActivity through its lifecycle, after which it starts MainActivity;
        // next takes that start and leaves later ones, such as ProductDetailsActivity, for the
        // caller.
        Robolectric.buildActivity(StartUpActivity.class, launch).setup();
        MainActivity main = AppTesting.next(MainActivity.class);
        // Lets work that MainActivity posted run before the caller reads the tab or the next
        // start.
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static int tab(MainActivity main) {
        // The checked radio button's id tells which tab is showing.
        return ((RadioGroup) main.findViewById(R.id.main_tab_group)).getCheckedRadioButtonId();
    }

    @Test
    public void appNotRunningLaunchesThroughStartUp() {
        // Code 1 opens the lead's detail with the message text as its notice extra.
        relaunch(tapPush("1", "5001"));
        Intent lead = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), lead.getComponent().getClassName());
        assertEquals("5001", lead.getStringExtra("notice"));

        // Codes 5, 4, 2, -2 and 6 open the coupons, the second tab or the fourth tab, and code 3
        // only opens the main screen.
        relaunch(tapPush("5", "优惠券到账"));
        assertEquals(CouponListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.id.main_tab_2, tab(relaunch(tapPush("4", "派单通知"))));
        assertEquals(R.id.main_tab_4, tab(relaunch(tapPush("2", "认证通过"))));
        assertEquals(R.id.main_tab_4, tab(relaunch(tapPush("-2", "认证未通过"))));
        assertEquals(R.id.main_tab_4, tab(relaunch(tapPush("6", "新消息"))));
        relaunch(tapPush("3", "打开应用"));
    }

    /** A message whose extras carry no notice of the app's own is shown all the same. */
    @Test
    public void messageWithoutNotice() {
        // There is no notice key in the extras, and show still checks the notification's text.
        show("系统将于今晚维护", Collections.singletonMap("from", "后台"));
    }

    @Test
    public void appInFrontOpensTheScreenInIt() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(app, MainActivity.class);
        // A task with MainActivity on top makes the app count as in front.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Drops MainActivity's own starts so each tapPush sees only what its own tap started.
        shadowOf(app).clearNextStartedActivities();

        Intent lead = tapPush("1", "5002");
        assertEquals(ProductDetailsActivity.class.getName(), lead.getComponent().getClassName());
        assertEquals("5002", lead.getStringExtra("notice"));
        assertEquals(CouponListActivity.class.getName(), tapPush("5", "优惠券到账").getComponent().getClassName());
        // Tab codes start nothing while the app is in front, and the chosen tab changes in the
        // running MainActivity.
        assertNull(tapPush("4", "派单通知"));
        assertEquals(R.id.main_tab_2, tab(main));
        assertNull(tapPush("6", "新消息"));
        assertEquals(R.id.main_tab_4, tab(main));
    }
}
