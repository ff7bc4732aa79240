/*
 * Requests time slots for a date, zone, note and Place. executeWithParams stores these values and
 * starts the task, and the background method passes them to UserService.getTimeSlots. The
 * constructor alone leaves them unset.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.Place;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import java.util.List;

public class GetTimeSlotListTask extends ProgressDialogTask<List<TimeSlot>> {
    private String date;
    private long zoneId;
    private String note;
    private Place place;

    UserService userService;

    protected GetTimeSlotListTask(UserService userService, Context context) {
        super(context);
        this.userService = userService;
    }

    /**
     * Returns the started task so the caller can keep a reference to it.
     */
    public GetTimeSlotListTask executeWithParams(String date, long zoneId, String note, Place place) {
        this.date = date;
        this.zoneId = zoneId;
        this.note = note;
        this.place = place;
        execute();
        return this;
    }

    @Override
    protected List doInBackgroundWithAccount(Account account) {
        return userService.getTimeSlots(date, zoneId, note, place);
    }
}
