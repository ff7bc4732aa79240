/*
 * Drives the app from sign-in to a booked order and checks both the screens and the order the
 * backend stored. cashOrderReady fills both addresses and the parcel, then picks the package, the
 * courier and cash, and presses "place an order". It also sets the host and home fields that the
 * tests read afterwards. The backend numbers orders from 1001, so a test's first order is 1001.
 * Documents and billing pages are fetched over HTTPS by read, the way an outside viewer gets them.
 */
package com.miretor.wings.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.AppTest;
import com.miretor.wings.databinding.OrderPaymentDetailsNewUiBinding;
import com.miretor.wings.host.Host;
import com.miretor.wings.ui.Booking;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.miretor.wings.utility.ApiUtils;

import java.nio.charset.StandardCharsets;
import java.time.LocalTime;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job: place the order, see it confirmed with its documents, track it, pay for it. */
public class PlaceOrderTest extends AppTest {

    /**
     * Set by cashOrderReady, or directly in the PayPal test; read only after one of them has run.
     */
    private Host host;
    private HomeActivity home;

    /** Signed in, addresses and parcel done, then {@code service} with Falcon Express, paid in cash. */
    private void cashOrderReady(String service) {
        host = start();
        signIn(host, EMAIL, PASSWORD);
        home = host.waitFor(HomeActivity.class);
        Booking.addressesAndParcelDone(host, home, Booking.address("Ann Lee", "966500000001", Booking.DUBAI, "Dubai"),
                Booking.address("Omar Said", "971500000099", Booking.ABU_DHABI, "Abu Dhabi"));
        // Picks go package, courier, payment: the backend quotes couriers per courier type, and
        // lists payment methods per price id (package id × 100 + supplier id). It lists cash only
        // when the from and to country ids match.
        Booking.pick(host, home.findViewById(R.id.package_view), service);
        Booking.pick(host, home.findViewById(R.id.courier_menu_view), "Falcon Express");
        Booking.pick(host, home.findViewById(R.id.payment_type_view), home.getString(R.string.cash));
        Booking.fab(host, home, R.string.place_an_order);
    }

    @Test
    public void thePlacedOrderIsConfirmedWithItsAirwayBillAndCanBeTracked() throws Exception {
        // Saver has no cut-off time, so the order is created on the first request.
        cashOrderReady("Saver");
        OrderSuccessActivityNew success = host.waitFor(OrderSuccessActivityNew.class);

        // 1001 is the backend's first order id, and this is the test's only order.
        JSONObject order = backend.order(1001);
        assertEquals("Saver", order.optJSONObject("package_type").optString("name"));
        assertEquals("Falcon Express", order.optJSONObject("supplier").optString("name"));
        assertEquals("cash", order.optString("payment_type"));
        // The backend formats the number as "AW" plus the id in seven digits, e.g. AW0001001.
        assertEquals(order.optString("order_number"), ((TextView) success.findViewById(R.id.tv_order_number)).getText().toString());
        assertEquals(ApiUtils.formatAmount(order.optDouble("total_charge")) + " AED",
                ((TextView) success.findViewById(R.id.tv_amount)).getText().toString());

        host.click(success.findViewById(R.id.btn_download));
        // The download button's intent is the latest one sent outside the app.
        Intent awb = host.outsideIntents().get(host.outsideIntents().size() - 1);
        assertEquals(Intent.ACTION_VIEW, awb.getAction());
        assertTrue(awb.getDataString().endsWith("/documents/awb/" + order.optString("order_number") + ".pdf"));
        // The PDF writes each line as "(text) '", so the bill's title line shows up inside
        // parentheses in the raw bytes.
        assertTrue(read(awb.getDataString()).contains("(Airway bill " + order.optString("order_number") + ")"));

        host.click(success.findViewById(R.id.btn_track_order));
        OrderDetailsActivityNew details = host.waitFor(OrderDetailsActivityNew.class);
        // Tracking opens the details with the order id as the "order_id" extra; -1 would mean the
        // extra is missing.
        assertEquals(1001L, details.getIntent().getLongExtra("order_id", -1));
    }

    @Test
    public void pastTheCutOffTheOrderIsCreatedOnlyWhenForced() {
        // A cut-off of 00:00 means the current time is past it all day, so the backend refuses a
        // same-day pickup today unless force_create is sent.
        backend.setCutOff("SAME_DAY", LocalTime.MIN);
        cashOrderReady("Same day");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The refusal stores nothing.
        assertNull(backend.order(1001));

        // Confirming the dialog sends the order again as forced.
        host.click(((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE));
        host.waitFor(OrderSuccessActivityNew.class);
        assertEquals("Same day", backend.order(1001).optJSONObject("package_type").optString("name"));
        // No second order exists, so the refused first request left no stray order.
        assertNull(backend.order(1002));
    }

    @Test
    public void payingAPayPalOrderOpensTheBillingPageOfItsPaymentUrl() throws Exception {
        // Booked directly in the backend, with no screens; PayPal orders get the payment URL
        // url()/billing/{public id}.
        long id = backend.placeOrder(EMAIL, "paypal");
        host = start();
        signIn(host, EMAIL, PASSWORD);
        home = host.waitFor(HomeActivity.class);
        openDrawerEntry(host, home, R.string.my_orders);
        ListView rows = home.findViewById(android.R.id.list);
        // Rows list the newest order first; here the only one is row 0.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        OrderDetailsActivityNew details = host.waitFor(OrderDetailsActivityNew.class);

        ViewPager pages = details.findViewById(R.id.completed_order_view_pager);
        // Page 1 of the details pager holds the payment details.
        View payment = ((Fragment) pages.getAdapter().instantiateItem(pages, 1)).getView();
        String total = ApiUtils.formatAmount(backend.order(id).optDouble("total_charge")) + " AED";
        assertEquals(total, DataBindingUtil.<OrderPaymentDetailsNewUiBinding>findBinding(payment).seventeenthValueText.getText().toString());
        host.click(payment.findViewById(R.id.payButton));
        PayPalActivity paypal = host.waitFor(PayPalActivity.class);
        WebView page = paypal.findViewById(R.id.paypal_web_view);
        assertEquals(backend.order(id).optString("payment_url"), shadowOf(page).getLastLoadedUrl());
        // The billing page only shows the amount, so opening it never marks the order paid.
        assertFalse(backend.order(id).optBoolean("paid"));
        assertTrue(read(backend.order(id).optString("payment_url")).contains("Amount due"));
    }

    /** The page or document at this URL of the stand-in, as the browser or viewer gets it. */
    private static String read(String url) throws Exception {
        // The new OkHttpClient gets its TLS from the JVM trust store properties that the backend
        // set when it started.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // ISO-8859-1 maps each byte to one char, so PDF bytes survive intact and ASCII HTML
            // reads the same.
            return new String(response.body().bytes(), StandardCharsets.ISO_8859_1);
        }
    }
}
