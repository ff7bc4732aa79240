package com.miretor.wings.ui.order;

import android.content.Context;

import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.ProgressDialogTask2;

import org.json.JSONException;

/**
 * Updates an order's time slot through updateOrderTimeslot, not the V2 call, passing flag through
 * unchanged.
 */
public class UpdateTimeSlotTask extends ProgressDialogTask2<Boolean> {

    private PublicService service;
    private String orderPublicId;
    private TimeSlot timeSlot;
    private Boolean flag;

    public UpdateTimeSlotTask(Context context, PublicService service, TimeSlot timeSlot, String orderPublicId, Boolean flag) {
        super(context);
        this.service = service;
        this.orderPublicId = orderPublicId;
        this.timeSlot = timeSlot;
        this.flag = flag;
    }
    @Override
    public Boolean call() throws RequestException, JSONException {
        // Errors from the service propagate to the task.
        return service.updateOrderTimeslot(timeSlot, orderPublicId, flag);
    }
    /**
     * Starts without setting a message; returns this for chaining.
     */
    public UpdateTimeSlotTask execute() {
        super.execute();
        return this;
    }
}
