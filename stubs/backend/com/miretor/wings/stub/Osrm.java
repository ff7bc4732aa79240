package com.miretor.wings.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local stand-in of the OSRM routing web service that the app's OSRMRoadManager asks
 * ({@code GET /route/v1/driving/lon,lat;lon,lat…?overview=full&geometries=geojson}), on loopback
 * over plain HTTP. Its roads run on a grid: from each waypoint east or west along the latitude,
 * then north or south to the next one, so a route is the waypoints with one corner between each
 * pair. It answers OSRM's shape: {@code code}, {@code routes[{geometry{type,coordinates[[lon,lat]]},
 * distance (m), duration (s at 40 km/h)}]}, {@code waypoints}.
 *
 * <pre>
 *   Osrm osrm = Osrm.start();
 *   OSRMRoadManager.setServiceUrl(osrm.url());   // "http://127.0.0.1:PORT/route/v1/driving/"
 *   osrm.close();
 * </pre>
 */
public final class Osrm implements AutoCloseable {

    private static final Pattern ROUTE = Pattern.compile("/route/v1/driving/(.+)");
    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();

    private Osrm(HttpServer server) {
        this.server = server;
    }

    public static Osrm start() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            Osrm osrm = new Osrm(server);
            server.createContext("/", osrm::handle);
            server.start();
            return osrm;
        } catch (IOException e) {
            throw new IllegalStateException("OSRM stand-in failed to start", e);
        }
    }

    /** The service URL the route requests start with. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/route/v1/driving/";
    }

    /** The request paths answered so far. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        synchronized (this) {
            requests.add(path);
        }
        int status = 200;
        JSONObject reply;
        try {
            Matcher m = ROUTE.matcher(path);
            List<double[]> points = new ArrayList<>();
            if (m.matches()) {
                for (String pair : m.group(1).split(";")) {
                    String[] lonLat = pair.split(",");
                    points.add(new double[] {Double.parseDouble(lonLat[0]), Double.parseDouble(lonLat[1])});
                }
            }
            if (points.size() < 2) {
                status = 400;
                reply = new JSONObject().put("code", "InvalidQuery").put("message", "Two or more lon,lat points are needed");
            } else {
                reply = route(points);
            }
        } catch (RuntimeException | JSONException e) {
            status = 400;
            reply = new JSONObject();
            try {
                reply.put("code", "InvalidQuery").put("message", String.valueOf(e.getMessage()));
            } catch (JSONException ignored) {
                // a fixed message always fits
            }
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static JSONObject route(List<double[]> points) throws JSONException {
        JSONArray coordinates = new JSONArray();
        JSONArray waypoints = new JSONArray();
        double meters = 0;
        double[] previous = null;
        for (double[] p : points) {
            if (previous != null) {
                double[] corner = {p[0], previous[1]};
                coordinates.put(lonLat(corner));
                meters += distance(previous, corner) + distance(corner, p);
            }
            coordinates.put(lonLat(p));
            waypoints.put(new JSONObject().put("location", lonLat(p)).put("name", ""));
            previous = p;
        }
        JSONObject geometry = new JSONObject().put("type", "LineString").put("coordinates", coordinates);
        JSONObject route = new JSONObject().put("geometry", geometry).put("distance", Math.round(meters * 10) / 10.0)
                .put("duration", Math.round(meters / (40_000 / 3600.0) * 10) / 10.0).put("weight_name", "routability");
        return new JSONObject().put("code", "Ok").put("routes", new JSONArray().put(route)).put("waypoints", waypoints);
    }

    private static JSONArray lonLat(double[] p) throws JSONException {
        return new JSONArray().put(p[0]).put(p[1]);
    }

    /** Great-circle distance in m between two lon,lat points. */
    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[1] - a[1]);
        double dLon = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a[1]))
                * Math.cos(Math.toRadians(b[1])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
