// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location, not served; a device
// service, so a plain stand-in): start() reports Android's newest last known location (LocationManager,
// GPS only when the option opens it), then every change while started when the scan span is 1000 ms or
// more; with the address option the fix carries Android's Geocoder address when it gives one. No
// location gives TypeCriteriaException, no permission TypeServerError. Listeners are called on the main
// thread.
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private LocationManager manager;
    private volatile boolean started;
    private final LocationListener updates = new LocationListener() {
        public void onLocationChanged(Location location) {
            report(location);
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (started) return;
        started = true;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                if (LocationManager.GPS_PROVIDER.equals(provider) && !option.openGps) continue;
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) best = last;
                if (option.scanSpan >= 1000) {
                    manager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            deliver(new BDLocation(BDLocation.TypeServerError, 0, 0, null));
            return;
        }
        if (best != null) {
            report(best);
        } else {
            deliver(new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null));
        }
    }

    public void stop() {
        started = false;
        if (manager != null) manager.removeUpdates(updates);
    }

    private void report(Location l) {
        final int type = LocationManager.GPS_PROVIDER.equals(l.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        // The latitude and longitude are Android's WGS-84 values, passed on unchanged, whereas the
        // Baidu SDK converts its fixes to the coordinate type given through setCoorType.
        final double lat = l.getLatitude(), lng = l.getLongitude();
        if (!option.needAddress || !Geocoder.isPresent()) {
            deliver(new BDLocation(type, lat, lng, null));
            return;
        }
        new Thread(() -> { // the Geocoder may go to the network
            Address address = null;
            try {
                List<android.location.Address> found = new Geocoder(context).getFromLocation(lat, lng, 1);
                if (found != null && !found.isEmpty()) {
                    android.location.Address a = found.get(0);
                    String city = a.getLocality() != null ? a.getLocality() : a.getSubAdminArea();
                    address = new Address(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null,
                            a.getAdminArea(), city, a.getSubLocality(), a.getThoroughfare());
                }
            } catch (IOException | IllegalArgumentException ignored) {
                // no address: the fix is reported without one
            }
            deliver(new BDLocation(type, lat, lng, address));
        }).start();
    }

    private void deliver(final BDLocation location) {
        main.post(() -> {
            if (!started) return;
            for (BDLocationListener l : listeners) l.onReceiveLocation(location);
        });
    }
}
