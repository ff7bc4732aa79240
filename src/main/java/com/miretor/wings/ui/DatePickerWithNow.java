/*
 * Adds to the platform date dialog a neutral button that sets the picker to the device's current
 * date. It then reports that date at once through the listener given to the constructor, so
 * callers handle "now" like a normal pick.
 */
package com.miretor.wings.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.awsal.customer.R;

import java.util.Calendar;

/**
 * Date picker dialog with an extra neutral "Now" button that picks today's date.
 */
public class DatePickerWithNow extends DatePickerDialog {

    public DatePickerWithNow(Context context, int themeResId, OnDateSetListener listener,
                             int year, int month, int dayOfMonth) {
        super(context, themeResId, listener, year, month, dayOfMonth);
        setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.date_picker_now),
                (dialog, which) -> {
                    // Calendar gives the month as 0 to 11, the range that updateDate and onDateSet
                    // both expect, so it is passed on unchanged.
                    Calendar today = Calendar.getInstance();
                    getDatePicker().updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                            today.get(Calendar.DAY_OF_MONTH));
                    if (listener != null) {
                        listener.onDateSet(getDatePicker(), today.get(Calendar.YEAR),
                                today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
                    }
                });
    }
}
