/*
 * Builds an osmdroid map in onCreateView, then in onViewCreated fills the status header and calls
 * showRoute. That method places the two markers at once and fetches the road on a worker thread.
 * The road comes back on the main thread and is drawn only if the fragment still has its activity.
 * The order comes from the arguments set by newInstance, so the fragment must be created through
 * it.
 */
package com.miretor.wings.ui.order.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.awsal.customer.R;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.Place;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.utility.TypefaceUtils;
import com.miretor.wings.utility.osm.routing.OSRMRoadManager;
import com.miretor.wings.utility.osm.routing.RoadManager;

import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Map tab of the older order model: the pickup and drop-off places with the road between them,
 * under the status header that opens the status history.
 */
public class OpenOrderMapFragment extends DialogFragment {
    private Order order;
    private MapView mapView;

    /**
     * Storing the order in the arguments lets it survive the system recreating the fragment.
     */
    public static OpenOrderMapFragment newInstance(Order order) {
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        OpenOrderMapFragment fragment = new OpenOrderMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws if the fragment was created without newInstance, since getArguments then returns
        // null.
        order = (Order) getArguments().getSerializable("order");
        View rootView = inflater.inflate(R.layout.open_order_map_view, container, false);
        Context context = getActivity().getApplicationContext();
        // osmdroid's configuration must be loaded before the map requests tiles.
        Configuration.getInstance().load(context, PreferenceManager.getDefaultSharedPreferences(context));
        mapView = rootView.findViewById(R.id.osmap);
        mapView.setTileSource(TileSourceFactory.MAPNIK);
        mapView.setMultiTouchControls(true);
        // The zoom stays at 11 whatever the distance between the places; only the center is moved
        // later.
        mapView.getController().setZoom(11.0);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView historyTitleView = view.findViewById(R.id.viewHistoryTitle);
        TextView statusView = view.findViewById(R.id.orderStatusNameId);
        TextView distanceView = view.findViewById(R.id.orderDistanceId);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", statusView, distanceView, historyTitleView);
        statusView.setText(OrderStatus.getLabel(getActivity(), order.getStatus()).toUpperCase());
        // Tapping the status text, not the history title, opens the status history.
        statusView.setOnClickListener(v -> openOrderHistory());
        showRoute();
    }

    private void openOrderHistory() {
        Intent intent = new Intent(getActivity(), OrderHistoryActivity.class);
        intent.putExtra("order", order);
        startActivity(intent);
    }

    /**
     * Places with an unknown location show no map content.
     */
    private void showRoute() {
        Place pickUpPlace = order.getPickUpPlace();
        Place dropOffPlace = order.getDropOffPlace();
        // Returning here leaves the map at its default center with no markers or road.
        if (pickUpPlace == null || dropOffPlace == null
                || pickUpPlace.isLocationUnknown() || dropOffPlace.isLocationUnknown()) {
            return;
        }
        GeoPoint pickup = new GeoPoint(pickUpPlace.getLatitude(), pickUpPlace.getLongitude());
        GeoPoint dropOff = new GeoPoint(dropOffPlace.getLatitude(), dropOffPlace.getLongitude());
        addMarker(pickup, R.drawable.marker_me);
        addMarker(dropOff, R.drawable.marker_dest);
        // Centers on the pickup only, so a distant drop-off can lie outside the view at zoom 11.
        mapView.getController().setCenter(pickup);

        ArrayList<GeoPoint> waypoints = new ArrayList<>();
        waypoints.add(pickup);
        waypoints.add(dropOff);
        RoadManager roadManager = new OSRMRoadManager(getActivity(), getActivity().getPackageName());
        Handler handler = new Handler(Looper.getMainLooper());
        // The road request runs on a new single-thread executor, off the main thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            Polyline roadOverlay = RoadManager.buildRoadOverlay(roadManager.getRoad(waypoints));
            // Map overlays are changed on the main thread, hence the post.
            handler.post(() -> {
                // The fragment may have lost its activity while the road loaded; the road is then
                // not added.
                if (hasActivity()) {
                    // Index 0 draws the road first, under the markers added earlier.
                    mapView.getOverlays().add(0, roadOverlay);
                    mapView.invalidate();
                }
            });
        });
        // shutdown lets the submitted road task finish and then releases the thread; it does not
        // cancel the task.
        executor.shutdown();
    }

    private void addMarker(GeoPoint point, int iconRes) {
        Marker marker = new Marker(mapView);
        marker.setPosition(point);
        marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
        marker.setIcon(ResourcesCompat.getDrawable(getResources(), iconRes, null));
        mapView.getOverlays().add(marker);
    }
}
