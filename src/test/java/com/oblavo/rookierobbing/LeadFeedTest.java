/*
 * Tests the home tab's two lead lists: 全部, which holds every lead, and 可抢单, which holds only the
 * leads still open. Both pages load ten rows at a time. Pulling down reloads the first page, and
 * pulling up adds the next page by offset. The filter dialog reorders and narrows both pages at
 * once. When a request fails, the rows already shown stay as they were. The rows are read through
 * AppTesting.column, using the row ids item_name and robbing.
 */
package com.oblavo.rookierobbing;

import static com.oblavo.rookierobbing.AppTesting.api;
import static com.oblavo.rookierobbing.AppTesting.column;
import static com.oblavo.rookierobbing.AppTesting.fragmentView;
import static com.oblavo.rookierobbing.AppTesting.swipe;
import static com.oblavo.rookierobbing.AppTesting.tap;
import static com.oblavo.rookierobbing.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.oblavo.rookierobbing.bean.UserBeans;
import com.oblavo.rookierobbing.fragment.Tab1Content1Fragment;
import com.oblavo.rookierobbing.fragment.Tab1Content2Fragment;
import com.oblavo.rookierobbing.net.Params;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The home tab's lead feed, its two pages, the filters, pull to refresh and load more. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h6000dp") // tall enough to lay out every row
public class LeadFeedTest {
    @BeforeClass
    public static void server() {
        // Started only for its side effect, so that the fake server is running before any screen
        // is built.
        AppTesting.server();
    }

    @Before
    public void seed() throws Exception {
        AppTesting.server().reset(); // the seeded leads, none grabbed yet
    }

    @Test
    public void browseFilterRefreshAndLoadMore() {
        // This user has funds, so it can grab 周先生 through the api later on.
        UserBeans rival = AppTesting.verifiedUser("499");
        AppTesting.registeredUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isFirst", "2")).setup().get();
        View all = fragmentView(main, Tab1Content1Fragment.class), open = fragmentView(main, Tab1Content2Fragment.class);
        // Each page shows the first ten leads before any paging happens.
        waitFor(() -> names(all).size() == 10 && names(open).size() == 10);
        assertEquals("张先生", names(all).get(0));
        assertEquals("王先生", names(all).get(2)); // already grabbed: "全部" only
        tap(main.getWindow().getDecorView(), "可抢单");
        // Leads that are already grabbed only appear in 全部, so 王先生 must be missing here.
        assertFalse(names(open).contains("王先生"));
        assertEquals("抢单", robbing(all, "周先生"));

        swipe(refresh(all), -600); // load more: the next page by offset
        // Ten rows plus the four that remain make 14. The next pull finds nothing more.
        waitFor(() -> names(all).size() == 14);
        swipe(refresh(all), -600);
        assertEquals("全部数据加载完毕！", ShadowToast.getTextOfLatestToast());

        api(Params.createorder("5006", rival.getUserid(), "")); // someone else grabs 周先生
        swipe(refresh(all), 600); // pull to refresh: the first page again, as it is now
        waitFor(() -> names(all).size() == 10);
        // The refresh reloads the first page as it stands now, so the row shows 周先生 as grabbed.
        assertEquals("已被抢", robbing(all, "周先生"));

        waitFor(AppTesting::answered); // 筛选 does nothing until the filters have come
        tap(main.getWindow().getDecorView(), "筛选");
        View filter = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        tap(filter, "可抢单");
        tap(filter, "有车");
        tap(filter, "价格从低到高");
        tap(filter, "确定");
        // Both pages show the same five rows in the same order, because the filter includes 可抢单
        // and applies to both pages.
        waitFor(() -> names(all).equals(Arrays.asList("沈先生", "李女士", "冯先生", "卫先生", "吴先生")));
        waitFor(() -> names(open).equals(Arrays.asList("沈先生", "李女士", "冯先生", "卫先生", "吴先生")));
    }

    @Test
    public void aFailedRequestLeavesTheListsAsTheyWere() {
        AppTesting.registeredUser();
        try {
            // Starting offline means both pages open with no rows at all, so load more runs with
            // nothing to add to.
            AppTesting.offline();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isFirst", "2")).setup().get();
            View all = fragmentView(main, Tab1Content1Fragment.class), open = fragmentView(main, Tab1Content2Fragment.class);
            waitFor(AppTesting::answered);
            swipe(refresh(all), -600); // load more before any page has come
            swipe(refresh(open), -600);
            AppTesting.online();
            swipe(refresh(all), 600);
            swipe(refresh(open), 600);
            waitFor(() -> names(all).size() == 10 && names(open).size() == 10);

            AppTesting.offline();
            // Clears earlier toasts so the error read below can only come from this refresh.
            ShadowToast.reset();
            swipe(refresh(open), 600); // a refresh that fails
            waitFor(AppTesting::answered);
            assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
            swipe(refresh(all), 600);
            waitFor(AppTesting::answered);
            AppTesting.online();
            swipe(refresh(all), -600); // the next page is added to the ten shown
            swipe(refresh(open), -600);
            // Ten rows plus four makes 14 in 全部. 可抢单 gets one row fewer because 王先生 is already
            // grabbed.
            waitFor(() -> names(all).size() == 14 && names(open).size() == 13); // 王先生 is not open
        } finally {
            // Always switched back, so that an assertion failing while offline does not leave
            // later tests without a network.
            AppTesting.online();
        }
    }

    /** The customers' names, row by row. */
    static List<String> names(View list) {
        return column(list, R.id.item_name);
    }

    private static String robbing(View list, String name) {
        // Pairs the two columns by row index. A name that is not shown gives index -1, and the get
        // call fails.
        return column(list, R.id.robbing).get(names(list).indexOf(name));
    }

    private static View refresh(View list) {
        return list.findViewById(R.id.fragment_tab1_refreshLayout);
    }
}
