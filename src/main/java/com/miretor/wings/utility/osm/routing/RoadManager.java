package com.miretor.wings.utility.osm.routing;

import android.graphics.Color;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Polyline;

import java.util.ArrayList;

/**
 * Fetches a road between waypoints and turns it into a map overlay.
 */
public abstract class RoadManager {

    /**
     * Blocks on the network: call it off the main thread.
     */
    public abstract Road getRoad(ArrayList<GeoPoint> waypoints);

    public static Polyline buildRoadOverlay(Road road) {
        Polyline polyline = new Polyline();
        polyline.setPoints(road.routePoints);
        polyline.getOutlinePaint().setColor(Color.parseColor("#3675A8"));
        polyline.getOutlinePaint().setStrokeWidth(10.0f);
        return polyline;
    }
}
