/*
 * Custom step view that inflates its own rows in onFinishInflate and keeps the chosen pickup and
 * drop-off slots with their dates. The host must set the courier and both addresses before a row
 * tap opens TimeSlotNewDialog. The dialog's callback stores the slot and date for its type and
 * refreshes the row texts. The host reads the choices back through the getters, and its listener
 * receives close and confirm from the close icon and the done button.
 */
package com.miretor.wings.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.awsal.customer.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierPackageItem;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.ui.TimeSlotNewDialog;
import com.miretor.wings.ui.ViewUtils;

import java.util.Date;

/**
 * Collapsible step for choosing a pickup and a drop-off time slot of the chosen courier. Each row
 * opens a time slot dialog for its own address; done is offered once a slot is chosen.
 */
public class TimeSlotViewNew extends ExpandableLinearLayout {
    private TextView title;
    private LinearLayout content;
    private TextView tvPickupTime;
    private TextView tvDropoffTime;
    private FloatingActionButton fabDone;

    /**
     * May be null; close and done taps then do nothing.
     */
    private OnTimeslotViewClickListener listener;
    private CourierPackageItem packageItem;
    private AddressBook fromPlace;
    private AddressBook toPlace;
    /**
     * Each slot is set together with its date by the dialog callback, and cleared with it in
     * setPackageItem. formatTimeslot needs the date whenever the slot is set.
     */
    private TimeSlot pickUpTimeSlot;
    private TimeSlot dropOffTimeslot;
    private Date pickUpDate;
    private Date dropOffDate;

    public TimeSlotViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.timeslot_view_new, this);
        title = findViewById(R.id.title);
        content = findViewById(R.id.content);
        tvPickupTime = findViewById(R.id.tv_pickup_time);
        tvDropoffTime = findViewById(R.id.tv_dropoff_time);
        fabDone = findViewById(R.id.fab_done);
        ImageView ivClose = findViewById(R.id.iv_close);

        title.setOnClickListener(this::open);
        // Any type other than "pickup" is handled as drop-off in chooseTimeslot.
        findViewById(R.id.ll_pickup_time).setOnClickListener(v -> chooseTimeslot("pickup"));
        findViewById(R.id.ll_dropoff_time).setOnClickListener(v -> chooseTimeslot("drop"));
        ivClose.setOnClickListener(v -> {
            if (listener != null)
                listener.close();
        });
        // The content is toggled before the listener hears of the confirm.
        fabDone.setOnClickListener(v -> {
            if (listener != null) {
                toggleLayout(content);
                listener.onConfirm();
            }
        });
        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", title);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", tvPickupTime, tvDropoffTime);
        // Nothing is chosen yet, so both rows show the choose-time text and done is hidden.
        showSelection();
    }

    /**
     * Always opens the content, like the other steps' title taps.
     */
    public void open(View view) {
        ApiUtils.hideKeyboard(this);
        // Clearing the flag makes the toggle take its opening branch, even when the content is
        // already open.
        expanded = false;
        toggleLayout(content);
    }

    /**
     * The pickup slots are offered for the pickup address and the drop-off slots for the
     * drop-off address, both from the chosen courier.
     */
    private void chooseTimeslot(final String timeslotType) {
        final boolean pickup = "pickup".equals(timeslotType);
        AddressBook place = pickup ? fromPlace : toPlace;
        // Taps do nothing until setPackageItem and the matching place setter have been called.
        if (packageItem == null || place == null)
            return;
        TimeSlotNewDialog dialog = new TimeSlotNewDialog();
        dialog.setPackageItem(packageItem);
        dialog.setPlace(place);
        dialog.setTimeslotType(timeslotType);
        // The lambda captures pickup, so the result goes to the slot and date pair of this row's
        // type.
        dialog.setListener((timeSlot, selectedDate) -> {
            if (pickup) {
                pickUpTimeSlot = timeSlot;
                pickUpDate = selectedDate;
            } else {
                dropOffTimeslot = timeSlot;
                dropOffDate = selectedDate;
            }
            showSelection();
        });
        // The view's context must be a FragmentActivity, or the cast throws. The dialog tag
        // differs by type.
        dialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(),
                pickup ? "pickup_timeslot_dialog" : "drop_timeslot_dialog");
    }

    private void showSelection() {
        tvPickupTime.setText(pickUpTimeSlot != null ? formatTimeslot(pickUpTimeSlot, pickUpDate)
                : getResources().getString(R.string.choose_time));
        tvDropoffTime.setText(dropOffTimeslot != null ? formatTimeslot(dropOffTimeslot, dropOffDate)
                : getResources().getString(R.string.choose_time));
        // Either slot alone shows done; both are not needed.
        ViewUtils.setGone(fabDone, pickUpTimeSlot == null && dropOffTimeslot == null);
    }

    /**
     * For example "2024-03-12, Morning (09:00-12:00)".
     */
    private String formatTimeslot(TimeSlot timeSlot, Date date) {
        // The day comes from TimeUtils.formatDate, in the device time zone. The start and end
        // times are used as the slot gives them.
        return TimeUtils.formatDate(date.getTime()) + ", " + timeSlot.getName()
                + " (" + timeSlot.getStart_time() + "-" + timeSlot.getEnd_time() + ")";
    }

    /**
     * A new courier has its own time slots, so the slots chosen for the previous one are dropped.
     */
    public void setPackageItem(CourierPackageItem packageItem) {
        this.packageItem = packageItem;
        pickUpTimeSlot = null;
        pickUpDate = null;
        dropOffTimeslot = null;
        dropOffDate = null;
        showSelection();
    }

    /**
     * Unlike a new courier, a new place keeps the slots already chosen.
     */
    public void setFromPlace(AddressBook fromPlace) {
        this.fromPlace = fromPlace;
    }

    public void setToPlace(AddressBook toPlace) {
        this.toPlace = toPlace;
    }

    public Date getPickUpDate() {
        return pickUpDate;
    }

    public Date getDropOffDate() {
        return dropOffDate;
    }

    public TimeSlot getPickUpTimeSlot() {
        return pickUpTimeSlot;
    }

    public TimeSlot getDropOffTimeslot() {
        return dropOffTimeslot;
    }

    public void setListener(OnTimeslotViewClickListener listener) {
        this.listener = listener;
    }

    public interface OnTimeslotViewClickListener {
        void close();

        void onConfirm();
    }
}
