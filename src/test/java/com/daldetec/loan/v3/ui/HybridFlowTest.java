/*
 * Drives a hybrid web screen through the page's steps by calling the registered JavaScript modules
 * from Java, then checks which screen each step starts. The school and area pickers are started
 * for a result. Each one is built from its recorded intent, a row is clicked, and its result code
 * is handed back to the web screen. The chosen value is then read from DataStorage, and the
 * WebView's reload count has grown by one. Every step's start is posted and each read removes the
 * queued intent, so the order of the step calls matters.
 */
package com.daldetec.loan.v3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.daldetec.loan.HomeFixtures;
import com.daldetec.loan.LoanSdkTests;
import com.daldetec.loan.R;
import com.daldetec.loan.custom.view.HybridWebView;
import com.daldetec.loan.js.module.impl.DataStorageModule;
import com.daldetec.loan.js.module.impl.StepModule;
import com.daldetec.loan.ui.AreaChoiceActivity;
import com.daldetec.loan.ui.SchoolChoiceActivity;
import com.daldetec.loan.v2.ui.BindBankCardActivity;
import com.daldetec.maf.utils.HashUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stub.loan.LoanGateway;

/**
 * The H5 page runs with the JS modules; each step it names opens its screen (school, area,
 * QQ, bank card, third-party page, user status) and the pickers come back for the page to reload.
 * Robolectric runs no JavaScript: the test calls the modules as the page's script would.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridFlowTest {

    @Test
    public void stepsOpenTheirScreensAndReturn() throws Exception {
        // The user is signed in before the web screen is built, so the modules act for that user.
        // sideUrl gives the page's address on the gateway.
        LoanGateway gateway = LoanSdkTests.gateway();
        Application app = RuntimeEnvironment.getApplication();
        HomeFixtures.signIn(gateway, app, "13900000114");
        String page = gateway.sideUrl("h5/flow.html");
        // setup() takes the screen to resumed, so by the next line the page is loaded and the
        // modules are registered on the view.
        HybridWebClientActivity web = Robolectric.buildActivity(HybridWebClientActivity.class,
                HybridWebClientActivity.createIntent(app, page)).setup().get();
        HybridWebView view = (HybridWebView) web.findViewById(R.id.webView);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());
        // Only the presence of these three modules is checked. Step and DataStorage are cast below
        // because the test calls them directly.
        for (String module : new String[]{"Http", "DataStorage", "WebAction"}) {
            assertNotNull(module, shadowOf(view).getJavascriptInterface(module));
        }
        StepModule step = (StepModule) shadowOf(view).getJavascriptInterface("Step");
        DataStorageModule storage = (DataStorageModule) shadowOf(view).getJavascriptInterface("DataStorage");
        // no phone permission: the device fingerprint comes from the build, not from the "0" device id
        assertNotEquals(HashUtils.md5("0"), storage.get("DeviceFP"));

        step.next("choose_school_name");
        ShadowActivity.IntentForResult school = next(web, SchoolChoiceActivity.class);
        SchoolChoiceActivity schools = Robolectric.buildActivity(SchoolChoiceActivity.class, school.intent).setup().get();
        ListView results = (ListView) schools.findViewById(R.id.school_result_list);
        // The list fills asynchronously, so the counts are polled: 16 schools before any search,
        // and 3 once the filter text is typed.
        LoanSdkTests.await(() -> results.getCount() == 16);
        ((EditText) schools.findViewById(R.id.school_search_input)).setText("北京");
        LoanSdkTests.await(() -> results.getCount() == 3);
        assertEquals(View.VISIBLE, results.getVisibility());
        // A null view is enough for the list's item-click listener. Position 0 is the first of the
        // three matches.
        results.performItemClick(null, 0, 0);
        // returned() passes null data, so the chosen school reaches DataStorage without the result
        // intent.
        returned(web, school, schools);
        assertEquals("北京大学", storage.get("school_name"));
        // The reload count is cumulative on the same view: 1 after the school, 2 after the area.
        assertEquals(1, shadowOf(view).getReloadInvocations());

        step.next("choose_school_area");
        ShadowActivity.IntentForResult area = next(web, AreaChoiceActivity.class);
        AreaChoiceActivity areas = Robolectric.buildActivity(AreaChoiceActivity.class, area.intent).setup().get();
        ListView list = (ListView) areas.findViewById(R.id.area_list);
        // Two clicks on the same list, at position 10 and then at 0, give a two-part value joined
        // by a space.
        list.performItemClick(null, 10, 10);
        list.performItemClick(null, 0, 0);
        returned(web, area, areas);
        assertEquals("浙江 杭州", storage.get("school_area"));
        assertEquals(2, shadowOf(view).getReloadInvocations());

        step.next("qq_auth");
        next(web, QQNumberInputActivity.class);
        step.next("bankCard");
        // The bank card screen is not started for a result, so the plain started-activity queue is
        // read after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BindBankCardActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        // the page saves the third-party page's address, then asks for that step
        String operator = gateway.sideUrl("h5/operator.html");
        storage.save("authUrl", operator);
        step.next("ThirdPartyUrl");
        shadowOf(Looper.getMainLooper()).idle();
        HybridWebClientTitleActivity third = Robolectric.buildActivity(HybridWebClientTitleActivity.class,
                shadowOf(web).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, third.findViewById(R.id.titlebar).getVisibility());
        assertEquals(operator, shadowOf((HybridWebView) third.findViewById(R.id.webView)).getLastLoadedUrl());

        step.next("login");
        shadowOf(Looper.getMainLooper()).idle();
        QueryUserStatusActivity status = Robolectric.buildActivity(QueryUserStatusActivity.class,
                shadowOf(web).getNextStartedActivity()).setup().get();
        // The status screen finishes without any input; the test waits for that and then checks
        // for RESULT_OK.
        LoanSdkTests.await(status::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(status).getResultCode());
    }

    @Test
    public void withoutAPageTheScreenClosesAndIsDestroyed() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<HybridWebClientActivity> web = Robolectric.buildActivity(HybridWebClientActivity.class,
                new Intent(app, HybridWebClientActivity.class)).create();
        assertTrue(web.get().isFinishing());
        web.destroy();
    }

    /**
     * Idles the main looper first because the step posts its start.
     * getNextStartedActivityForResult removes the entry, so the next call sees only the following
     * start. Both pickers are requested with code 288.
     */
    private static ShadowActivity.IntentForResult next(Activity web, Class<?> screen) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(288, started.requestCode);
        return started;
    }

    /**
     * The picker must already have finished itself. Its result code reaches the web screen with
     * the original request intent, which is what triggers the page reload counted by the test.
     */
    private static void returned(Activity web, ShadowActivity.IntentForResult request, Activity picker) {
        assertTrue(picker.isFinishing());
        shadowOf(web).receiveResult(request.intent, shadowOf(picker).getResultCode(), null);
    }
}
