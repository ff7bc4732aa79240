package com.miretor.wings.ui.order.details;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

    class OpenOrderDriverTrackMapNewFragment$8 implements Marker.OnMarkerClickListener {
        OpenOrderDriverTrackMapNewFragment$8() {
        }

        /**
         * Returns false, so the tap is not consumed.
         */
        public boolean onMarkerClick(Marker marker, MapView mapView) {
            return false;
        }
    }
