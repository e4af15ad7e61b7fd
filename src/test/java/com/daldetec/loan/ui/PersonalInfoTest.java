/*
 * Exercises PersonalInfoActivity opened with EXTRA_STEP 3, with location access granted and the
 * GPS provider of Robolectric's LocationManager shadow enabled. The first test seeds a last known
 * fix so the region fills on start. It then drives the degree and marriage dialogs, the email
 * check and the LocationChoosePanel province and city lists, submits, and reads what reached the
 * gateway user's data. The second test gives no fix, so the page must listen for one. It also
 * holds the chooser's background query until the panel is gone and checks that tearing the
 * activity down removes the location listener.
 */
package com.daldetec.loan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetec.loan.HomeFixtures;
import com.daldetec.loan.LoanSdkTests;
import com.daldetec.loan.R;
import com.daldetec.loan.v3.ui.ProgressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.loan.LoanGateway;

/**
 * The basic-info step fills the located city (geocoder stand-in + bundled region data), takes
 * degree and marriage from their choices and another city from the chooser, refuses a bad email,
 * and submits to go on to ProgressActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

    @Test
    public void fillsAndSubmitsTheBasicInfo() throws Exception {
        LoanGateway gateway = LoanSdkTests.gateway();
        Application app = RuntimeEnvironment.getApplication();
        LoanGateway.User user = HomeFixtures.signIn(gateway, app, "13900000107");
        // Without this grant the page cannot read the last known location, so the region would
        // stay empty.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location hangzhou = new Location(LocationManager.GPS_PROVIDER);
        hangzhou.setLatitude(30.29);
        hangzhou.setLongitude(120.12);
        // The fix must be in place before the activity is built, because the region is filled
        // during setup.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, hangzhou);

        PersonalInfoActivity screen = Robolectric.buildActivity(PersonalInfoActivity.class,
                new Intent(app, PersonalInfoActivity.class).putExtra(PersonalInfoActivity.EXTRA_STEP, 3)).setup().get();
        TextView region = (TextView) screen.findViewById(R.id.tv_personal_info_other_province);
        // The region label joins province and city with four spaces; the same format is expected
        // after the manual choice below.
        LoanSdkTests.await(() -> "浙江    杭州".equals(region.getText().toString()));

        screen.findViewById(R.id.ll_personal_info_other_degree_choose).performClick();
        // Picks position 1 in the latest dialog; the submitted data below shows it stored as
        // education "2".
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        screen.findViewById(R.id.ll_personal_info_other_marital_status_choose).performClick();
        // Position 1 again, which is stored as marriage "2".
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ((EditText) screen.findViewById(R.id.et_personal_info_other_email)).setText("abc@");
        assertEquals("本科", ((TextView) screen.findViewById(R.id.tv_personal_info_other_degree)).getText().toString());
        // The complete button stays enabled with an invalid email; the check happens on click.
        assertTrue(screen.findViewById(R.id.btn_personal_info_other_complete).isEnabled());
        screen.findViewById(R.id.btn_personal_info_other_complete).performClick();
        // The click raises the refusal toast synchronously, so no wait is needed.
        assertEquals("请输入正确格式的邮箱地址！", ShadowToast.getTextOfLatestToast());

        // the chooser: province, then one of its cities
        screen.findViewById(R.id.ll_personal_info_other_province_choose).performClick();
        // The panel is looked up by tag, so the tag it is shown with must stay
        // "LocationChoosePanel".
        LoanSdkTests.await(() -> screen.getSupportFragmentManager().findFragmentByTag("LocationChoosePanel") != null);
        DialogFragment panel = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("LocationChoosePanel");
        ListView provinces = (ListView) panel.getDialog().findViewById(R.id.province_list);
        // Waiting on the count lets the province list load asynchronously; 34 rows are expected
        // from the bundled region data.
        LoanSdkTests.await(() -> provinces.getCount() == 34);
        assertEquals("江苏", provinces.getItemAtPosition(9).toString());
        // Position 9 is the province checked above; the id argument matches the position.
        provinces.performItemClick(null, 9, 9);
        ListView cities = (ListView) panel.getDialog().findViewById(R.id.city_list);
        // Choosing the province refills the city list, which has 13 rows for this province.
        LoanSdkTests.await(() -> cities.getCount() == 13);
        // Position 4 is the city whose label and cityId 1005 are checked below.
        cities.performItemClick(null, 4, 4);
        LoanSdkTests.await(() -> "江苏    苏州".equals(region.getText().toString()));

        ((EditText) screen.findViewById(R.id.et_personal_info_other_email)).setText("li.lei@example.com");
        screen.findViewById(R.id.btn_personal_info_other_complete).performClick();
        LoanSdkTests.await(screen::isFinishing);
        assertEquals(ProgressActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The submitted values land on the gateway's user record, not only on the screen.
        assertEquals("li.lei@example.com", user.data.get("email"));
        assertEquals("2", user.data.get("education"));
        assertEquals("2", user.data.get("marriage"));
        // assertEquals compares with the boxed Integer 1005, so the stored value must be an
        // Integer, not a string or a Long.
        assertEquals(1005, user.data.get("cityId"));
        // manualAuth is likewise expected as the Integer 2.
        assertEquals(2, user.data.get("manualAuth"));
    }

    @Test
    public void leavingStopsTheLocationUpdatesAndTheChooserQueries() throws Exception {
        LoanGateway gateway = LoanSdkTests.gateway();
        Application app = RuntimeEnvironment.getApplication();
        HomeFixtures.signIn(gateway, app, "13900000117");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // no last fix: the page listens for one
        ActivityController<PersonalInfoActivity> controller = Robolectric.buildActivity(PersonalInfoActivity.class,
                new Intent(app, PersonalInfoActivity.class).putExtra(PersonalInfoActivity.EXTRA_STEP, 3)).setup();
        // With no last fix, the page registers exactly one location update listener during setup.
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());

        // the chooser is closed before its province query has run
        List<Runnable> queries = new ArrayList<>();
        // AsyncTask work is collected in this list instead of running, so the province query is
        // held back.
        ShadowPausedAsyncTask.overrideExecutor(queries::add);
        PersonalInfoActivity screen = controller.get();
        screen.findViewById(R.id.ll_personal_info_other_province_choose).performClick();
        LoanSdkTests.await(() -> screen.getSupportFragmentManager().findFragmentByTag("LocationChoosePanel") != null);
        DialogFragment panel = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("LocationChoosePanel");
        panel.getDialog().findViewById(R.id.cancel_btn).performClick();
        LoanSdkTests.await(() -> screen.getSupportFragmentManager().findFragmentByTag("LocationChoosePanel") == null);
        // Exactly one query was queued, and it has not run yet.
        assertEquals(1, queries.size());
        // The held query runs only after the panel is dismissed, and idling the main looper then
        // delivers its result; the test passes only if that late delivery does not throw.
        queries.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();

        // Tearing down the activity must unregister the listener added at setup.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }
}
