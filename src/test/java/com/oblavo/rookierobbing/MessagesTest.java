/*
 * Drives the messages tab and the MyNewsActivity message list in Robolectric against the server
 * that AppTesting runs, and reads the unread count from that server's API rather than from the
 * screen. Each test registers its own user, whom the server greets with two unread messages, then
 * clicks through MainActivity's tabs and uses waitFor after every step that goes to the network.
 * offline() and online() bracket the failure cases, and the @After hook puts the app back online
 * even when a test fails midway.
 */
package com.oblavo.rookierobbing;

import static com.oblavo.rookierobbing.AppTesting.offline;
import static com.oblavo.rookierobbing.AppTesting.online;
import static com.oblavo.rookierobbing.AppTesting.click;
import static com.oblavo.rookierobbing.AppTesting.fragmentView;
import static com.oblavo.rookierobbing.AppTesting.shows;
import static com.oblavo.rookierobbing.AppTesting.tap;
import static com.oblavo.rookierobbing.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonParser;
import com.oblavo.rookierobbing.activity.MyNewsActivity;
import com.oblavo.rookierobbing.bean.UserBeans;
import com.oblavo.rookierobbing.fragment.Tab3Fragment;
import com.oblavo.rookierobbing.net.Params;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The messages tab, reading one, "read all", and the unread count on the account tab's badge. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @BeforeClass
    public static void server() {
        AppTesting.server();
    }

    /**
     * Runs after every test, including one that failed while offline, so the next test never
     * starts with the app cut off from the server.
     */
    @After
    public void backOnline() {
        online();
    }

    @Test
    public void readOneThenAll() {
        UserBeans user = AppTesting.registeredUser(); // the server greets a new user with two unread messages
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main.findViewById(R.id.main_tab_3));
        // The fragment tagged tab3 only exists after the tab click above, so this lookup must
        // follow it.
        View messages = main.getSupportFragmentManager().findFragmentByTag("tab3").getView();
        waitFor(() -> shows(messages, "欢迎加入") && shows(messages, "抢单规则") && AppTesting.answered()); // and the unread count
        assertEquals(View.VISIBLE, messages.findViewById(R.id.screen).getVisibility());
        tap(messages, "欢迎加入");
        // Reading one message takes the server's count from two to one, and polling the server
        // also proves that the app's read request reached it.
        waitFor(() -> unread(user) == 1);

        click(main.findViewById(R.id.main_tab_4));
        waitFor(AppTesting::answered); // the account tab has the unread count
        // The badge opens MyNewsActivity, which next() takes from the activities started so far.
        click(main.findViewById(R.id.badge_view_with_icon));
        MyNewsActivity news = AppTesting.next(MyNewsActivity.class);
        View page = news.getWindow().getDecorView();
        waitFor(() -> shows(page, "抢单规则"));
        tap(page, "全部已读");
        // The null check keeps the condition from throwing while the reloaded page has no new_news
        // view yet.
        waitFor(() -> unread(user) == 0 && AppTesting.answered() && page.findViewById(R.id.new_news) != null); // the list reloaded
        assertEquals(false, shows(page, "全部已读"));
        // With every message read, no row's new mark is visible.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.new_news).getVisibility());
    }

    @Test
    public void loadMoreWhenTheFirstPageFailed() {
        AppTesting.registeredUser();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main.findViewById(R.id.main_tab_4));
        waitFor(AppTesting::answered); // the account tab has the unread count
        offline();
        click(main.findViewById(R.id.main_tab_3));
        View messages = fragmentView(main, Tab3Fragment.class);
        waitFor(AppTesting::answered);
        View pull = messages.findViewById(R.id.fragment_tab1_refreshLayout);
        AppTesting.swipe(pull, -400); // nothing to load more after
        online();
        // A positive distance pulls down to refresh, and after the empty load-more this must still
        // fetch the first page.
        AppTesting.swipe(pull, 400);
        waitFor(() -> shows(messages, "欢迎加入"));

        // The same sequence then runs on MyNewsActivity: the first load happens offline, then a
        // load-more on the empty list, then a refresh online.
        offline();
        click(main.findViewById(R.id.main_tab_4));
        click(main.findViewById(R.id.badge_view_with_icon));
        MyNewsActivity news = AppTesting.next(MyNewsActivity.class);
        waitFor(AppTesting::answered);
        View page = news.getWindow().getDecorView();
        AppTesting.swipe(news.findViewById(R.id.fragment_tab1_refreshLayout), -400);
        online();
        AppTesting.swipe(news.findViewById(R.id.fragment_tab1_refreshLayout), 400);
        waitFor(() -> shows(page, "欢迎加入"));
    }

    @Test
    @Config(qualifiers = "h2000dp") // a page of messages in sight: pulling up asks for the next page
    public void aFailedRefreshKeepsTheMessages() {
        UserBeans user = AppTesting.registeredUser(); // two messages, and nine more
        // Eleven messages in all, so a first page of ten leaves exactly one for load-more.
        for (int i = 1; i <= 9; i++) AppTesting.server().addNotice(user.getUserid(), "通知" + i, "第" + i + "条", "");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main.findViewById(R.id.main_tab_3));
        View messages = fragmentView(main, Tab3Fragment.class), pull = messages.findViewById(R.id.fragment_tab1_refreshLayout);
        RecyclerView list = messages.findViewById(R.id.rv);
        waitFor(() -> list.getAdapter().getItemCount() == 10 && AppTesting.answered());
        offline();
        AppTesting.swipe(pull, 400); // the refresh fails
        // The toast proves that the refresh really failed rather than being skipped.
        waitFor(() -> AppTesting.answered() && ShadowToast.showedToast("网络错误！"));
        online();
        AppTesting.swipe(pull, -400); // the next page joins the messages shown
        waitFor(AppTesting::answered);
        // 11 is the 10 rows kept through the failed refresh plus 1 from the next page; a refresh
        // that had cleared the list would leave 1.
        assertEquals(11, list.getAdapter().getItemCount());
    }

    @Test
    public void leavingBeforeTheMessagesAnswer() {
        AppTesting.registeredUser();
        // The activity is built through a controller so the test can drive pause, stop and destroy
        // itself.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(AppTesting::answered); // the lead feed has come
        synchronized (AppTesting.server()) { // the server answers only once the test lets it go
            click(c.get().findViewById(R.id.main_tab_3));
            c.pause().stop().destroy(); // the user leaves before the list and the unread count answer
        }
        // The held answers arrive after destroy, and reaching this line without an exception is
        // what the test checks.
        waitFor(AppTesting::answered);
    }

    /** The unread count that the account tab's badge shows, as the server gives it. */
    private static int unread(UserBeans user) {
        // Calls newNotice directly and reads its notice field; if the field is missing, get
        // returns null and getAsInt throws.
        return new JsonParser().parse(AppTesting.api(Params.newNotice(user.getUserid())))
                .getAsJsonObject().get("notice").getAsInt();
    }
}
