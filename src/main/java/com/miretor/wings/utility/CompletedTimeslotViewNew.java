/*
 * Shows the chosen pickup and drop-off time slots as two lines under one header. setTimeslots
 * pairs each slot with the matching estimated date from the order and hands both to showTimeslot.
 * showTimeslot hides the line when the slot is absent, and otherwise writes the label, an optional
 * day, the slot name and its time range.
 */
package com.miretor.wings.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.awsal.customer.R;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.ui.ViewUtils;

import java.util.Date;

/**
 * Summary row of the chosen pickup and drop-off time slots. A line whose slot was not chosen is
 * hidden.
 */
public class CompletedTimeslotViewNew extends LinearLayout {
    private TextView tvTripType;
    private TextView tvPickupTime;
    private TextView tvDropoffTime;

    public CompletedTimeslotViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.c_timeslot_view_new, this);
        tvTripType = findViewById(R.id.tv_trip_type);
        tvPickupTime = findViewById(R.id.tv_pickup_time);
        tvDropoffTime = findViewById(R.id.tv_dropoff_time);
        tvTripType.setText(R.string.title_timeslot_view);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", tvTripType, tvPickupTime, tvDropoffTime);
    }

    /**
     * The dates are the order's estimated pickup and delivery times.
     */
    public void setTimeslots(OrderNew order, TimeSlot pickUpTimeSlot, TimeSlot dropOffTimeSlot) {
        // order must be non-null. Both of its dates are read even when both slots are null.
        showTimeslot(tvPickupTime, R.string.pickup_time, pickUpTimeSlot, order.getEstimatedPickupTime());
        showTimeslot(tvDropoffTime, R.string.dropoff_time, dropOffTimeSlot, order.getEstimatedDeliveryTime());
    }

    private void showTimeslot(TextView textView, int label, TimeSlot timeSlot, Date date) {
        // Visibility is set again on every call, before the early return, so a line hidden earlier
        // reappears once its slot is given.
        ViewUtils.setGone(textView, timeSlot == null);
        if (timeSlot == null)
            return;
        // Without a date the day and its comma are dropped. For example, a slot named Morning with
        // start "09:00" and end "12:00" and no date gives "<label>: Morning (09:00-12:00)".
        String day = date != null ? TimeUtils.formatDate(date.getTime()) + ", " : "";
        textView.setText(getResources().getString(label) + ": " + day + timeSlot.getName()
                + " (" + timeSlot.getStart_time() + "-" + timeSlot.getEnd_time() + ")");
    }
}
