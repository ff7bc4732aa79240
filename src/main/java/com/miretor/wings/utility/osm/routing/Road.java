package com.miretor.wings.utility.osm.routing;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;

/**
 * The points of a route between waypoints.
 */
public class Road {
    public final ArrayList<GeoPoint> routePoints;

    Road(ArrayList<GeoPoint> routePoints) {
        this.routePoints = routePoints;
    }
}
