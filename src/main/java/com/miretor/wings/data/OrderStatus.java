/*
 * Maps the status strings the server sends to enum constants. Each constant carries its wire
 * string and two string resources: a short label and a status sentence. fromValue turns a raw
 * value into a constant and falls back to UNASSIGNED. getLabel and getStatusText resolve the two
 * resources against a Context. Several constants use the same resource for both, so their sentence
 * is just the label.
 */
package com.miretor.wings.data;

import android.content.Context;
import android.text.TextUtils;

import com.awsal.customer.R;

/**
 * Status of an order as the server reports it, with its label and its status sentence.
 */
public enum OrderStatus {
    /**
     * UNASSIGNED is also the fallback of fromValue, so any value the server sends that is not
     * listed here shows as unassigned.
     */
    UNASSIGNED("unassigned", R.string.order_status_unassigned, R.string.order_status_unassigned),
    ACCEPTED("accepted", R.string.order_status_accepted, R.string.order_status_text_accepted),
    ON_PICK_UP("on_pick_up", R.string.order_status_on_pick_up, R.string.order_status_text_on_pick_up),
    PICKED_UP("picked_up", R.string.order_status_picked_up, R.string.order_status_text_picked_up),
    ARRIVED("arrived", R.string.order_status_arrived, R.string.order_status_text_arrived),
    /**
     * When a constant's two resource ids are the same, as here, it has no separate sentence and
     * getStatusText returns its label.
     */
    ARRIVED_TO_DELIVERY_ADDRESS("arrived_to_delivery_address", R.string.order_status_arrived_to_delivery_address, R.string.order_status_arrived_to_delivery_address),
    OUT_FOR_DELIVERY("out_for_delivery", R.string.order_status_out_for_delivery, R.string.order_status_text_out_for_delivery),
    IN_SORTING_FACILITY("in_sorting_facility", R.string.order_status_in_sorting_facility, R.string.order_status_text_in_sorting_facility),
    IN_TRANSIT("in_transit", R.string.order_status_in_transit, R.string.order_status_text_in_transit),
    ASSIGNED_TO_COURIER("assigned_to_courier", R.string.order_status_assigned_to_courier, R.string.order_status_text_assigned_to_courier),
    PREPARED_FOR_TRANSIT("prepared_for_transit", R.string.order_status_prepared_for_transit, R.string.order_status_text_prepared_for_transit),
    OFFICE_CLOSED("office_closed", R.string.order_status_office_closed, R.string.order_status_text_office_closed),
    COMPLETED("completed", R.string.order_status_completed, R.string.order_status_completed),
    RETURNED_TO_ORIGIN("returned_to_origin", R.string.order_status_returned_to_origin, R.string.order_status_returned_to_origin),
    TO_BE_RETURNED("to_be_returned", R.string.order_status_to_be_returned, R.string.order_status_to_be_returned),
    CANCELLED("cancelled", R.string.order_status_cancelled, R.string.order_status_cancelled),
    DRIVER_CANCELLED("driver_cancelled", R.string.order_status_driver_cancelled, R.string.order_status_text_driver_cancelled),
    DRIVER_REJECTED("driver_rejected", R.string.order_status_driver_rejected, R.string.order_status_text_driver_rejected),
    ON_HOLD("on_hold", R.string.order_status_on_hold, R.string.order_status_on_hold),
    DELIVER_FAILED("deliver_failed", R.string.order_status_deliver_failed, R.string.order_status_deliver_failed),
    DELIVERY_ATTEMPT("delivery_attempt", R.string.order_status_delivery_attempt, R.string.order_status_delivery_attempt),
    PICKUP_FAILED("pickup_failed", R.string.order_status_pickup_failed, R.string.order_status_pickup_failed),
    PICK_UP_ATTEMPT("pick_up_attempt", R.string.order_status_pick_up_attempt, R.string.order_status_pick_up_attempt),
    DELIVERY_REJECTED("delivery_rejected", R.string.order_status_delivery_rejected, R.string.order_status_delivery_rejected),
    DISPATCHED("dispatched", R.string.order_status_dispatched, R.string.order_status_text_dispatched),
    SENDER_NOT_AVAILABLE("sender_not_available", R.string.order_status_sender_not_available, R.string.order_status_sender_not_available),
    BAD_SENDER_ADDRESS("bad_sender_address", R.string.order_status_bad_sender_address, R.string.order_status_bad_sender_address),
    PARCEL_NOT_READY("parcel_not_ready", R.string.order_status_parcel_not_ready, R.string.order_status_parcel_not_ready),
    PICKUP_REJECTED("pickup_rejected", R.string.order_status_pickup_rejected, R.string.order_status_pickup_rejected),
    SENDER_MOBILE_SWITCHED_OFF("sender_mobile_switched_off", R.string.order_status_sender_mobile_switched_off, R.string.order_status_sender_mobile_switched_off),
    SENDER_MOBILE_WRONG("sender_mobile_wrong", R.string.order_status_sender_mobile_wrong, R.string.order_status_sender_mobile_wrong);

    /**
     * This is the exact wire string that fromValue compares against; it must stay unique across
     * the constants, or the first one declared would shadow the later ones.
     */
    String value;
    /**
     * A string resource id used by getLabel for the short status name.
     */
    int labelRes;
    /**
     * A string resource id used by getStatusText; for some constants it is the same id as
     * labelRes.
     */
    int textRes;

    OrderStatus(String value, int labelRes, int textRes) {
        this.value = value;
        this.labelRes = labelRes;
        this.textRes = textRes;
    }

    public String getValue() {
        return value;
    }

    /**
     * A null, empty or unrecognised value gives UNASSIGNED.
     */
    public static OrderStatus fromValue(String val) {
        if (TextUtils.isEmpty(val))
            return UNASSIGNED;
        // This is a linear scan with case-sensitive equals: "picked_up" gives PICKED_UP, while
        // "PICKED_UP" or " picked_up" matches nothing and falls through to UNASSIGNED.
        for (OrderStatus s : values())
            if (val.equals(s.value))
                return s;
        return UNASSIGNED;
    }

    public static String getLabel(Context ctx, OrderStatus status) {
        // The field is read directly, so a null status throws NullPointerException; fromValue
        // never returns null, so its result is always accepted.
        return ctx.getString(status.labelRes);
    }

    /**
     * The sentence shown in the order header. For the statuses that name the driver, courier or
     * warehouse it is a format template with %s placeholders; for the others it is the label.
     */
    public static String getStatusText(Context ctx, OrderStatus status) {
        // getString is called without format arguments, so template sentences come back with their
        // %s placeholders still in place for the caller to fill.
        return ctx.getString(status.textRes);
    }
}
