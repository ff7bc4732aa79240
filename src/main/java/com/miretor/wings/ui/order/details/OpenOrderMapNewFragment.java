/*
 * Shows one order on an osmdroid map. newInstance stores the order in the fragment arguments,
 * onCreateView reads it back and sets up the map view, and onViewCreated binds the status header
 * and then calls showRoute. showRoute adds both markers at once and hands the road lookup to a
 * background thread, which posts its polyline back to the main thread. Every step shares the order
 * and mapView fields, so onCreateView must run before showRoute or addMarker.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.awsal.customer.R;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.OrderNew;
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
 * Map tab for an order without a driver to track: the pickup and drop-off points with the road
 * between them, under the status header that opens the status history.
 */
public class OpenOrderMapNewFragment extends DialogFragment {
    /**
     * Read from the arguments in onCreateView, then used by the status header, the history screen
     * and showRoute.
     */
    private OrderNew order;
    private MapView mapView;

    public static OpenOrderMapNewFragment newInstance(OrderNew order) {
        Bundle args = new Bundle();
        // Keeping the order in the arguments lets the framework recreate the fragment with it.
        // This requires OrderNew to be Serializable.
        args.putSerializable("order", order);
        OpenOrderMapNewFragment fragment = new OpenOrderMapNewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Expects the fragment to come from newInstance; without arguments, getArguments() is null
        // and this line throws.
        order = (OrderNew) getArguments().getSerializable("order");
        View rootView = inflater.inflate(R.layout.open_order_map_view, container, false);
        Context context = getActivity().getApplicationContext();
        // Loads the osmdroid configuration from the default shared preferences before the map view
        // below starts using it.
        Configuration.getInstance().load(context, PreferenceManager.getDefaultSharedPreferences(context));
        mapView = rootView.findViewById(R.id.osmap);
        mapView.setTileSource(TileSourceFactory.MAPNIK);
        mapView.setMultiTouchControls(true);
        // The starting zoom; showRoute only recentres the map and never changes it.
        mapView.getController().setZoom(11.0);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView historyTitleView = view.findViewById(R.id.viewHistoryTitle);
        TextView orderStatusNameView = view.findViewById(R.id.orderStatusNameId);
        TextView orderDistanceView = view.findViewById(R.id.orderDistanceId);
        LinearLayout titleOrderStatusLayout = view.findViewById(R.id.titleOrderStatusId);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", orderStatusNameView, orderDistanceView, historyTitleView);
        // Tapping the status name opens the history screen for this same order.
        orderStatusNameView.setOnClickListener(v -> openOrderHistory());
        OrderUtil.bindOrderStatus(getActivity(), order, orderStatusNameView, titleOrderStatusLayout);
        showRoute();
    }

    private void openOrderHistory() {
        Intent intent = new Intent(getActivity(), OrderHistoryActivityNew.class);
        intent.putExtra("order", order);
        startActivity(intent);
    }

    /**
     * Places both markers and centres on the pickup; the road is fetched off the main thread and
     * added once it arrives. Addresses without coordinates show no map content.
     */
    private void showRoute() {
        AddressBook sender = order.getSenderAddres();
        AddressBook recipient = order.getRecipientAddress();
        // Returns before adding any marker when an address or its latitude is missing. The map
        // then keeps zoom 11 and no centre is set.
        if (sender == null || recipient == null || sender.getLat() == null || recipient.getLat() == null) {
            return;
        }
        GeoPoint pickup = new GeoPoint(sender.getLat(), sender.getLon());
        GeoPoint dropOff = new GeoPoint(recipient.getLat(), recipient.getLon());
        // The markers are added to the overlay list before the road, which matters for the insert
        // at index 0 below.
        addMarker(pickup, R.drawable.mapicon);
        addMarker(dropOff, R.drawable.map_destination_pin);
        mapView.getController().setCenter(pickup);

        ArrayList<GeoPoint> waypoints = new ArrayList<>();
        waypoints.add(pickup);
        waypoints.add(dropOff);
        // Built on the main thread with the activity; the background task uses it through the
        // lambda.
        RoadManager roadManager = new OSRMRoadManager(getActivity(), getActivity().getPackageName());
        Handler handler = new Handler(Looper.getMainLooper());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            // getRoad runs on the executor thread so the main thread never waits for it;
            // buildRoadOverlay turns the result into a polyline.
            Polyline roadOverlay = RoadManager.buildRoadOverlay(roadManager.getRoad(waypoints));
            handler.post(() -> {
                // The road can arrive after the fragment has lost its activity; the overlay is
                // added only while hasActivity() holds.
                if (hasActivity()) {
                    // Inserting at index 0 draws the road beneath the two markers added earlier,
                    // so the pins stay visible on top of the line.
                    mapView.getOverlays().add(0, roadOverlay);
                    mapView.invalidate();
                }
            });
        });
        // Shutdown lets the single queued task finish and then ends the thread, so each call
        // creates a one-shot executor.
        executor.shutdown();
    }

    private void addMarker(GeoPoint point, int iconRes) {
        Marker marker = new Marker(mapView);
        marker.setPosition(point);
        // A centre-bottom anchor puts the tip of the pin image on the point instead of the image's
        // middle.
        marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
        marker.setIcon(ResourcesCompat.getDrawable(getResources(), iconRes, null));
        mapView.getOverlays().add(marker);
    }
}
