package com.miretor.wings.ui.order.details;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.Marker;

    class OpenOrderDriverTrackMapNewFragment$4 implements Runnable {
        long startTime;
        float startRotation;
        Marker marker;
        Handler handler;
        Interpolator interpolator;
        float rotationDelta;

        /**
         * Rotation animation. It reposts itself every 16 ms until the interpolated progress
         * reaches 1.
         */
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            // Progress goes from 0 at startTime to 1 after 1555 ms.
            float t = interpolator.getInterpolation(elapsed / 1555.0f);

            // Example: startRotation 0, rotationDelta 90 and t 0.5 give 45.
            float newRotation = startRotation * (1 - t) + rotationDelta * t;

            if (-newRotation > 180) {
                marker.setRotation(newRotation + 360);
            } else {
                marker.setRotation(newRotation);
            }

            if (t < 1.0) {
                // Post again 16ms later (60 FPS)
                handler.postDelayed(this, 16);
            }
        }
    }
