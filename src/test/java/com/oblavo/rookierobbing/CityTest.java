/*
 * Robolectric tests of choosing the home feed's city in LocationActivity: from the home tab's city
 * button, after location permission is granted, after a rotation, and on a first login that offers
 * the located city. A shadow geocoder turns every fix into Shanghai and the GPS provider gets a
 * last-known fix, so locating succeeds once permission is granted. Each test registers a fresh
 * user; pick and back play the round trip main makes through startActivityForResult and
 * onActivityResult. A 6000dp-tall screen lets lists lay out far more rows than a phone's would.
 */
package com.oblavo.rookierobbing;

import static com.oblavo.rookierobbing.AppTesting.column;
import static com.oblavo.rookierobbing.AppTesting.fragmentView;
import static com.oblavo.rookierobbing.AppTesting.shows;
import static com.oblavo.rookierobbing.AppTesting.tap;
import static com.oblavo.rookierobbing.AppTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.oblavo.rookierobbing.activity.LocationActivity;
import com.oblavo.rookierobbing.fragment.Tab1Content1Fragment;
import com.oblavo.rookierobbing.widget.PonyLocation;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Choosing the feed's city in LocationActivity, and switching to the located city. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h6000dp", shadows = CityTest.ShanghaiGeocoder.class)
public class CityTest {
    /** The device's geocoder: every fix lies in Shanghai. */
    @Implements(Geocoder.class)
    public static class ShanghaiGeocoder {
        /**
         * Callers that check Geocoder.isPresent() would otherwise skip geocoding.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and max: every lookup gives one Address with admin area and
         * locality set.
         */
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("上海");
            a.setLocality("上海市");
            return Collections.singletonList(a);
        }
    }

    @BeforeClass
    public static void server() {
        AppTesting.server();
    }

    @Test
    public void chooseACityThenSwitchToTheLocatedOne() throws Exception {
        Field located = PonyLocation.class.getDeclaredField("_instance"); // one per process: not an earlier test's
        located.setAccessible(true);
        located.set(null, null);
        LocationManager gps = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix is there from the start, yet the first visit below still shows the locating
        // placeholder, since permission is granted only later.
        shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        AppTesting.registeredUser();
        waitFor(() -> PonyContext.context().getRegion() != null); // all_city has answered
        PonyContext.context().getCity(); // and is asked again
        // isFirst 2 opens the home tab without the first-login city offer, which the isFirst 1
        // activity below shows.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isFirst", "2")).setup().get();
        View feed = fragmentView(main, Tab1Content1Fragment.class);
        waitFor(AppTesting::answered); // the nationwide feed has come: later, it would be added to the city's

        LocationActivity city = pick(main, "全国"); // location not allowed yet
        View screen = city.getWindow().getDecorView();
        assertEquals("定位中...", ((TextView) screen.findViewById(R.id.current_city_tv)).getText().toString());
        // Only letters that have cities get a header, in alphabetical order.
        assertEquals(Arrays.asList("B", "C", "G", "H", "N", "S", "T", "W", "X"), column(screen, R.id.itemLetter));
        assertEquals(11, column(screen, R.id.itemTitle).size()); // each city once
        View letters = screen.findViewById(R.id.letter_location);
        // Aims at the middle of slot 18 (zero-based) of 27 equal slots: with a bar 540 px tall, y
        // = 18.5 / 27 × 540 = 370.
        float s = (18 + 0.5f) / 27 * letters.getHeight(); // the index bar's "S"
        letters.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, s, 0));
        // A single touch-down already puts the touched letter in letter_tv, before any move or
        // lift.
        assertEquals("S", ((TextView) screen.findViewById(R.id.letter_tv)).getText().toString());
        tap(screen, "北京市");
        back(main, city); // locating stops
        // Waiting on the exact names also shows the nationwide rows were replaced, not added to.
        waitFor(() -> LeadFeedTest.names(feed).equals(Arrays.asList("卫先生", "蒋女士")));
        assertEquals("北京市", ((TextView) main.findViewById(R.id.bnt_location)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The button now shows the city picked before, so it is tapped by that text.
        city = pick(main, "北京市"); // allowed on the next visit
        TextView here = city.findViewById(R.id.current_city_tv);
        // Polled rather than asserted, because the located name is filled in asynchronously.
        waitFor(() -> "上海市".equals(here.getText().toString())); // located through the Baidu stand-in
        tap(city.getWindow().getDecorView(), "广州"); // a hot city
        back(main, city);
        waitFor(() -> LeadFeedTest.names(feed).equals(Collections.singletonList("沈先生")));

        // The first login on this phone: the home tab offers the located city.
        MainActivity first = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isFirst", "1")).setup().get();
        View home = first.getWindow().getDecorView(), feed1 = fragmentView(first, Tab1Content1Fragment.class);
        // Before confirming, this new home tab loads the city chosen last, whose feed has one row.
        waitFor(() -> LeadFeedTest.names(feed1).equals(Collections.singletonList("沈先生")));
        assertTrue(shows(home, "当前定位:上海市，是否切换为当前城市？"));
        tap(home, "确定");
        // After confirming, the feed changes to the located city's, recognized by ten rows
        // including a known name.
        waitFor(() -> LeadFeedTest.names(feed1).size() == 10 && LeadFeedTest.names(feed1).contains("张先生"));
        assertEquals("上海市", ((TextView) first.findViewById(R.id.bnt_location)).getText().toString());
    }

    @Test
    public void leavingTheCityListStopsLocating() throws Exception {
        Field located = PonyLocation.class.getDeclaredField("_instance");
        located.setAccessible(true);
        located.set(null, null);
        LocationManager gps = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true); // no fix yet
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        AppTesting.registeredUser();
        // With permission granted, creating the list starts a GPS request at once.
        ActivityController<LocationActivity> city = Robolectric.buildActivity(LocationActivity.class).setup();
        assertFalse(shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        // The teardown runs without any fix having arrived.
        city.pause().stop().destroy(); // back, before any fix
        assertTrue(shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void chooseACityAfterTurningThePhone() {
        AppTesting.registeredUser();
        waitFor(() -> PonyContext.context().getRegion() != null);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isFirst", "2")).setup();
        waitFor(AppTesting::answered);
        // recreate() destroys and rebuilds the activity as a configuration change does; the
        // fragment view is looked up afterwards because the old one belonged to the destroyed
        // activity.
        MainActivity main = home.recreate().get(); // turned: the home tab and its pages come back
        View feed = fragmentView(main, Tab1Content1Fragment.class);
        waitFor(() -> LeadFeedTest.names(feed).size() == 10);
        // The button is tapped by whatever text it shows now.
        LocationActivity city = pick(main, ((TextView) main.findViewById(R.id.bnt_location)).getText().toString());
        tap(city.getWindow().getDecorView(), "北京市");
        back(main, city);
        waitFor(() -> LeadFeedTest.names(feed).equals(Arrays.asList("卫先生", "蒋女士")));
    }

    /** Taps the city button on the home tab and opens the city list it asks for. */
    private static LocationActivity pick(MainActivity main, String button) {
        tap(main.getWindow().getDecorView(), button);
        // Reading the started-for-result intent removes it from main's queue; it must target
        // LocationActivity.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), asked.intent.getComponent().getClassName());
        // Built with that same intent, so the list gets the extras main sent.
        return Robolectric.buildActivity(LocationActivity.class, asked.intent).setup().get();
    }

    /** The city list closed: its result goes back to the home tab. */
    private static void back(MainActivity main, Activity city) {
        // Tapping a city must already have finished the list before its result is passed on.
        assertTrue(city.isFinishing());
        // Robolectric finds the request code main used for an intent to this component and calls
        // main's onActivityResult with the list's result code and data.
        shadowOf(main).receiveResult(new Intent(main, LocationActivity.class), shadowOf(city).getResultCode(),
                shadowOf(city).getResultIntent());
    }
}
