/*
 * Requests supplier time slots for a date, zone, note, address and courier type. The constructor
 * only stores the service. executeWithParams records the five query values and then starts the
 * task, and the background method reads them back. Calling the inherited execute directly would
 * query with null values and a zone id of 0.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierType;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import java.util.List;

public class GetTimeSlotListNewTask extends ProgressDialogTask<List<TimeSlot>> {
    private String date;
    private long zoneId;
    private String note;
    private AddressBook addressBook;
    private CourierType courierType;

    UserService userService;

    protected GetTimeSlotListNewTask(UserService userService, Context context) {
        super(context);
        this.userService = userService;
    }

    /**
     * The fields are assigned before execute, so the background call sees them.
     */
    public GetTimeSlotListNewTask executeWithParams(String date, long zoneId, String note, AddressBook addressBook, CourierType courierType) {
        this.date = date;
        this.zoneId = zoneId;
        this.note = note;
        this.addressBook = addressBook;
        this.courierType = courierType;
        execute();
        return this;
    }

    @Override
    protected List doInBackgroundWithAccount(Account account) {
        return userService.getSupplierTimeSlots(date, zoneId, note, addressBook, courierType);
    }
}
