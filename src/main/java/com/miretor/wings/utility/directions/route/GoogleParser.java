/*
 * Reads a routing response from the feed URL passed to the constructor and turns its GeoJSON
 * geometry into a Route. parseRoute reads the whole stream through readStream. It then takes the
 * coordinate array of the first feature and adds each entry to the Route as a LatLng point. A
 * missing stream or any JSON error gives null. Only the Route's point list is filled in.
 */
package com.miretor.wings.utility.directions.route;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleParser extends XMLParser implements Parser {
    public GoogleParser(String feedUrl) {
        super(feedUrl);
    }

    /**
     * Returns null only for a null stream. If a read fails, the text read so far is returned, and
     * the stream is closed in every case.
     */
    private static String readStream(InputStream in) {
        BufferedReader reader = null;
        if (in == null) {
            return null;
        }

        reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no separator, which does not affect JSON parsing.
                sb.append(line);
            }
        } catch (IOException e) {
            Log.e("Routing Error:", e.getMessage());
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                Log.e("Routing Error;", e.getMessage());
            }
        }
        return sb.toString();
    }

    public Route parseRoute() {
        InputStream in = getInputStream();
        String result = readStream(in);

        // A null result means no stream was available, so no Route is built.
        if (result == null) {
            return null;
        }
        Log.e("Routing -Response: ", result + "");
        Route route = new Route();
        Segment segment = new Segment();

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            // Only the first feature is used; an empty features array throws JSONException, which
            // is caught below and gives null.
            JSONObject geometry = jsonObject.getJSONArray("features").getJSONObject(0).getJSONObject("geometry");

            JSONArray geometryPoints = geometry.getJSONArray("coordinates");
            for (int i = 0, l = geometryPoints.length(); i < l; i++) {
                JSONArray points = geometryPoints.getJSONArray(i);
                // GeoJSON coordinates are [longitude, latitude]; any further elements are ignored.
                LatLng p = new LatLng(points.getDouble(1), points.getDouble(0));
                route.addPoint(p);
            }

            Log.e("Routing - return", route.getPoints().size() + "");
            return route;

        } catch (JSONException e) {
            // Any JSON error gives null, so callers never get a partly built route.
            Log.e("Routing Error-", e.getMessage());
            return null;
        }

    }

}
