/*
 * Requests time slots for one courier package. It works like GetTimeSlotListNewTask but also takes
 * a CourierPackageItem, and it calls getPackageTimeSlots instead of getSupplierTimeSlots. Start it
 * through executeWithParams, which stores all six query values before calling execute. The
 * constructor leaves the object values null and zoneId at 0.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierPackageItem;
import com.miretor.wings.data.CourierType;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import java.util.List;

public class GetTimeSlotListNewTaskOverload extends ProgressDialogTask<List<TimeSlot>> {
    private String date;
    private long zoneId;
    private String note;
    private AddressBook addressBook;
    private CourierType courierType;
    private CourierPackageItem packageItem;

    UserService userService;

    protected GetTimeSlotListNewTaskOverload(UserService userService, Context context) {
        super(context);
        this.userService = userService;
    }

    public GetTimeSlotListNewTaskOverload executeWithParams(String date, long zoneId, String note, AddressBook addressBook, CourierType courierType, CourierPackageItem packageItem) {
        this.date = date;
        this.zoneId = zoneId;
        this.note = note;
        this.addressBook = addressBook;
        this.courierType = courierType;
        this.packageItem = packageItem;
        execute();
        return this;
    }

    @Override
    protected List doInBackgroundWithAccount(Account account) {
        // The account is not used; the six stored values go to the service in the order
        // executeWithParams received them.
        return userService.getPackageTimeSlots(date, zoneId, note, addressBook, courierType, packageItem);
    }
}
