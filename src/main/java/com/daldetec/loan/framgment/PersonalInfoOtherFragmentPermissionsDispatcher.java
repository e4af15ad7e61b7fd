/*
 * Puts requestLocation behind the fine-location runtime permission. The fragment calls
 * requestLocationWithCheck, which either calls requestLocation at once, shows the fragment's
 * rationale with a request object, or asks the system. The fragment must then forward its
 * permission results, with request code 0, to onRequestPermissionsResult. Every outcome ends in
 * requestLocation, so that method has to check the grant itself.
 */
package com.daldetec.loan.framgment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Runtime-permission companion of PersonalInfoOtherFragment (written by hand in the shape the
 * permissions library generates): requestLocation needs ACCESS_FINE_LOCATION, and the same
 * method also takes the denied and never-ask-again outcomes.
 */
final class PersonalInfoOtherFragmentPermissionsDispatcher {
    /**
     * Request code matched in onRequestPermissionsResult; results carrying any other code are
     * ignored.
     */
    private static final int REQUEST_REQUESTLOCATION = 0;
    private static final String[] PERMISSION_REQUESTLOCATION = {"android.permission.ACCESS_FINE_LOCATION"};

    private PersonalInfoOtherFragmentPermissionsDispatcher() {
    }

    static void requestLocationWithCheck(PersonalInfoOtherFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTLOCATION)) {
            target.requestLocation();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_REQUESTLOCATION)) {
            // Reached when the user denied before without choosing never ask again. The fragment
            // explains first, and the request object then continues through proceed or cancel.
            target.showLocationRationale(new RequestLocationRequest(target));
        } else {
            // Covers the first request and the never-ask-again case; in the latter the system
            // answers denied at once, with no dialog.
            target.requestPermissions(PERMISSION_REQUESTLOCATION, REQUEST_REQUESTLOCATION);
        }
    }

    static void onRequestPermissionsResult(PersonalInfoOtherFragment target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_REQUESTLOCATION) {
            return;
        }
        // With a target SDK below 23, a missing permission is treated as a denial whatever the
        // grant results say, and it too ends in requestLocation.
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23
                && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTLOCATION)) {
            target.requestLocation(); // @OnPermissionDenied
            return;
        }
        // granted, denied and never-ask-again all name requestLocation; it checks the grant itself
        target.requestLocation();
    }

    private static final class RequestLocationRequest implements PermissionRequest {
        /**
         * Held weakly so that a pending rationale does not keep a destroyed fragment alive. Once
         * the fragment is collected, proceed and cancel do nothing.
         */
        private final WeakReference<PersonalInfoOtherFragment> weakTarget;

        private RequestLocationRequest(PersonalInfoOtherFragment target) {
            weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            PersonalInfoOtherFragment target = weakTarget.get();
            if (target != null) {
                target.requestPermissions(PERMISSION_REQUESTLOCATION, REQUEST_REQUESTLOCATION);
            }
        }

        @Override
        public void cancel() {
            // Declining the rationale still runs requestLocation, the same entry point a denial
            // uses.
            PersonalInfoOtherFragment target = weakTarget.get();
            if (target != null) {
                target.requestLocation();
            }
        }
    }
}
