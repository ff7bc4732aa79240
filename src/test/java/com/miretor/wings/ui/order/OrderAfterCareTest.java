/*
 * Covers what follows a booking on the order details screen: the feedback dialog of a delivered
 * order, the photo strips that open the image viewer, the airway bill link, and the driver's
 * position and road on the map. openFirstOrder is the shared path into the details screen and sets
 * the host field, which tab and opened then use. The map test runs a local routing server and
 * reads its recorded requests back.
 */
package com.miretor.wings.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.awsal.customer.R;
import com.miretor.wings.AppTest;
import com.miretor.wings.host.Host;
import com.miretor.wings.stub.Osrm;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.ImageViewActivity;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.miretor.wings.utility.osm.routing.OSRMRoadManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;

/** Jobs after booking: feedback, photos, airway bill and the driver's track on the details screen. */
public class OrderAfterCareTest extends AppTest {

    /**
     * Assigned by openFirstOrder, so every helper that uses it needs that call first in each test.
     */
    private Host host;

    /** Signed in, the drawer's My orders, the first row: the order's details. */
    private OrderDetailsActivityNew openFirstOrder() {
        host = start();
        signIn(host, EMAIL, PASSWORD);
        HomeActivity home = host.waitFor(HomeActivity.class);
        openDrawerEntry(host, home, R.string.my_orders);
        // findViewById returns the first matching list in home's view tree, and that list's first
        // row is the one tapped.
        ListView rows = home.findViewById(android.R.id.list);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        return host.waitFor(OrderDetailsActivityNew.class);
    }

    /**
     * Returns the view of the details pager page at this position; in these tests position 0 holds
     * the order info and position 2 the map.
     */
    private static View tab(OrderDetailsActivityNew details, int position) {
        ViewPager pages = details.findViewById(R.id.completed_order_view_pager);
        return ((Fragment) pages.getAdapter().instantiateItem(pages, position)).getView();
    }

    @Test
    public void aCompletedOrderAsksForFeedbackAndTheScoreAndCommentAreStored() {
        long id = backend.placeOrder(EMAIL, "cash");
        // A delivered order is complete, and the details screen then adds the feedback dialog
        // under the tag "feedback_dialog".
        backend.deliver(id, "Omar Said");
        OrderDetailsActivityNew details = openFirstOrder();

        DialogFragment feedback = (DialogFragment) details.getSupportFragmentManager().findFragmentByTag("feedback_dialog");
        View form = feedback.getDialog().getWindow().getDecorView();
        // image5 selects the score of 5 that the stored feedback shows.
        host.click(form.findViewById(R.id.image5));
        ((EditText) form.findViewById(R.id.commentText)).setText("Quick and careful");
        host.click(form.findViewById(R.id.feedbackSend));

        JSONObject stored = backend.feedback(id);
        assertEquals(5, stored.optInt("score"));
        // The comment is stored under the key "note".
        assertEquals("Quick and careful", stored.optString("note"));
    }

    @Test
    public void theParcelPhotosRecipientIdAndSignatureOpenInTheImageViewer() {
        // The file holds only a few bytes; the viewer receives nothing but its URL.
        String photo = backend.storeFile("parcel.jpg", "image/jpeg", "jpeg".getBytes(StandardCharsets.UTF_8));
        long id = backend.placeOrder(EMAIL, "cash", photo);
        JSONObject order = backend.deliver(id, "Omar Said");
        OrderDetailsActivityNew details = openFirstOrder();
        View page = tab(details, 0);

        // Each strip opens the viewer with only its own URLs and a title of its own.
        assertEquals(Arrays.asList(photo), opened(page, R.id.llPhotos, R.string.title_parcel_details));
        assertEquals(Arrays.asList(order.optString("actual_recipient_id_card")),
                opened(page, R.id.tv_recipients_id, R.string.recipient_id));
        assertEquals(Arrays.asList(order.optString("actual_recipient_signature")),
                opened(page, R.id.tv_recipients_signature, R.string.recipient_signature));

        // A pull to refresh binds the order again, and each strip still holds one picture.
        ViewPager pages = details.findViewById(R.id.completed_order_view_pager);
        ((SwipeRefreshLayout.OnRefreshListener) pages.getAdapter().instantiateItem(pages, 0)).onRefresh();
        // host.run lets the reload finish before the children of each strip are counted.
        host.run();
        for (int strip : new int[] {R.id.llPhotos, R.id.tv_recipients_id, R.id.tv_recipients_signature}) {
            assertEquals(1, ((ViewGroup) page.findViewById(strip)).getChildCount());
        }
    }

    /** Taps the strip's first thumbnail; checks the viewer's title, closes it and returns its URLs. */
    private List<String> opened(View page, int strip, int title) {
        // Child 0 is the first thumbnail; clicking it starts the viewer with the URL list in the
        // "order" extra and the title in "title".
        host.click(((ViewGroup) page.findViewById(strip)).getChildAt(0));
        ImageViewActivity viewer = host.waitFor(ImageViewActivity.class);
        ArrayList<String> urls = viewer.getIntent().getStringArrayListExtra("order");
        assertEquals(viewer.getString(title), viewer.getIntent().getStringExtra("title"));
        // Home-up closes the viewer and returns to the details screen, where the next strip is
        // tapped.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        host.waitFor(OrderDetailsActivityNew.class);
        return urls;
    }

    @Test
    public void theAirwayBillDownloadOpensTheStandInsUrlInTheBrowser() {
        long id = backend.placeOrder(EMAIL, "cash");
        OrderDetailsActivityNew details = openFirstOrder();

        host.click(details.findViewById(R.id.downloadAwb));
        // The newest intent sent outside the app is the browser's, and its URL is built from the
        // backend base URL, the order number and ".pdf".
        Intent browser = host.outsideIntents().get(host.outsideIntents().size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(backend.url() + "/documents/awb/" + backend.order(id).optString("order_number") + ".pdf",
                browser.getDataString());
    }

    @Test
    public void theAssignedDriversPolledPositionAndRoadArePlacedOnTheMap() throws Exception {
        // try-with-resources closes the routing server even when an assertion fails.
        try (Osrm osrm = Osrm.start()) {
            // Road requests go to the local routing server instead of the configured one.
            OSRMRoadManager.setServiceUrl(osrm.url());
            long id = backend.placeOrder(EMAIL, "cash");
            backend.assignDriver(id, "Sam Driver", "971500000077", 25.10, 55.10);
            OrderDetailsActivityNew details = openFirstOrder();
            ViewPager pages = details.findViewById(R.id.completed_order_view_pager);
            // Page 2 is the map; selecting it and running the queue starts the position polling.
            pages.setCurrentItem(2);
            host.run();
            // The driver moves after the map has opened, so the asserted marker is the polled
            // position and not the assigned one.
            backend.moveDriver(id, 25.15, 55.20);

            MapView map = tab(details, 2).findViewById(R.id.osmap);
            long end = System.currentTimeMillis() + 20000;
            while (markers(map).isEmpty() && System.currentTimeMillis() < end) host.run();

            // Accepted: the driver's polled position, the pickup (sender) and the road between them.
            JSONObject sender = backend.order(id).optJSONObject("sender_data");
            assertEquals(Arrays.asList(new GeoPoint(25.15, 55.20), new GeoPoint(sender.optDouble("lat"), sender.optDouble("lon"))),
                    markers(map));
            Polyline road = null;
            // If there are several polylines, the last one is kept as the road.
            for (Overlay o : map.getOverlays()) if (o instanceof Polyline) road = (Polyline) o;
            // The road returned by the routing server runs from the driver to a corner at the
            // driver's latitude and the sender's longitude, then to the sender.
            assertEquals(Arrays.asList(new GeoPoint(25.15, 55.20), new GeoPoint(25.15, sender.optDouble("lon")),
                    new GeoPoint(sender.optDouble("lat"), sender.optDouble("lon"))), road.getActualPoints());
            // The request lists longitude before latitude with six decimals, and the driver's
            // polled position comes first.
            assertTrue(osrm.requests().get(0).startsWith("/route/v1/driving/55.200000,25.150000;"));
            // The details screen is finished and the queue run before the try block closes the
            // routing server.
            details.finish();
            host.run();
        }
    }

    /**
     * Copies the overlay list before iterating, so overlays added during the loop cannot disturb
     * it.
     */
    private static List<GeoPoint> markers(MapView map) {
        List<GeoPoint> points = new ArrayList<>();
        for (Overlay o : new ArrayList<>(map.getOverlays())) {
            if (o instanceof Marker) points.add(((Marker) o).getPosition());
        }
        return points;
    }
}
