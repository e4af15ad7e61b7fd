package com.oblavo.rookierobbing;

import static com.oblavo.rookierobbing.AppTesting.click;
import static com.oblavo.rookierobbing.AppTesting.shows;
import static com.oblavo.rookierobbing.AppTesting.tap;
import static com.oblavo.rookierobbing.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.JsonParser;
import com.oblavo.rookierobbing.activity.MyNewsActivity;
import com.oblavo.rookierobbing.bean.UserBeans;
import com.oblavo.rookierobbing.net.Params;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A12: the messages tab, reading one, "read all", and the unread count on the account tab's badge. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @BeforeClass
    public static void server() {
        AppTesting.server();
    }

    @Test
    public void readOneThenAll() {
        UserBeans user = AppTesting.registeredUser(); // the server greets a new user with two unread messages
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main.findViewById(R.id.main_tab_3));
        View messages = main.getSupportFragmentManager().findFragmentByTag("tab3").getView();
        waitFor(() -> shows(messages, "欢迎加入") && shows(messages, "抢单规则") && AppTesting.answered()); // and the unread count
        assertEquals(View.VISIBLE, messages.findViewById(R.id.screen).getVisibility());
        tap(messages, "欢迎加入");
        waitFor(() -> unread(user) == 1);

        click(main.findViewById(R.id.main_tab_4));
        waitFor(AppTesting::answered); // the account tab has the unread count
        click(main.findViewById(R.id.badge_view_with_icon));
        MyNewsActivity news = AppTesting.next(MyNewsActivity.class);
        View page = news.getWindow().getDecorView();
        waitFor(() -> shows(page, "抢单规则"));
        tap(page, "全部已读");
        waitFor(() -> unread(user) == 0 && AppTesting.answered() && page.findViewById(R.id.new_news) != null); // the list reloaded
        assertEquals(false, shows(page, "全部已读"));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.new_news).getVisibility());
    }

    /** The unread count that the account tab's badge shows, as the server gives it. */
    private static int unread(UserBeans user) {
        return new JsonParser().parse(AppTesting.api(Params.newNotice(user.getUserid())))
                .getAsJsonObject().get("notice").getAsInt();
    }
}
