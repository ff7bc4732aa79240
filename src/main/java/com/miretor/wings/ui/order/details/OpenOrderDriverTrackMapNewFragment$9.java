package com.miretor.wings.ui.order.details;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Marker;

    /**
     * Every drag callback moves the marker 0.00015° north and redraws. At about 111 km per degree
     * that is roughly 17 m. The shift adds up with each callback.
     */
    class OpenOrderDriverTrackMapNewFragment$9 implements Marker.OnMarkerDragListener {
        OpenOrderDriverTrackMapNewFragment fragment;

        public void onMarkerDrag(Marker marker) {
            marker.setPosition(new GeoPoint(
                    marker.getPosition().getLatitude() + .00015,
                    marker.getPosition().getLongitude()
            ));
            fragment.mapView.invalidate();
        }

        public void onMarkerDragEnd(Marker marker) {
            marker.setPosition(new GeoPoint(
                    marker.getPosition().getLatitude() + .00015,
                    marker.getPosition().getLongitude()
            ));
            fragment.mapView.invalidate();
        }

        public void onMarkerDragStart(Marker marker) {
            marker.setPosition(new GeoPoint(
                    marker.getPosition().getLatitude() + .00015,
                    marker.getPosition().getLongitude()
            ));
            fragment.mapView.invalidate();
        }
    }
