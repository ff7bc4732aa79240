/*
 * Callback interface for routing progress: start, success with polyline options and a route, or
 * cancellation.
 */
package com.miretor.wings.utility.directions.route;

import com.google.android.gms.maps.model.PolylineOptions;

public interface RoutingListener {
    public void onRoutingSuccess(PolylineOptions mPolyOptions, Route route);

    public void onRoutingCancelled();

    public void onRoutingStart();
}
