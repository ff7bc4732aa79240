/*
 * Runs one order's time-slot update as a PublicProgressDialogTask with a Boolean result. The four
 * fields are set once in the constructor and read only in call.
 */
package com.miretor.wings.ui.order;

import android.content.Context;

import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.PublicProgressDialogTask;

import org.json.JSONException;

/**
 * Updates an order's time slot through updateOrderTimeslot, not the V2 call, passing isPickup
 * through unchanged.
 */
public class UpdateTimeSlotTask extends PublicProgressDialogTask<Boolean> {

    private PublicService service;
    private String orderPublicId;
    private TimeSlot timeSlot;
    private Boolean isPickup;

    public UpdateTimeSlotTask(Context context, PublicService service, TimeSlot timeSlot, String orderPublicId, Boolean isPickup) {
        super(context);
        this.service = service;
        this.orderPublicId = orderPublicId;
        this.timeSlot = timeSlot;
        this.isPickup = isPickup;
    }
    @Override
    public Boolean call() throws RequestException, JSONException {
        return service.updateOrderTimeslot(timeSlot, orderPublicId, isPickup);
    }
    /**
     * Unlike UpdateLocationNewTask, this makes no showProgress call of its own before starting; it
     * returns the task itself so calls can be chained on it.
     */
    public UpdateTimeSlotTask execute() {
        super.execute();
        return this;
    }
}
