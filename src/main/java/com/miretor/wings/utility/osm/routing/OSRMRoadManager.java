package com.miretor.wings.utility.osm.routing;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Client of the OSRM routing web service: asks for the driving route through the waypoints and
 * reads its full geometry.
 */
public class OSRMRoadManager extends RoadManager {
    private static String serviceUrl = "https://router.project-osrm.org/route/v1/driving/";
    private static final OkHttpClient httpClient = new OkHttpClient();

    private final String userAgent;

    /** The routing service's route URL, up to the waypoints (a local stand-in's under test). */
    public static void setServiceUrl(String url) {
        serviceUrl = url;
    }

    public OSRMRoadManager(Context context, String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Longitude comes first: two waypoints give
     * ".../driving/55.270000,25.200000;55.300000,25.250000?overview=full&geometries=geojson".
     */
    private String buildUrl(ArrayList<GeoPoint> waypoints) {
        StringBuilder url = new StringBuilder(serviceUrl);
        for (int i = 0; i < waypoints.size(); i++) {
            if (i > 0) {
                url.append(';');
            }
            GeoPoint point = waypoints.get(i);
            url.append(String.format(Locale.US, "%.6f,%.6f", point.getLongitude(), point.getLatitude()));
        }
        url.append("?overview=full&geometries=geojson");
        return url.toString();
    }

    /**
     * Never throws: on any failure the road is the straight line through the waypoints.
     */
    @Override
    public Road getRoad(ArrayList<GeoPoint> waypoints) {
        Request request = new Request.Builder()
                .url(buildUrl(waypoints))
                .header("User-Agent", userAgent)
                .build();
        try (Response response = httpClient.newCall(request).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                JSONObject json = new JSONObject(response.body().string());
                if ("Ok".equals(json.optString("code"))) {
                    JSONArray coordinates = json.getJSONArray("routes").getJSONObject(0)
                            .getJSONObject("geometry").getJSONArray("coordinates");
                    ArrayList<GeoPoint> points = new ArrayList<>(coordinates.length());
                    for (int i = 0; i < coordinates.length(); i++) {
                        JSONArray lonLat = coordinates.getJSONArray(i);
                        points.add(new GeoPoint(lonLat.getDouble(1), lonLat.getDouble(0)));
                    }
                    return new Road(points);
                }
            }
        } catch (Exception e) {
            Log.e("OSRMRoadManager", "route request failed", e);
        }
        return new Road(new ArrayList<>(waypoints));
    }
}
