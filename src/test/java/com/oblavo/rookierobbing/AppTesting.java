/*
 * Helpers the app's Robolectric tests share. Server helpers post forms straight to AppServer over
 * HTTP, so a test can register, verify and fund a user before any screen exists, and can point the
 * app's API address away and back. Screen helpers drive the main looper: waitFor and answered pair
 * real sleeps with looper time so answers from server threads get posted and run, and every tap or
 * swipe idles the looper before the next step. All view walks go depth-first over shown views
 * only.
 */
package com.oblavo.rookierobbing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblavo.rookierobbing.bean.RechargeBean;
import com.oblavo.rookierobbing.bean.UserBeans;
import com.oblavo.rookierobbing.net.Network;
import com.oblavo.rookierobbing.net.Params;
import com.oblavo.rookierobbing.utils.JwtToken;
import com.oblavo.rookierobbing.utils.SystemUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Dispatcher;

import stub.app.AppServer;

/** What the app's tests share: the stand-in server, waiting on real HTTP, following started screens. */
public final class AppTesting {
    private AppTesting() {
    }

    /**
     * Any failure of AppServer.start() becomes an IllegalStateException, so callers and lambdas
     * need no throws clause.
     */
    public static AppServer server() {
        try {
            return AppServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Points the app at a port where nothing answers: every request fails as with no network. */
    public static void offline() {
        // Port 1 on the loopback address refuses connections; netWorks is static, so every later
        // request fails until online() is called.
        Network.netWorks = "http://127.0.0.1:1/Interfaces/index";
    }

    /** Points the app back at the stand-in server. */
    public static void online() {
        Network.netWorks = server().baseUrl() + "/Interfaces/index";
    }

    /**
     * Seeded from the clock so runs start at different numbers; each registration increments it,
     * so numbers within a run differ.
     */
    private static final AtomicLong MOBILES = new AtomicLong(System.nanoTime() % 90000000L);

    /**
     * A user registered through the server as a phone would (sendsms, the code it got, register) and
     * stored the way login stores it: PonyContext.save plus the token signed with its security key.
     */
    public static UserBeans registeredUser() {
        try { // screens of earlier tests are never destroyed: without this they would go on hearing events
            // With the static default cleared, the next EventBus.getDefault() builds a new bus
            // with no subscribers.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The remainder stays below 90000000, so a counter of 5 gives the suffix 10000005 and the
        // number 13910000005.
        String mobile = "139" + (10000000L + MOBILES.incrementAndGet() % 90000000L);
        api(Params.sendsms(mobile));
        // The SMS code is read back from the server for this number, so registering passes the
        // check a phone passes by reading its messages.
        String data = api(Params.userRegister(mobile, server().smsCode(mobile), "abc123", "1", ""));
        Gson gson = new Gson();
        UserBeans user = gson.fromJson(data, UserBeans.class);
        PonyContext.context().save(user);
        // Signs all fields of the register answer, read as a map, with the MD5 of the user's
        // security key.
        PonyContext.context().saveToken(JwtToken.createJWT(
                gson.fromJson(data, Map.class), SystemUtil.MD5(user.getSecurity_key())));
        return user;
    }

    /** Posts a form to the app's API (as a phone would) and returns the answer's "data" as JSON text. */
    public static String api(Map<String, String> form) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : form.entrySet()) {
                // Pairs are URL-encoded as UTF-8 and joined by & with no leading separator: {a=1,
                // b=x y} gives a=1&b=x+y.
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "/Interfaces/index").openConnection();
            // Enabling output makes HttpURLConnection send a POST; the body must be written before
            // the answer is read.
            c.setDoOutput(true);
            c.getOutputStream().write(body.toString().getBytes("UTF-8"));
            // The \A delimiter matches only at the input's start, so next() returns the whole
            // answer as one token.
            String answer = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
            JsonObject json = new JsonParser().parse(answer).getAsJsonObject();
            // A nonzero status fails the test with the raw answer; a missing data field comes back
            // as the text null.
            if (json.get("status").getAsInt() != 0) throw new AssertionError(answer);
            return String.valueOf(json.get("data"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A registered user whose identity the back office verified and who paid a WeChat recharge of money. */
    public static UserBeans verifiedUser(String money) {
        UserBeans user = registeredUser();
        server().reviewIdentity(user.getMobile(), "1");
        String order = api(Params.apprecharge(user.getUserid(), money, "1", ""));
        server().payRecharge(new Gson().fromJson(order, RechargeBean.class).getPrepayid());
        return user;
    }

    /** Lets the main looper's clock run on: popups finish sliding, delayed posts run, lists lay out. */
    public static void settle() {
        // Advances the main looper's clock by 500 ms, running every task that falls due meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The view of the activity's fragment of this type (a page of a fragment's pager too), or null while there is none. */
    public static View fragmentView(FragmentActivity activity, Class<?> type) {
        return fragmentView(activity.getSupportFragmentManager(), type);
    }

    /**
     * Depth-first: the first fragment of the type wins and its view is returned even while still
     * null. Only added fragments are searched for child fragments.
     */
    private static View fragmentView(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return f.getView();
            View page = f.isAdded() ? fragmentView(f.getChildFragmentManager(), type) : null;
            if (page != null) return page;
        }
        return null;
    }

    /** Once laid out, the texts of the shown views with this id in screen order (a column of a list's rows). */
    public static List<String> column(View root, int id) {
        settle();
        return texts(root, id, new ArrayList<String>());
    }

    private static List<String> texts(View root, int id, List<String> out) {
        if (root.getVisibility() != View.VISIBLE) return out;
        if (root.getId() == id && root instanceof TextView) out.add(((TextView) root).getText().toString());
        // Pre-order walk: a parent before its children, children in index order, which is screen
        // order for a vertical list.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) texts(((ViewGroup) root).getChildAt(i), id, out);
        return out;
    }

    /** Runs the main looper, its clock with it, until the condition holds (answers arrive from the server's threads). */
    public static void waitFor(Callable<Boolean> condition) {
        // The 15 s limit is wall-clock time, because the answers come from server threads that run
        // on the real clock.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                // The real sleep lets those threads work; the looper then catches up by the same
                // 20 ms so delayed posts move on.
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the clock runs on as on a device
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame: what changed is laid out
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** True once no request of the app is on its way and what its answers posted has run. */
    public static boolean answered() {
        Dispatcher d = OkHttpUtils.getOkHttpClient().dispatcher();
        // A finished call whose callback still waits on the main looper counts as not answered.
        return d.runningCallsCount() + d.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
    }

    /** Sets up the activity that the last one started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> expected) {
        // Taking the next started intent removes it from the application's queue, so each start is
        // consumed once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        ActivityController<T> c = Robolectric.buildActivity(expected, intent);
        // setup() runs create, start and resume and makes the activity visible, with the started
        // intent as its intent.
        return c.setup().get();
    }

    /** Taps the shown text: the nearest clickable view holding it (e.g. a list row or a tag). */
    public static void tap(View root, String text) {
        // Found by exact text, then raised through its parents to the first clickable one; with
        // none clickable, the topmost view reached is clicked.
        View v = find(root, text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        click(v);
    }

    /**
     * Taps a view and runs what the tap posted: ButterKnife's click guard (one static flag for all
     * views) re-enables itself through a post, so a tap left un-idled swallows every later one.
     */
    public static void click(View v) {
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger tap on a switch (its listeners act only on pressed changes). */
    public static void press(View v) {
        // The view is pressed only during the click, so listeners that check isPressed take it as
        // a touch.
        v.setPressed(true);
        click(v);
        v.setPressed(false);
    }

    /** Drags a finger over the view by dy pixels: down (> 0) pulls to refresh, up (< 0) loads more. */
    public static void swipe(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        // A pull starts 5 px below the top and a push 5 px above the bottom, so the finger starts
        // inside the view.
        float x = v.getWidth() / 2f, y = dy > 0 ? 5 : v.getHeight() - 5;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart, each a tenth of dy: with dy = 300 from y = 5 they reach 35, 65,
        // ... 305, and the lift comes at 120 ms.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    /** True once the served WeChat SDK has turned a request down: there is no WeChat app here. */
    public static boolean weChatRefused() {
        // Reads Robolectric's captured log for that tag; any message starting with sendReq failed
        // counts.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            if (l.msg.startsWith("sendReq failed")) return true;
        }
        return false;
    }

    /** True when a shown TextView holds the text. */
    public static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return false;
        // Matches a substring in any shown TextView, buttons and edit fields included, since those
        // extend TextView.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The shown view whose text is exactly this (a tab, a link, a button), to tap it. */
    public static View find(View root, String text) {
        View v = seek(root, text);
        if (v == null) throw new AssertionError("no view shows " + text);
        return v;
    }

    private static View seek(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        // Unlike shows(), the whole text must match; the first match in pre-order is returned.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = seek(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /**
     * Appends each shown non-empty text followed by " | ", in pre-order, so the result ends with a
     * separator.
     */
    public static void texts(View root, StringBuilder out) {
        if (root.getVisibility() != View.VISIBLE) return;
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) out.append(((TextView) root).getText()).append(" | ");
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) texts(((ViewGroup) root).getChildAt(i), out);
        }
    }

    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at exactly 720 by 1280 px fixes the picture's size whatever the
        // configured screen, and leaves the views at that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
