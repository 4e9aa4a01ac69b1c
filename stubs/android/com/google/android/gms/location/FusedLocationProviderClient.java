package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for play-services-location's FusedLocationProviderClient, whose answers come from Google
 * Play services, which a device without them (or Robolectric) doesn't have: the served one fails
 * with "API: LocationServices.API is not available on this device". This one answers getLastLocation,
 * the only call the app makes, with the device's most recent last known location of its enabled
 * providers (LocationManager), or null when it has none; without the location permission the task
 * fails. The served LocationServices makes it; the build leaves the served class out (build/android.sh).
 */
public class FusedLocationProviderClient {
    private final Context context;

    public FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public FusedLocationProviderClient(Activity activity) {
        this((Context) activity);
    }

    public Task<Location> getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location last = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            return Tasks.forResult(last);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }
}
