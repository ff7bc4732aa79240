/*
 * Shows a delivery order on an osmdroid map and keeps the driver's position current. newInstance
 * stores the order in the arguments, and onAttach reads it back. onCreateView calls setupMap,
 * which starts the first refresh once a last known device location arrives. onViewCreated binds
 * the status views and starts a Timer that calls refreshDriverTracking every 10 seconds. Each
 * refresh fetches the driver location in an authenticated background task, clears old markers and
 * routes, asks OSRM on a worker thread for a road to the pickup or drop-off point, then places
 * markers on the main thread. The fields driverLatLng, senderLatLng and the mapView overlay list
 * are written from both worker and main threads.
 */
package com.miretor.wings.ui.order.details;

import org.osmdroid.views.overlay.Marker;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.awsal.customer.R;
import com.miretor.wings.accounts.AuthenticatedUserTask;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.MySupportMapFragment;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.miretor.wings.utility.osm.routing.OSRMRoadManager;
import com.miretor.wings.utility.osm.routing.RoadManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.ScaleBarOverlay;

/**
 * A dialog fragment that holds the tracking map. Create it through newInstance so that onAttach
 * finds the "order" argument.
 */
public class OpenOrderDriverTrackMapNewFragment extends DialogFragment implements OnMapReadyCallback {
    /**
     * A Google Maps marker, which getDriverMarker hands to MoveDriverMarker. It is separate from
     * the osmdroid markers drawn on mapView.
     */
    private com.google.android.gms.maps.model.Marker driverMarker;
    private com.google.android.gms.maps.model.Marker previousDriverMarker;
    private OrderNew order;
    /**
     * The latest position returned by the server. It stays null until the first successful fetch.
     */
    private LatLng driverLatLng;

    private TextView orderStatusNameView;
    private TextView orderDistanceView;
    private TextView historyTitleView;
    private LinearLayout titleOrderStatusLayout;

    private float zoomLevel;
    private boolean isCameraFollowing;
    /**
     * The end point of the driver's route, chosen from the order status in refreshDriverTracking:
     * the sender address while ACCEPTED or ON_PICK_UP, the recipient address while
     * OUT_FOR_DELIVERY or ARRIVED_TO_DELIVERY_ADDRESS. Any other status leaves it unchanged, so it
     * is null if none of these has been seen.
     */
    private LatLng senderLatLng;
    /**
     * The driver position from before the current fetch. On the first success it is set equal to
     * driverLatLng.
     */
    private LatLng lastDriverLatLng;
    private List pendingRoutes;
    /**
     * Non-null once scheduled, so a second onViewCreated on the same instance does not start a
     * second timer.
     */
    private OpenOrderDriverTrackMapNewFragment.MyTimerTask refreshTimerTask;
    MapView mapView;
    Location currentLocation;

    /**
     * Sent to OSRMRoadManager with every routing request.
     */
    String userAgent = "com.example.customer";

    public OpenOrderDriverTrackMapNewFragment() {
    }


    /**
     * Builds the osmdroid map at zoom 11 and adds a tap receiver and a scale bar. If no location
     * permission is granted it returns before these overlays, and the first refresh then comes
     * only from the timer.
     */
    private void setupMap(View rootView) {
        Context context = getActivity().getApplicationContext();
        // osmdroid's global configuration is loaded from the default shared preferences before the
        // MapView is used.
        Configuration.getInstance().load(context, PreferenceManager.getDefaultSharedPreferences(context));
        mapView = rootView.findViewById(R.id.osmap);
        mapView.setTileSource(TileSourceFactory.MAPNIK);
        mapView.setBuiltInZoomControls(true);
        mapView.setMultiTouchControls(true);
        FragmentActivity activity;
        activity = getActivity();

        mapView.setMultiTouchControls(true);
        IMapController mapController = mapView.getController();
        mapController.setZoom(11.0);

        FusedLocationProviderClient fusedLocationClient;
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);

        // It bails out only when both permissions are missing, so either fine or coarse is enough.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without a location permission no overlays are added
            return;
        }

        // getLastLocation can yield null when the device has no fix. Nothing happens then, and
        // tracking first appears on the timer's first run, 10 seconds after onViewCreated.
        fusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {

                if (location != null) {
                    currentLocation = location;
                    GeoPoint startPoint = new GeoPoint(currentLocation.getLatitude(), currentLocation.getLongitude());
                    mapController.setZoom(11.0);
                    updateStatusView();
                    refreshDriverTracking();
                }
            }
        });
        // A single tap copies its coordinates into currentLocation. Before any location has
        // arrived, currentLocation is null, and the caught NullPointerException just returns
        // false. Both handlers return false, so the tap is not consumed.
        MapEventsReceiver mapEventsReceiver = new MapEventsReceiver() {

            public boolean longPressHelper(GeoPoint p) {
                return false;
            }

            public boolean singleTapConfirmedHelper(GeoPoint p) {
                try {
                    currentLocation.setLatitude(p.getLatitude());
                    currentLocation.setLongitude(p.getLongitude());
                } catch (NullPointerException error) {
                    return false;
                }
                return false;
            }
        };

        // clearTrackingOverlays removes only Marker and Polyline overlays, so this event overlay
        // and the scale bar survive every refresh.
        MapEventsOverlay cLocation = new MapEventsOverlay(getActivity(), mapEventsReceiver);
        mapView.getOverlays().add(cLocation);

        Context ctx = getActivity();
        ScaleBarOverlay mScaleBarOverlay = new ScaleBarOverlay(mapView);
        mScaleBarOverlay.setCentred(true);
        mapView.setMultiTouchControls(true);
        mapView.getOverlays().add(mScaleBarOverlay);
        mapView.invalidate();
    }


    /**
     * Opens the order history screen and passes the current order under the "order" extra.
     */
    private void openOrderHistory(View rootView) {
        Intent intent = new Intent(getActivity(), OrderHistoryActivityNew.class);
        intent.putExtra("order", order);
        startActivity(intent);
    }

    /**
     * Fetches a two-point road from origin to destination and adds it as a polyline. It must run
     * off the main thread because getRoad makes a network request, and the redraw is posted to the
     * handler's looper.
     */
    private void drawRoute(LatLng origin, LatLng destination, Handler handler) {
        RoadManager roadManager = new OSRMRoadManager(getActivity(), userAgent);

        ArrayList<GeoPoint> waypoints = new ArrayList<>();
        waypoints.add(new GeoPoint(origin.latitude, origin.longitude));
        waypoints.add(new GeoPoint(destination.latitude, destination.longitude));

        Polyline roadOverlay = RoadManager.buildRoadOverlay(roadManager.getRoad(waypoints));

        mapView.getOverlays().add(roadOverlay);
        handler.post(() -> invalidateMap());
    }


    /**
     * Stores the order under "order", the key that onAttach reads. The order travels as a
     * Serializable in the Bundle.
     */
    public static OpenOrderDriverTrackMapNewFragment newInstance(OrderNew order) {
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        OpenOrderDriverTrackMapNewFragment fragment = new OpenOrderDriverTrackMapNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picks the route target by status, then fetches the driver location in the background.
     * Success redraws the driver, target marker and route. Failure falls back to the static
     * sender-to-recipient view. It is called from the location callback and from the timer thread.
     */
    private void refreshDriverTracking() {
        if (order.getStatus() == OrderStatus.ACCEPTED || order.getStatus() == OrderStatus.ON_PICK_UP) {
            senderLatLng = new LatLng(order.getSenderAddres().getLat(), order.getSenderAddres().getLon());
        } else if (order.getStatus() == OrderStatus.OUT_FOR_DELIVERY || order.getStatus() == OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS) {
            senderLatLng = new LatLng(getDropOffPlace().getLat(), getDropOffPlace().getLon());
        }

        // Keeps the previous position before the fetch overwrites driverLatLng.
        if (driverLatLng != null) lastDriverLatLng = driverLatLng;

        new AuthenticatedUserTask<LatLng>(getActivity()) {
            @Override
            protected LatLng doInBackgroundWithAccount(Account authenticatedAccount) {
                // Runs in the background with the signed-in account, asking the user service for
                // this order's driver.
                return userService.getDriverLocation(order.getId());
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                clearTrackingOverlays();
                placeMarkersFor(null);
                if (e instanceof RequestException) {
                    if (((RequestException) e).getStatus() == 401) {
                        getActivity().finish();
                    } else {
                        ToastUtils.showToast(getActivity(), e.getMessage());
                    }
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showToast(getActivity(), R.string.no_internet_con);
                }
            }

            @Override
            protected void onSuccess(LatLng latLng) {
                super.onSuccess(latLng);
                // A null response leaves the map as it was.
                if (latLng == null) return;
                driverLatLng = latLng;


                if (lastDriverLatLng == null) lastDriverLatLng = driverLatLng;

                // Clearing first keeps the markers and routes from piling up across refreshes that
                // come every 10 seconds.
                clearTrackingOverlays();
                // With no route target, only the driver marker and the status-based marker are
                // drawn.
                if (senderLatLng == null) {
                    placeMarkersFor(driverLatLng);
                    return;
                }


                // Each refresh makes its own single-thread executor. Calling shutdown right after
                // execute still lets the queued task run, then ends the thread.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                Handler handler = new Handler(Looper.getMainLooper());
                executor.execute(() -> {


                    RoadManager roadManager = new OSRMRoadManager(getActivity(), userAgent);

                    ArrayList<GeoPoint> waypoints = new ArrayList<>();
                    waypoints.add(new GeoPoint(driverLatLng.latitude, driverLatLng.longitude));
                    waypoints.add(new GeoPoint(senderLatLng.latitude, senderLatLng.longitude));

                    Polyline roadOverlay = RoadManager.buildRoadOverlay(roadManager.getRoad(waypoints));

                    mapView.getOverlays().add(roadOverlay);
                    // Markers are added on the main thread after the route polyline, so they are
                    // drawn above it.
                    handler.post(() -> {
                        mapView.invalidate();
                        placeMarkersFor(driverLatLng);
                    });
                });
                executor.shutdown();
            }
        }.execute();
    }

    /**
     * With a position, it draws the car marker plus either the pickup or the drop-off marker,
     * chosen by status, and centres on the driver. With null, it draws the sender and recipient
     * markers and a route between them. It never removes overlays itself, so callers clear first.
     */
    private void placeMarkersFor(LatLng latLng) {

        if (latLng != null) {
            if (driverMarker != null) {
                // Keeps the old Google marker reference before a new driver marker is drawn.
                previousDriverMarker = driverMarker;
            }

            Marker driverMarker = new Marker(mapView);

            driverMarker.setPosition(new GeoPoint(
                    latLng.latitude,
                    latLng.longitude
            ));
            driverMarker.setAnchor(0.5f, 1.0f);

            driverMarker.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.map_car, null));
            driverMarker.setDraggable(true);

            driverMarker.setTitle("pinpoint");


            mapView.getOverlays().add(driverMarker);


            // Re-sets the senderLatLng field to the pickup point, the same value
            // refreshDriverTracking picks for these statuses.
            if (order.getStatus() == OrderStatus.ACCEPTED || order.getStatus() == OrderStatus.ON_PICK_UP) {

                senderLatLng = new LatLng(order.getSenderAddres().getLat(), order.getSenderAddres().getLon());

                Marker pickupMarker = new Marker(mapView);

                pickupMarker.setPosition(new GeoPoint(
                        senderLatLng.latitude,
                        senderLatLng.longitude
                ));
                pickupMarker.setAnchor(0.5f, 1.0f);

                pickupMarker.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.mapicon, null));
                pickupMarker.setDraggable(true);

                pickupMarker.setTitle("pinpoint");


                mapView.getOverlays().add(pickupMarker);

                // Centring uses the driver position, not the pickup point.
                mapView.getController().setCenter(new GeoPoint(latLng.latitude, latLng.longitude));
                mapView.invalidate();

            } else if (order.getStatus() == OrderStatus.OUT_FOR_DELIVERY || order.getStatus() == OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS) {
                // getDropOffPlace is null when the order is null, or when the order has no
                // recipient address.
                if (getDropOffPlace() != null) {
                    LatLng deliveryLatLng = new LatLng(getDropOffPlace().getLat(), getDropOffPlace().getLon());

                    Marker deliveryMarker = new Marker(mapView);

                    deliveryMarker.setPosition(new GeoPoint(
                            deliveryLatLng.latitude,
                            deliveryLatLng.longitude
                    ));
                    deliveryMarker.setAnchor(0.5f, 1.0f);

                    deliveryMarker.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.map_destination_pin, null));
                    deliveryMarker.setDraggable(true);

                    deliveryMarker.setTitle("pinpoint");


                    mapView.getOverlays().add(deliveryMarker);


                    mapView.getController().setCenter(new GeoPoint(latLng.latitude, latLng.longitude));
                    mapView.invalidate();
                } else {
                    // If no dropoff place, ensure driver marker is visible
                    mapView.getController().setCenter(new GeoPoint(latLng.latitude, latLng.longitude));
                    mapView.invalidate();
                }
            }
        } else {
            // This local shadows the senderLatLng field, so the fallback view leaves the field
            // untouched.
            LatLng senderLatLng = new LatLng(order.getSenderAddres().getLat(), order.getSenderAddres().getLon());
            LatLng recipientLatLng = new LatLng(order.getRecipientAddress().getLat(), order.getRecipientAddress().getLon());
            Marker pickupMarker = new Marker(mapView);

            pickupMarker.setPosition(new GeoPoint(
                    senderLatLng.latitude,
                    senderLatLng.longitude
            ));
            pickupMarker.setAnchor(0.5f, 1.0f);

            pickupMarker.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.mapicon, null));
            pickupMarker.setDraggable(true);

            pickupMarker.setTitle("pinpoint");
            // Returns false so the tap is not consumed.
            pickupMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                public boolean onMarkerClick(Marker marker, MapView mapView) {
                    return false;
                }
            });


            mapView.getOverlays().add(pickupMarker);


            Marker deliveryMarker = new Marker(mapView);

            deliveryMarker.setPosition(new GeoPoint(
                    recipientLatLng.latitude,
                    recipientLatLng.longitude
            ));
            deliveryMarker.setAnchor(0.5f, 1.0f);

            deliveryMarker.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.map_destination_pin, null));
            deliveryMarker.setDraggable(true);

            deliveryMarker.setTitle("pinpoint");
            deliveryMarker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                public boolean onMarkerClick(Marker marker, MapView mapView) {
                    return false;
                }
            });


            mapView.getOverlays().add(deliveryMarker);


            // The sender-to-recipient road is fetched off the main thread, because placeMarkersFor
            // runs on the main thread here.
            drawRouteInBackground(senderLatLng, recipientLatLng);
        }
    }

    /**
     * Runs drawRoute on a throwaway single-thread executor, and passes a main-looper handler so
     * the redraw happens on the UI thread.
     */
    private void drawRouteInBackground(LatLng origin, LatLng destination) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            drawRoute(origin, destination, handler);
        });
        executor.shutdown();
    }

    /**
     * Runs on the Timer's background thread. Once hasActivity reports false it cancels itself,
     * which stops further refreshes.
     */
    class MyTimerTask extends TimerTask {

        public void run() {
            if (hasActivity()) {
                refreshDriverTracking();
            } else {
                cancel();
            }
        }
    }


    @Override
    public void onMapReady(final GoogleMap googleMap) {

    }

    /**
     * Reads the order from the arguments. It requires arguments to exist, which newInstance
     * guarantees.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle extras = getArguments();
        order = (OrderNew) extras.getSerializable("order");
    }

    /**
     * Inflates the layout and sets up the map before onViewCreated binds the status views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.open_order_map_view, container, false);

        setupMap(rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        historyTitleView = view.findViewById(R.id.viewHistoryTitle);
        orderStatusNameView = view.findViewById(R.id.orderStatusNameId);
        orderDistanceView = view.findViewById(R.id.orderDistanceId);
        titleOrderStatusLayout = view.findViewById(R.id.titleOrderStatusId);
        // 11 matches the zoom set in setupMap.
        zoomLevel = 11f;
        isCameraFollowing = true;
        orderStatusNameView.setOnClickListener(v ->
                openOrderHistory(v)
        );

        pendingRoutes = new ArrayList<>();

        if (refreshTimerTask == null) {
            refreshTimerTask = new OpenOrderDriverTrackMapNewFragment.MyTimerTask();
            // The first refresh runs 10 s after scheduling, then every 10 s.
            new Timer().schedule(refreshTimerTask, 10000L, 10000L);
        }

        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", orderStatusNameView, orderDistanceView, historyTitleView);

        // The status views are bound here, and again when a device location arrives in setupMap.
        updateStatusView();
    }

    /**
     * A static accessor that gives MoveDriverMarker the fragment's Google Maps driver marker.
     */
    static com.google.android.gms.maps.model.Marker getDriverMarker(OpenOrderDriverTrackMapNewFragment fragment) {
        return fragment.driverMarker;
    }

    private void updateStatusView() {
        OrderUtil.bindOrderStatus(getActivity(), order, orderStatusNameView, titleOrderStatusLayout);
    }

    private void invalidateMap() {
        mapView.invalidate();
    }

    /**
     * Walks the list backwards so that removing index i never shifts the entries still to be
     * checked. For [events, scale, marker, polyline] it removes index 3, then index 2, and leaves
     * the first two.
     */
    private void clearTrackingOverlays() {
        List<Overlay> overlays = mapView.getOverlays();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof Marker || overlays.get(i) instanceof Polyline) {
                overlays.remove(i);
            }
        }
    }

    private MySupportMapFragment getMapFragment() {
        return null;
    }

    /**
     * Returns the recipient address, or null when no order is loaded.
     */
    public AddressBook getDropOffPlace() {
        if (order != null) {
            return order.getRecipientAddress();
        }
        return null;
    }

    /**
     * Animates a marker's rotation over 1555 ms. It reposts itself every 16 ms until the
     * interpolated fraction reaches 1. rotationDelta acts as the end angle: at t = 1 the result is
     * rotationDelta itself.
     */
    static class RotateMarker implements Runnable {
        long startTime;
        float startRotation;
        com.google.android.gms.maps.model.Marker marker;
        Handler handler;
        Interpolator interpolator;
        float rotationDelta;

        public void run() {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            float t = interpolator.getInterpolation(elapsed / 1555.0f);

            float newRotation = startRotation * (1 - t) + rotationDelta * t;

            // Angles below -180 are wrapped by adding 360. For example, an end angle of -200 is
            // set as 160.
            if (-newRotation > 180) {
                marker.setRotation(newRotation + 360);
            } else {
                marker.setRotation(newRotation);
            }

            if (t < 1.0) {
                // Post again 16ms later (60 FPS)
                handler.postDelayed(this, 16);
            }
        }
    }

    /**
     * Moves the driver marker linearly from fromLatLng to toLatLng over 5000 ms. Halfway (t = 0.5)
     * from (10, 20) to (12, 24) it sits at (11, 22). At the end it hides the marker if
     * keepCentered is set and shows it otherwise. It does nothing when fromLatLng is null.
     */
    static class MoveDriverMarker implements Runnable {
        long startTime;
        LatLng toLatLng;
        LatLng fromLatLng;
        boolean keepCentered;
        Handler handler;
        Interpolator interpolator;
        OpenOrderDriverTrackMapNewFragment fragment;

        public void run() {

            if (fromLatLng != null) {
                long elapsed = SystemClock.uptimeMillis() - startTime;
                // Past 5000 ms the input to the interpolator exceeds 1. The interpolator's output
                // decides when t reaches 1 and the loop stops.
                float t = interpolator.getInterpolation((float) elapsed / 5000.0f);

                double lng = t * toLatLng.longitude + (1 - t) * fromLatLng.longitude;
                double lat = t * toLatLng.latitude + (1 - t) * fromLatLng.latitude;

                // The driver marker must be non-null here, because getDriverMarker returns the
                // field as it is.
                OpenOrderDriverTrackMapNewFragment.getDriverMarker(fragment).setPosition(new LatLng(lat, lng));

                if (t < 1.0) {
                    // Post again 16ms later (60 FPS)
                    handler.postDelayed(this, 16);
                } else {
                    if (keepCentered) {
                        OpenOrderDriverTrackMapNewFragment.getDriverMarker(fragment).setVisible(false);
                    } else {
                        OpenOrderDriverTrackMapNewFragment.getDriverMarker(fragment).setVisible(true);
                    }
                }
            }
        }
    }

    /**
     * A click listener that returns false, so taps on the marker are not consumed.
     */
    static class IgnoreMarkerClick implements Marker.OnMarkerClickListener {
        IgnoreMarkerClick() {
        }

        public boolean onMarkerClick(Marker marker, MapView mapView) {
            return false;
        }
    }

    /**
     * Shifts a dragged marker 0.00015 degrees north on every drag callback, roughly 17 m each
     * time. The shifts add up over a drag, and the fragment field must be set before any callback.
     */
    static class NudgeMarkerOnDrag implements Marker.OnMarkerDragListener {
        OpenOrderDriverTrackMapNewFragment fragment;

        /**
         * Repeated for every move during the drag, so ten callbacks push the marker about 0.0015
         * degrees north of where the finger is.
         */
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
}
