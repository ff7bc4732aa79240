package com.miretor.wings.ui.order.details;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.Marker;

// Rotates the marker from startRotation towards endRotation, one frame every 16 ms.
class OpenOrderDriverTrackMapFragment$3 implements Runnable {
    Handler handler;
    long startTime;
    Interpolator interpolator;
    float endRotation;
    float startRotation;
    Marker marker;

    /**
     * Blends the rotation by the time fraction over 1555 ms; with linear timing, at about 777 ms
     * it is halfway. Reposts until the fraction reaches 1.
     */
    @Override
    public void run() {
        long elapsed = SystemClock.uptimeMillis() - startTime;
        float fraction = interpolator.getInterpolation(elapsed / 1555.0F);
        float rotation = endRotation * fraction + (1.0F - fraction) * startRotation;
        marker.setRotation(-rotation > 180.0F ? rotation + 360.0F : rotation);
        if (fraction < 1.0) {
            handler.postDelayed(this, 16L);
        }
    }
}
