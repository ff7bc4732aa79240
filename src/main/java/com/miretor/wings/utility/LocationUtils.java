package com.miretor.wings.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

/**
 * Asks the fused location provider for the device's last known location.
 */
public class LocationUtils {
    private final Activity activity;

    public LocationUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * The task fails when the location permission is missing and yields null when no location is
     * known yet.
     */
    @SuppressLint("MissingPermission")
    public Task<Location> getLocation() {
        return LocationServices.getFusedLocationProviderClient(activity).getLastLocation();
    }
}
