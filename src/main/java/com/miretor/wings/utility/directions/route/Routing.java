package com.miretor.wings.utility.directions.route;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

public class Routing extends AbstractRouting<LatLng> {
    public Routing(TravelMode mode) {
        super(mode);
    }
    @Override
    protected String constructUrl(LatLng... place) {
        // Needs at least two places; fewer throws ArrayIndexOutOfBoundsException, and extra places
        // are ignored.
        LatLng pointFrom = place[0];
        LatLng pointTo = place[1];

        StringBuffer urlString = new StringBuffer();

        urlString.append("https://api.openrouteservice.org/v2/directions/driving-car?api_key=YOUR_API_KEY");

        urlString.append("&start=");// from
        // The service reads each point as longitude then latitude, e.g. "&start=55.27,25.2".
        urlString.append(pointFrom.longitude);
        urlString.append(',');
        urlString.append(pointFrom.latitude);

        urlString.append("&end=");
        urlString.append(pointTo.longitude);
        urlString.append(',');
        urlString.append(pointTo.latitude);

        // the API key is masked so it does not end up in the log
        Log.e("Routing -URL ", "" + urlString.toString().replaceFirst("api_key=[^&]*", "api_key=***"));

        return urlString.toString();
    }
}
