/*
 * Registered for location updates, it reacts to the first fix only: it unregisters itself and, if
 * the fragment is still attached, asks it to run its location lookup again. The LocationManager
 * comes from the application context in AppContextHolder, so removal does not depend on the
 * fragment still having an activity.
 */
package com.daldetec.loan.framgment;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.daldetec.loan.AppContextHolder;

/**
 * Waits for the first network fix when there was no last known one, then runs the lookup again
 * (which now finds a last known fix) and stops listening.
 */
class LocationUpdateListener implements LocationListener {
    final PersonalInfoOtherFragment fragment;

    LocationUpdateListener(PersonalInfoOtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLocationChanged(Location location) {
        LocationManager manager = (LocationManager) AppContextHolder.getContext().getSystemService(Context.LOCATION_SERVICE);
        // Removing first makes the listener one-shot; otherwise every later fix would start
        // another lookup.
        manager.removeUpdates(this);
        // A detached fragment has no activity to work with, so the repeated lookup is skipped.
        if (fragment.isAdded()) {
            fragment.requestLocation();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
