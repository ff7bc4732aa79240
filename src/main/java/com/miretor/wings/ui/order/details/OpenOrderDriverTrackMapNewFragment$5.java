package com.miretor.wings.ui.order.details;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.LatLng;

    /**
     * Marker move animation. It reaches the driver marker through getDriverMarker.
     */
    class OpenOrderDriverTrackMapNewFragment$5 implements Runnable {
        long startTime;
        LatLng toLatLng;
        LatLng fromLatLng;
        boolean keepCentered;
        Handler handler;
        Interpolator interpolator;
        OpenOrderDriverTrackMapNewFragment fragment;

        public void run() {

            // With no fromLatLng nothing moves and the runnable is not posted again.
            if (fromLatLng != null) {
                long elapsed = SystemClock.uptimeMillis() - startTime;
                // Progress is over 5000 ms. Example: 2500 ms elapsed gives 0.5 before the
                // interpolator.
                float t = interpolator.getInterpolation((float) elapsed / 5000.0f);

                double lng = t * toLatLng.longitude + (1 - t) * fromLatLng.longitude;
                double lat = t * toLatLng.latitude + (1 - t) * fromLatLng.latitude;

                OpenOrderDriverTrackMapNewFragment.getDriverMarker(fragment).setPosition(new LatLng(lat, lng));

                if (t < 1.0) {
                    // Post again 16ms later (60 FPS)
                    handler.postDelayed(this, 16);
                } else {
                    if (keepCentered) {
                        OpenOrderDriverTrackMapNewFragment.getDriverMarker(fragment).setVisible(false);
                    } else {
                        OpenOrderDriverTrackMapNewFragment.getDriverMarker(fragment).setVisible(true);
                    }
                }
            }
        }
    }
