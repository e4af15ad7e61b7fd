/*
 * Drives the runtime-permission flow for DCPermissionRequestActivity with PermissionsDispatcher
 * helpers. checkPermissions either reports success at once, shows a rationale, or asks the system;
 * handlePermissionResult then maps the system's reply back to the activity callbacks. The two
 * share the static pendingRequest, which carries the firstCheck flag across the asynchronous
 * request, so checkPermissions must run before the result arrives and only one request is tracked
 * at a time.
 */
package com.daldetec.loan.v3.ui;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class PermissionHelper {
    /**
     * Asked for as one group. hasSelfPermissions and verifyPermissions pass only when every entry
     * is granted.
     */
    private static final String[] permissions = new String[]{
            "android.permission.READ_PHONE_STATE",
            "android.permission.READ_CONTACTS",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_SMS",
            "android.permission.READ_CONTACTS",
            "android.permission.READ_CALL_LOG"
    };

    /**
     * 上一次的请求
     */
    private static GrantableRequest pendingRequest;

    static void checkPermissions(DCPermissionRequestActivity activity, boolean firstCheck) {
        if (PermissionUtils.hasSelfPermissions(activity, permissions)) {
            activity.onPermissionsGranted(firstCheck);
        } else {
            // pendingRequest is stored even when a rationale is shown, so the rationale's proceed
            // or cancel and the later system result all act on the same request.
            pendingRequest = new DeferredPermissionRequest(activity, firstCheck);
            if (PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
                activity.showPermissionRationale(pendingRequest);
            } else {
                // Request code 1 is the only code handlePermissionResult acts on.
                ActivityCompat.requestPermissions(activity, permissions, 1);
            }
        }
    }

    static void handlePermissionResult(DCPermissionRequestActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == 1) {
            // With a target SDK below 23, the grant results are not consulted; the actual
            // permission state is read again instead. This branch returns before pendingRequest is
            // cleared.
            if (PermissionUtils.getTargetSdkVersion(activity) < 23 && !PermissionUtils.hasSelfPermissions(activity, permissions)) {
                activity.onPermissionDenied();
                return;
            } else if (PermissionUtils.verifyPermissions(grantResults)) {
                if(pendingRequest != null) {
                    pendingRequest.grant();
                }
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, permissions)) {
                activity.onNeverAskAgain();
            } else {
                activity.onPermissionDenied();
            }
            pendingRequest = null;
        }
    }

    /**
     * Request handed to the rationale UI. It holds the activity through a WeakReference so a
     * retained request does not keep the activity reachable, and each action does nothing once the
     * activity has been collected.
     */
    private static final class DeferredPermissionRequest implements GrantableRequest {

        private final WeakReference<DCPermissionRequestActivity> activityRef;
        private final boolean firstCheck;

        private DeferredPermissionRequest(DCPermissionRequestActivity activity, boolean firstCheck) {
            this.activityRef = new WeakReference<>(activity);
            this.firstCheck = firstCheck;
        }

        @Override
        public void proceed() {
            DCPermissionRequestActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Uses request code 1 so the answer comes back through handlePermissionResult.
            ActivityCompat.requestPermissions(activity, permissions, 1);
        }

        @Override
        public void cancel() {
            DCPermissionRequestActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.onPermissionDenied();
        }

        @Override
        public void grant() {
            DCPermissionRequestActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.onPermissionsGranted(firstCheck);
        }
    }
}
