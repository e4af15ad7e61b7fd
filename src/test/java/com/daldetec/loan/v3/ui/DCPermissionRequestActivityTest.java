/*
 * Checks DCPermissionRequestActivity's three outcomes in one test. It feeds permission results by
 * calling onRequestPermissionsResult directly and sets the rationale flag through the package
 * manager shadow. The order matters: the grant made for the never-ask-again case stays in the
 * application, so the last activity built finds every permission granted.
 */
package com.daldetec.loan.v3.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The bulk request asks for the phone, contacts, location, SMS and call-log permissions at
 * once. Denied: the screen ends RESULT_CANCELED; never ask again: it offers the settings and
 * ends RESULT_OK once they were granted there; already granted: RESULT_OK at once.
 */
@RunWith(RobolectricTestRunner.class)
public class DCPermissionRequestActivityTest {
    /**
     * The five permissions the screen must ask for; the request may contain more.
     */
    private static final String[] ASKED = {"android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_SMS", "android.permission.READ_CALL_LOG"};

    @Test
    public void grantedDeniedAndNeverAskAgain() {
        Application app = RuntimeEnvironment.getApplication();

        // denied, the system still willing to ask again
        ActivityController<DCPermissionRequestActivity> denied = Robolectric.buildActivity(DCPermissionRequestActivity.class).setup();
        // The shadow records the request but does not answer it, so the results are fed in by hand
        // below.
        String[] requested = shadowOf(denied.get()).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(requested).containsAll(Arrays.asList(ASKED)));
        // With the rationale flag true on the first permission, the denial is a plain denial,
        // which ends the screen.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ASKED[0], true);
        // Request code 1 is passed as the screen's code, with every permission denied.
        denied.get().onRequestPermissionsResult(1, requested, results(requested, PackageManager.PERMISSION_DENIED));
        assertTrue(denied.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(denied.get()).getResultCode());
        assertEquals("未获得所需权限，无法继续借款", ShadowToast.getTextOfLatestToast());

        // never ask again: to the settings, granted there, back
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ASKED[0], false);
        ActivityController<DCPermissionRequestActivity> never = Robolectric.buildActivity(DCPermissionRequestActivity.class).setup();
        never.get().onRequestPermissionsResult(1, requested, results(requested, PackageManager.PERMISSION_DENIED));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clears earlier starts, so the next started activity is the settings screen.
        shadowOf(never.get()).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that work posted by the click has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(never.get()).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(ASKED);
        // Coming back from settings with the grants in place is expected to finish the screen with
        // RESULT_OK.
        never.pause().stop().restart().start().resume();
        assertTrue(never.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(never.get()).getResultCode());
        assertEquals("权限已开启", ShadowToast.getTextOfLatestToast());

        // already granted
        DCPermissionRequestActivity granted = Robolectric.buildActivity(DCPermissionRequestActivity.class).setup().get();
        assertTrue(granted.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(granted).getResultCode());
    }

    private static int[] results(String[] permissions, int result) {
        // One result per permission, in the same order, all set to the given value.
        int[] out = new int[permissions.length];
        Arrays.fill(out, result);
        return out;
    }
}
