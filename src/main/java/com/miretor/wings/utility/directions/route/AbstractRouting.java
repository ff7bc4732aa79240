package com.miretor.wings.utility.directions.route;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Fetches a route for the given points off the main thread and reports it to the listener as a
 * polyline. A route that cannot be fetched or parsed is reported as cancelled.
 */
public abstract class AbstractRouting<T> extends AsyncTask<T, Void, Route> {

    public enum TravelMode {
        DRIVING
    }

    protected TravelMode travelMode;
    private RoutingListener listener;

    public AbstractRouting(TravelMode mode) {
        this.travelMode = mode;
    }

    public void setListener(RoutingListener listener) {
        this.listener = listener;
    }

    protected abstract String constructUrl(T... points);

    @Override
    protected void onPreExecute() {
        if (listener != null)
            listener.onRoutingStart();
    }

    @Override
    protected Route doInBackground(T... points) {
        return new GoogleParser(constructUrl(points)).parseRoute();
    }

    @Override
    protected void onPostExecute(Route route) {
        if (listener == null)
            return;
        if (route == null) {
            listener.onRoutingCancelled();
        } else {
            PolylineOptions options = new PolylineOptions().addAll(route.getPoints());
            listener.onRoutingSuccess(options, route);
        }
    }
}
