/*
 * Static helpers for order screens: a reverse-geocoding lookup of a country code, and the binding
 * of an OrderNew's status to a text view and a coloured view. bindOrderStatus picks a status text
 * from OrderStatus and, for some statuses, fills that text's format placeholders with driver,
 * supplier or warehouse names, using fixed English fallbacks. It then picks a background colour
 * from a second set of status lists.
 */
package com.miretor.wings.ui.order.details;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.TextView;

import com.awsal.customer.R;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class OrderUtil {
    /**
     * Asks the Geocoder for at most one address at the given coordinates. It returns that
     * address's country code, or null when the lookup throws IOException or finds no address.
     */
    public static String getCountryCode(Context context, double latitude, double longitude) {
        String country = null;
        Geocoder gcd = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = gcd.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
        }
        if (addresses != null && !addresses.isEmpty()) {
            country = addresses.get(0).getCountryCode();
        }

        return country;
    }

    public static void bindOrderStatus(
            Activity activity,
            OrderNew order,
            TextView statusTextView,
            View statusView) {
        // "Driver" is used when the order has no driver object.
        String driverName = "Driver";
        if (order.getDriver() != null) {
            driverName = order.getDriver().getName();
        }

        String supplierName = "Courier";

        // Status texts for this group are set as they are, with no format arguments.
        if (Arrays.asList(OrderStatus.UNASSIGNED,
                OrderStatus.COMPLETED,
                OrderStatus.CANCELLED, OrderStatus.ON_HOLD, OrderStatus.DELIVER_FAILED,
                OrderStatus.RETURNED_TO_ORIGIN, OrderStatus.TO_BE_RETURNED,
                OrderStatus.PICKUP_FAILED, OrderStatus.PICK_UP_ATTEMPT,
                OrderStatus.DELIVERY_ATTEMPT).contains(order.getStatus())) {
            statusTextView.setText(OrderStatus.getStatusText(activity, order.getStatus()));

        } else if (Arrays.asList(
                OrderStatus.ACCEPTED, OrderStatus.OUT_FOR_DELIVERY,
                OrderStatus.DISPATCHED).contains(order.getStatus())) {
            if (order.getSupplier() != null && !order.getSupplier().getName().isEmpty()) {
                supplierName = order.getSupplier().getName();
            }
            // These status texts take two format arguments, the driver name first and the supplier
            // name second. For example, with no driver and no supplier, both fallbacks are used:
            // "Driver" and "Courier".
            statusTextView.setText(String.format(OrderStatus.getStatusText(activity, order.getStatus()),
                    driverName, supplierName));
        } else if (Arrays.asList(
                OrderStatus.ON_PICK_UP, OrderStatus.PICKED_UP, OrderStatus.ARRIVED,
                OrderStatus.DRIVER_CANCELLED, OrderStatus.DRIVER_REJECTED).contains(order.getStatus())) {
            // One argument, the driver name. The supplier fallback is not used here.
            statusTextView.setText(String.format(OrderStatus.getStatusText(activity,order.getStatus()), driverName));

        } else if (order.getStatus() == OrderStatus.ASSIGNED_TO_COURIER) {
            if (order.getSupplier() != null && !order.getSupplier().getName().isEmpty()) {
                supplierName = order.getSupplier().getName();
            }
            // One argument, the supplier name, or "Courier" when the supplier is missing or has an
            // empty name.
            statusTextView.setText(String.format(OrderStatus.getStatusText(activity, order.getStatus()),
                    supplierName));
        } else if (Arrays.asList(
                OrderStatus.IN_TRANSIT, OrderStatus.IN_SORTING_FACILITY,
                OrderStatus.PREPARED_FOR_TRANSIT,
                OrderStatus.OFFICE_CLOSED).contains(order.getStatus())) {
            String warehouse = "Warehouse";
            if (order.getWarehouse() != null && !order.getWarehouse().getName().isEmpty()) {
                warehouse = order.getWarehouse().getName();
            }
            // One argument, the warehouse name, or "Warehouse" when it is missing or empty.
            statusTextView.setText(String.format(OrderStatus.getStatusText(activity, order.getStatus()), warehouse));
        } else {
            // Any status not listed above gets its plain text.
            statusTextView.setText(OrderStatus.getStatusText(activity, order.getStatus()));
        }
        // The text colour is the same for every status; only the background colour varies.
        statusTextView.setTextColor(activity.getResources().getColor(R.color.background));

        // The first matching list wins. DELIVERY_ATTEMPT is in both lists, so it gets
        // material_red_400.
        if (Arrays.asList(
                OrderStatus.DELIVER_FAILED, OrderStatus.DELIVERY_ATTEMPT, OrderStatus.DRIVER_CANCELLED,
                OrderStatus.CANCELLED, OrderStatus.PICKUP_FAILED).contains(order.getStatus())) {
            statusView.setBackgroundColor(activity.getResources().getColor(R.color.material_red_400));
        } else if (Arrays.asList(
                OrderStatus.PICK_UP_ATTEMPT,
                OrderStatus.DELIVERY_ATTEMPT, OrderStatus.ON_HOLD).contains(order.getStatus())) {
            statusView.setBackgroundColor(activity.getResources().getColor(R.color.button_red_pressed_end));
        } else {
            // Every status not in either list gets price_color.
            statusView.setBackgroundColor(activity.getResources().getColor(R.color.price_color));
        }
    }

}
