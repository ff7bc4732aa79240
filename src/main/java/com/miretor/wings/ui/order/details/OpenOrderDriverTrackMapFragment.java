/*
 * Shows a live map that follows an order's driver toward the pickup point or the drop-off point,
 * and reloads every ten seconds. When the map is ready, loadDriverLocation fetches the driver's
 * position in the background, asks Routing for a driving route to the current target and writes
 * the distance. It then calls updateMap, which clears the map, redraws the markers and camera,
 * draws the route and slides the driver marker from its last spot. If the location request fails,
 * updateMap(null) shows the pickup and drop-off points with a route between them instead. The
 * timer task, the network callbacks and the map all share the fragment's fields, and updateMap
 * relies on onViewCreated having set markers, zoomLevel and firstLoad.
 */
package com.miretor.wings.ui.order.details;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.awsal.customer.R;
import com.miretor.wings.accounts.AuthenticatedUserTask;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.MySupportMapFragment;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.miretor.wings.utility.directions.route.AbstractRouting;
import com.miretor.wings.utility.directions.route.Route;
import com.miretor.wings.utility.directions.route.Routing;
import com.miretor.wings.utility.directions.route.RoutingListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Meant to be created through newInstance, because onAttach reads the order back out of the
 * arguments bundle.
 */
public class OpenOrderDriverTrackMapFragment extends DialogFragment implements OnMapReadyCallback {

    private GoogleMap googleMap;
    /**
     * Holds the pickup point while the order is ACCEPTED or ON_PICK_UP and the drop-off point
     * while it is OUT_FOR_DELIVERY. For any other status it keeps its earlier value, which is null
     * before the first match.
     */
    private LatLng targetLatLng;
    private LatLng driverLatLng;
    /**
     * The driver position from before the latest fetch. computeBearing uses it to work out the
     * direction of travel.
     */
    private LatLng previousDriverLatLng;
    private Marker driverMarker;
    /**
     * The driver marker from the previous redraw. Its position is where animateMarker starts
     * sliding from.
     */
    private Marker lastMarker;
    /**
     * The last route returned by Routing. drawRoute copies its points into new polylines.
     */
    private PolylineOptions routeOptions;
    private Polyline routePolyline;
    private MyTimerTask refreshTask;
    private List markers;
    private  Order order;
    private LinearLayout titleLayout;
    /**
     * Stays true until the first updateMap call, so the first redraw keeps the default zoom of 11.
     */
    private boolean firstLoad;
    private TextView titleText;
    private TextView statusText;

    private TextView distanceText;
    private float zoomLevel;
    private MySupportMapFragment mapFragment;


    /**
     * Returns the initial great-circle bearing from one point to another, in degrees within [0,
     * 360). If the driver has not moved since the last fetch, it aims at the target instead, so
     * the camera faces the destination. Example: from (0,0) to (0,1), deltaLng is about 0.01745
     * and atan2(0.01745, 0) is pi/2, giving 90.
     */
    private float computeBearing(LatLng from, LatLng to) {
        if (this.driverLatLng.equals(this.previousDriverLatLng)) {
            to = this.targetLatLng;
        }

        double fromLat = from.latitude * 3.14159D / 180.0D;
        double fromLng = from.longitude * 3.14159D / 180.0D;
        double toLat = to.latitude * 3.14159D / 180.0D;
        double deltaLng = to.longitude * 3.14159D / 180.0D - fromLng;
        double angle = Math.atan2(Math.sin(deltaLng) * Math.cos(toLat), Math.cos(fromLat) * Math.sin(toLat) - Math.sin(fromLat) * Math.cos(toLat) * Math.cos(deltaLng));
        float degrees = (float) Math.toDegrees((float) angle);
        // atan2 gives a value between -180 and 180. Adding 360 and taking the remainder maps, for
        // example, -90 to 270, which is due west.
        return (degrees + 360.0F) % 360.0F;
    }
    /**
     * Draws the stored route twice: a narrow light line at zIndex 10 over a wide dark line at
     * zIndex 9, so the route looks outlined. The wide line is drawn second and ends up held in
     * routePolyline, which the next call removes.
     */
    private void drawRoute() {
        if (this.routePolyline != null) {
            this.routePolyline.remove();
        }

        this.routePolyline = null;
        // Draws nothing when there is no route yet or the fragment has no activity.
        if (this.routeOptions != null && this.getActivity() != null) {
            PolylineOptions options;
                options = new PolylineOptions();
                options.color(Color.parseColor("#FF33B5E5"));
                options.width(11.0F);
                options.zIndex(10.0F);
                options.addAll(this.routeOptions.getPoints());
                this.routePolyline = this.googleMap.addPolyline(options);

                options = new PolylineOptions();
                options.color(Color.parseColor("#3675a8"));
                options.width(20.0F);
                options.zIndex(9.0F);
                options.addAll(this.routeOptions.getPoints());
                this.routePolyline = this.googleMap.addPolyline(options);
            this.isDetached();

        }

    }
    /**
     * Opens OrderHistoryActivity with the same order under the "order" extra. It is wired to a tap
     * on the status label.
     */
    private void openOrderHistory(View view) {
        Intent intent = new Intent(this.getActivity(), OrderHistoryActivity.class);
        intent.putExtra("order", this.order);
        this.startActivity(intent);
    }

    /**
     * Puts the order into the arguments as a Serializable under "order", where onAttach reads it
     * back.
     */
    public static OpenOrderDriverTrackMapFragment newInstance(Order order) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        OpenOrderDriverTrackMapFragment fragment = new OpenOrderDriverTrackMapFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs on the Timer's own thread. It posts the reload to the main looper, because the map and
     * the views must be touched from the main thread. hasActivity is checked again inside the
     * post, since the activity can go away between scheduling and running. When there is no
     * activity, the task cancels itself, so it does not run again.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            if (OpenOrderDriverTrackMapFragment.this.hasActivity()) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (OpenOrderDriverTrackMapFragment.this.hasActivity()) {
                        OpenOrderDriverTrackMapFragment.this.loadDriverLocation();
                    }
                });
            } else {
                this.cancel();
            }
        }
    }
    /**
     * Picks the target, remembers the old driver position, then fetches the driver's position
     * through an AuthenticatedUserTask that calls userService.getDriverLocation for this order. A
     * successful result starts a routing request, and that request ends in updateMap.
     */
    private void loadDriverLocation() {
        if (order.getStatus() == OrderStatus.ACCEPTED || order.getStatus() == OrderStatus.ON_PICK_UP) {
            targetLatLng = new LatLng(order.getPickUpPlace().getLatitude(), order.getPickUpPlace().getLongitude());
        } else if (order.getStatus() == OrderStatus.OUT_FOR_DELIVERY && getDropOffPlace() != null) {
            targetLatLng = new LatLng(getDropOffPlace().getLatitude(), getDropOffPlace().getLongitude());
        }

        // Saved before the fetch so computeBearing can compare the old and new positions. On the
        // very first call driverLatLng is null, so onSuccess sets the previous position to the
        // first result.
        if (driverLatLng != null) {
            previousDriverLatLng = driverLatLng;
        }

        (new AuthenticatedUserTask<LatLng>(getActivity()) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // Even on failure, the map falls back to the pickup and drop-off overview before
                // any toast appears.
                updateMap(null);

                if (e instanceof RequestException) {
                    RequestException ex = (RequestException) e;
                    // A 401 response closes the host activity and shows no toast. Other
                    // RequestExceptions show the server's message. I/O failures, including
                    // timeouts, show the no-internet string.
                    if (ex.getStatus() == 401) {
                        OpenOrderDriverTrackMapFragment.this.getActivity().finish();
                        return;
                    }
                    ToastUtils.showSafeToast(OpenOrderDriverTrackMapFragment.this.getActivity(), ex.getMessage());
                    return;
                } else if(e instanceof SocketTimeoutException||e instanceof IOException) {
                    ToastUtils.showSafeToastRes(OpenOrderDriverTrackMapFragment.this.getActivity(), R.string.no_internet_con);
                }
            }

            @Override
            protected void onSuccess(LatLng result) {
                super.onSuccess(result);
                // A null result leaves the map unchanged until the next timer tick.
                if(result != null) {
                    driverLatLng = result;
                    if(previousDriverLatLng == null) {
                        previousDriverLatLng = driverLatLng;
                    }

                    Routing routing = new Routing(AbstractRouting.TravelMode.DRIVING);
                    routing.setListener(new RoutingListener() {
                        @Override
                        public void onRoutingStart() {
                        }

                        @Override
                        public void onRoutingSuccess(PolylineOptions options, Route route) {
                            if(OpenOrderDriverTrackMapFragment.this.getActivity() == null) {
                                return;
                            }

                            // Converts metres to kilometres and rounds down to two decimals. For
                            // example, 12345 m becomes 12.345 and then 12.34, and 999 m becomes
                            // 0.99.
                            double distanceKm = BigDecimal.valueOf(route.getLength()/1000.0)
                                    .setScale(2, RoundingMode.FLOOR).doubleValue();

                            // The label follows the status: distance to pickup for ACCEPTED or
                            // ON_PICK_UP, and distance to drop-off for any other status.
                            if(order.getStatus() == OrderStatus.ON_PICK_UP || order.getStatus() == OrderStatus.ACCEPTED) {
                                distanceText.setText(String.format("%s%s", getString(R.string.distance_to_pickup),
                                        String.format("%s km", distanceKm)));
                            } else {
                                distanceText.setText(String.format("%s%s",getString(R.string.distance_to_drop),
                                        String.format("%s km", distanceKm)));
                            }

                            // The route is stored before updateMap is called, so the drawRoute
                            // call inside updateMap draws this route.
                            routeOptions = options;
                            updateMap(driverLatLng);
                        }

                        @Override
                        public void onRoutingCancelled() {

                        }
                    });
                    routing.execute(driverLatLng, targetLatLng);
                }
            }

            @Override
            protected LatLng doInBackgroundWithAccount(Account account) {
                return userService.getDriverLocation(order.getId());
            }

        }).execute();
    }

    /**
     * Rebuilds the map from scratch on every call. Requires markers to be non-null, which
     * onViewCreated ensures.
     */
    private void updateMap(LatLng driverLocation) {
        if(!markers.isEmpty()) {
            markers.clear();
        } else {
            markers = new ArrayList();
        }

        // After the first load, the current camera zoom is captured so that a user's pinch zoom
        // survives each redraw. Trace: on the first call firstLoad is true, so the flag is cleared
        // and the zoom stays 11. On a later call where the user has zoomed to 15, zoomLevel
        // becomes 15.
        if(!firstLoad && zoomLevel != googleMap.getCameraPosition().zoom) {
            zoomLevel = googleMap.getCameraPosition().zoom;
        } else {
            firstLoad = false;
        }

        // Clearing removes every marker and polyline, including the route, which drawRoute then
        // draws again further down.
        googleMap.clear();
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.setTrafficEnabled(false);
        googleMap.setIndoorEnabled(false);
        googleMap.setBuildingsEnabled(true);

        Marker targetMarker;
        LatLngBounds bounds;
        if (driverLocation != null) {
            // Keeps the previous driver marker so the new one can be animated from where the old
            // one stood. On the first redraw lastMarker becomes the new marker itself, so the
            // slide starts and ends at the same point.
            if (driverMarker != null) {
                lastMarker = driverMarker;
            }

            driverMarker = googleMap.addMarker(new MarkerOptions()
                    .position(driverLocation)
                    .title("Driver")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.cab)));

            markers.add(driverMarker);
            if (lastMarker == null) {
                lastMarker = driverMarker;
            }

            // Only pickup statuses, or OUT_FOR_DELIVERY with a known drop-off location, get a
            // target marker. The bounds below still include targetLatLng in every case.
            if (order.getStatus() == OrderStatus.ACCEPTED || order.getStatus() == OrderStatus.ON_PICK_UP) {
                targetLatLng = new LatLng(order.getPickUpPlace().getLatitude(), order.getPickUpPlace().getLongitude());
                targetMarker = googleMap.addMarker(new MarkerOptions()
                        .position(targetLatLng)
                        .title("Pickup location")
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_me)));
                markers.add(targetMarker);
            } else if (order.getStatus() == OrderStatus.OUT_FOR_DELIVERY) {
                if (getDropOffPlace() != null && !getDropOffPlace().isLocationUnknown()) {
                    LatLng dropOffLatLng = new LatLng(getDropOffPlace().getLatitude(), getDropOffPlace().getLongitude());
                    targetMarker = googleMap.addMarker(new MarkerOptions()
                            .position(dropOffLatLng)
                            .title("Dropoff location")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_dest)));
                    markers.add(targetMarker);
                }
            }

            // Three camera moves happen in order. First, fit the driver and the target into the
            // screen width by 550 px with 30 px padding. Second, centre on the driver. Third, keep
            // that centre but apply the stored zoom, the travel bearing and a 45-degree tilt. The
            // last move replaces the zoom chosen by the fit.
            bounds = new LatLngBounds.Builder()
                    .include(targetLatLng)
                    .include(driverLocation)
                    .build();

            Point screenSize = ApiUtils.getScreenSize(getActivity());
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, screenSize.x, 550, 30));
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(driverLocation));

            CameraPosition cameraPosition = (new CameraPosition.Builder())
                    .target(googleMap.getCameraPosition().target)
                    .zoom(zoomLevel)
                    .bearing(computeBearing(previousDriverLatLng, driverLocation))
                    .tilt(45.0F).build();
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            //load route on map
            drawRoute();

            // Slides the new marker from lastMarker's position to the fetched location over five
            // seconds, which ends well before the next ten-second refresh.
            animateMarker(driverLocation, false);
        } else {
            // Without a driver location, this branch reads the drop-off place straight from the
            // order, with no null or unknown-location check. It then fits both points and asks for
            // a route between them.
            LatLng startLatLng = new LatLng(order.getPickUpPlace().getLatitude(), order.getPickUpPlace().getLongitude());
            LatLng destinationLatLng = new LatLng(order.getDropOffPlace().getLatitude(), order.getDropOffPlace().getLongitude());

            googleMap.addMarker(new MarkerOptions()
                    .position(startLatLng)
                    .snippet("")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_me)));

            googleMap.addMarker(new MarkerOptions()
                    .position(destinationLatLng)
                    .snippet("")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_dest)));
            bounds = new LatLngBounds.Builder()
                    .include(destinationLatLng)
                    .include(startLatLng)
                    .build();
            Point screenSize = ApiUtils.getScreenSize(getActivity());
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, screenSize.x, 550, 30));
            fetchRoute(startLatLng, destinationLatLng);
        }

    }

    /**
     * Requests a driving route between two points and draws it as soon as it arrives. Unlike the
     * driver-route callback, it writes no distance text.
     */
    private void fetchRoute(LatLng startLatLng, LatLng destinationLatLng) {
        Routing routing = new Routing(AbstractRouting.TravelMode.DRIVING);
        routing.setListener(new RoutingListener() {
            @Override
            public void onRoutingStart() {
            }

            @Override
            public void onRoutingSuccess(PolylineOptions options, Route route) {
                 routeOptions = options;
                drawRoute();
            }

            @Override
            public void onRoutingCancelled() {

            }
        });
        routing.execute(startLatLng, destinationLatLng);
    }

    /**
     * Logs the platform version and looks up the map child fragment by R.id.map. onCreateView
     * dereferences the result, so the open_order_map_view layout must contain that fragment.
     */
    private MySupportMapFragment getMapFragment() {
        Log.d("Wing", "sdk: " + Build.VERSION.SDK_INT);
        Log.d("Wing", "release: " + Build.VERSION.RELEASE);

        MySupportMapFragment fragment;
        Log.d("Wing", "using getChildFragmentManager");
        fragment = (MySupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (fragment == null) {
            fragment = (MySupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        }
        return fragment;
    }


    /**
     * Moves the driver marker by linear interpolation over 5000 ms, one frame every 16 ms, which
     * is about 312 frames. The start point comes from lastMarker, round-tripped through the map
     * projection. Example: at 2500 ms the fraction is 0.5, so the marker sits at the midpoint
     * between start and target.
     */
    public void animateMarker(final LatLng  target, final boolean hideMarker) {
        // A Handler built with no arguments uses the calling thread's looper. Here that is the
        // main thread, because updateMap is called from the main thread.
        final Handler handler = new Handler();
        final long startTime = SystemClock.uptimeMillis();
        Projection projection = googleMap.getProjection();
        final Point startPoint = projection.toScreenLocation(lastMarker.getPosition());
        final LatLng startLatLng = projection.fromScreenLocation(startPoint);
        final Interpolator interpolator = new LinearInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    long elapsed = SystemClock.uptimeMillis() - startTime;
                    float fraction = interpolator.getInterpolation((float) elapsed / 5000.0F);
                    double progress = fraction;
                    double remaining = 1.0F - fraction;
                    double longitude = target.longitude * progress + remaining * startLatLng.longitude;
                    double latitude = target.latitude * progress + remaining * startLatLng.latitude;
                    driverMarker.setPosition(new LatLng(latitude, longitude));
                    // Frames continue until progress reaches 1. At that point the marker is hidden
                    // or shown according to hideMarker, and updateMap passes false.
                    if (progress < 1.0D) {
                        handler.postDelayed(this, 16L);
                    } else {
                        if (hideMarker) {
                            driverMarker.setVisible(false);
                        } else {
                            driverMarker.setVisible(true);
                        }
                    }

                }

            }
        });
    }

    /**
     * Stores the map, sets the status label, and applies the UI settings once location permission
     * is confirmed. If neither fine nor coarse location is granted, it returns before
     * loadDriverLocation, so the first fetch then waits for the timer, 10 seconds later.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        this.updateStatusText();

        if (this.googleMap != null && ApiUtils.isMapAvailable(this.getActivity())) {

            // checkSelfPermission returns 0 for a granted permission. The early return happens
            // only when both permissions are denied.
            if ((ContextCompat.checkSelfPermission(this.getActivity(), "android.permission.ACCESS_FINE_LOCATION") != 0) && (ContextCompat.checkSelfPermission(this.getActivity(), "android.permission.ACCESS_COARSE_LOCATION") != 0)) {
                return;
            }
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.getUiSettings().setCompassEnabled(false);
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            googleMap.setTrafficEnabled(false);
            googleMap.setIndoorEnabled(false);
            googleMap.setBuildingsEnabled(true);
        }

        // The first fetch happens immediately instead of waiting for the first timer tick.
        this.loadDriverLocation();
    }

    /**
     * Reads the order out of the arguments. This assumes the fragment was built through
     * newInstance, since getArguments would otherwise have no bundle.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.order = (Order) this.getArguments().getSerializable("order");
    }

    /**
     * Registers this fragment for getMapAsync. onMapReady, and with it the first driver fetch,
     * follows once the map is ready.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.open_order_map_view, container, false);
        this.mapFragment = this.getMapFragment();
        this.mapFragment.getMapAsync(this);

        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.titleText = (TextView) view.findViewById(R.id.viewHistoryTitle);
        this.statusText = (TextView) view.findViewById(R.id.orderStatusNameId);
        this.distanceText = (TextView) view.findViewById(R.id.orderDistanceId);
        this.titleLayout = (LinearLayout) view.findViewById(R.id.titleOrderStatusId);
        // Default zoom and first-load flag that updateMap reads on its first call.
        this.zoomLevel = 11.0F;
        this.firstLoad = true;

        this.statusText.setOnClickListener((clickedView) -> this.openOrderHistory(clickedView));

        this.markers = new ArrayList();
        // The guard schedules at most one refresh timer per fragment instance, even if the view is
        // created again. The first run comes after 10 s, then one every 10 s.
        if (this.refreshTask == null) {
            this.refreshTask = new MyTimerTask();
            (new Timer()).schedule(this.refreshTask, 10000L, 10000L);
        }

        // Applies the bundled font to the three labels.
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", this.statusText, this.distanceText, this.titleText);

    }

    /**
     * Shows the status label in upper case. It is set only from onMapReady, so later status
     * changes are not shown here.
     */
    private void updateStatusText() {
        this.statusText.setText(OrderStatus.getLabel(this.getActivity(), this.order.getStatus()).toUpperCase());
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }
    /**
     * Returns null when no order has been loaded yet.
     */
    public Place getDropOffPlace() {
        return this.order != null ? this.order.getDropOffPlace() : null;
    }

    // Rotates the marker from startRotation towards endRotation, one frame every 16 ms.
    static class RotateMarker implements Runnable {
        /**
         * run reads all of these fields, so they must be set before the first post.
         */
        Handler handler;
        long startTime;
        Interpolator interpolator;
        float endRotation;
        float startRotation;
        Marker marker;

        /**
         * Blends the start and end rotations over 1555 ms. Example: with a start of 0 and an end
         * of 90, at 777.5 ms the fraction is 0.5 and the rotation is 45.
         */
        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            float fraction = interpolator.getInterpolation(elapsed / 1555.0F);
            float rotation = endRotation * fraction + (1.0F - fraction) * startRotation;
            // A rotation below -180 is shifted by 360, so -200 becomes 160.
            marker.setRotation(-rotation > 180.0F ? rotation + 360.0F : rotation);
            if (fraction < 1.0) {
                handler.postDelayed(this, 16L);
            }
        }
    }
}
