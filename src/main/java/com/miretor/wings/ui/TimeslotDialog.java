/*
 * Shows a dialog where the user steps through days, requests the time slots for one day, package,
 * place and pickup-or-dropoff type, and hands an available slot plus its date to a listener.
 * Callers set the listener, package item, place and type through the setters before the dialog is
 * created. onSaveInstanceState and onCreateDialog carry the last three across recreation. The
 * shared calendar holds the day being shown. The arrows and the date picker change it, update the
 * day label and call loadTimeslots, whose task refills the adapter that draws each slot with its
 * availability and countdown.
 */
package com.miretor.wings.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.data.NewPackageItem;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.TimeUtils;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.inject.Inject;

public class TimeslotDialog extends DialogFragment {

    private NewPackageItem packageItem;
    /**
     * The value "pickup" selects the pickup title and toast, and any other value, null included,
     * gets the drop-off ones; it is also sent with each request.
     */
    private String timeslotType;
    private OnTimeslotClickListener listener;
    private ProgressBar progressBar;
    private TextView dayNameView;
    /**
     * Day whose slots are shown; created as the current moment in onCreateDialog, and only its
     * date fields change afterwards, so it keeps that time of day for the countdowns in getView.
     */
    private Calendar calendar;
    private Place place;
    private ArrayAdapter timeslotAdapter;

    @Inject
    UserService userService;

    public interface OnTimeslotClickListener {
        void onTimeslotClick(TimeSlot item, Date date);
    }

    /**
     * Steps back only while the label is not the today string, so the user cannot go before the
     * current day; landing on today puts that string back, which blocks the next step back.
     */
    private void previousDay(View v) {
        if (!getResources().getString(R.string.today).equals(dayNameView.getText().toString())) {
            calendar.add(Calendar.DATE, -1);
            String dayName = TimeUtils.formatDate(calendar.getTimeInMillis());
            if (DateUtils.isToday(calendar.getTimeInMillis())) {
                dayName = getString(R.string.today);
            }
            dayNameView.setText(dayName);
            loadTimeslots();
        }
    }

    /**
     * Has no upper limit, and the label always gets the formatted date rather than the today
     * string.
     */
    private void nextDay(View v) {
        calendar.add(Calendar.DATE, 1);
        String dayName = TimeUtils.formatDate(calendar.getTimeInMillis());
        dayNameView.setText(dayName);
        loadTimeslots();
    }

    private void onDayNameClicked(View v) {
        showDatePicker();
    }

    /**
     * Only an available slot reaches the listener, with the calendar's date, and only then does
     * the dialog close, since autoDismiss is off; a full slot shows a toast chosen by type, and
     * with no listener a tap does nothing.
     */
    private void pickTimeslot(MaterialDialog dialog, AdapterView<?> parent, View view, int
            position, long id) {
        TimeSlot item = (TimeSlot) parent.getItemAtPosition(position);
        if (listener != null) {
            if (item.getAvailable()) {
                listener.onTimeslotClick(item, calendar.getTime());
                dialog.dismiss();
            } else {
                if ("pickup".equals(timeslotType)) {
                    ToastUtils.showSafeToastRes(getActivity(), R.string.timeslot_pick_message);
                } else {
                    ToastUtils.showSafeToastRes(getActivity(), R.string.timeslot_drop_message);
                }
            }
        }
    }

    private static void dismissDatePicker(DatePickerWithNow dp, View v) {
        dp.dismiss();
    }

    /**
     * DatePicker gives a zero-based month, the same numbering Calendar.MONTH uses. Only the date
     * fields are set, so the time of day kept for countdowns stays as it was.
     */
    private void onDateSet(DatePicker patcher, int year, int month, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        String dayName = TimeUtils.formatDate(calendar.getTimeInMillis());
        if (DateUtils.isToday(calendar.getTimeInMillis())) {
            dayName = getString(R.string.today);
        }
        dayNameView.setText(dayName);
        loadTimeslots();
    }

    /**
     * Needs packageItem to have been set, because its id goes into the request. Both callbacks
     * hide the progress bar shown here, so it never stays visible after a reply or a failure.
     */
    private void loadTimeslots() {
        ViewUtils.setGone(progressBar, false);
        GetTimeSlotListTask task = new GetTimeSlotListTask(userService, getActivity()) {
            @Override
            protected void onException(Exception exception) {
                super.onException(exception);
                ViewUtils.setGone(progressBar, true);
                // Server errors show their own message, I/O failures show the no-connection text,
                // and anything else shows the generic error.
                if (exception instanceof RequestException) {
                    RequestException req = (RequestException) exception;
                    ToastUtils.showSafeToast(TimeslotDialog.this.getActivity(), req.getMessage());
                } else if (exception instanceof SocketTimeoutException ||
                        exception instanceof IOException) {
                    ToastUtils.showSafeToastRes(TimeslotDialog.this.getActivity(), R.string.no_internet_con);
                } else {
                    ToastUtils.showSafeToastRes(TimeslotDialog.this.getActivity(), R.string.error);
                }

            }

            @Override
            protected void onSuccess(List result) {
                super.onSuccess(result);
                ViewUtils.setGone(progressBar, true);
                // Clearing first makes the list hold only the slots of the day last requested, not
                // an accumulation across days.
                timeslotAdapter.clear();
                timeslotAdapter.addAll(result);
                timeslotAdapter.notifyDataSetChanged();
            }
        };

        // The request uses the same formatted date that the label shows for days other than today.
        String date = TimeUtils.formatDate(calendar.getTimeInMillis());
        task.executeWithParams(date, (long) packageItem.getId(), this.timeslotType, place);
    }

    private void showDatePicker() {
        DatePickerWithNow dp = new DatePickerWithNow(getActivity(),
                R.style.DialogTheme, (patcher, year, month, dayOfMonth) ->
                onDateSet(patcher, year, month, dayOfMonth),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Past days cannot be picked, which matches the limit previousDay keeps.
        dp.getDatePicker().setMinDate(System.currentTimeMillis());
        dp.show();
        // The neutral button only closes the picker and leaves the date unchanged; it is looked up
        // after show() because an AlertDialog creates its buttons when shown.
        dp.getButton(DatePickerDialog.BUTTON_NEUTRAL).setOnClickListener(v -> dismissDatePicker(dp, v));
    }

    /**
     * Keeps what the setters gave, so that a dialog rebuilt after rotation or process death has it
     * again in onCreateDialog.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("package_item", packageItem);
        outState.putSerializable("place", place);
        outState.putString("timeslot_type", timeslotType);
    }

    /**
     * Saved values are restored first because the title and the first request depend on them.
     * Injection must come before loadTimeslots, which uses userService.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            packageItem = (NewPackageItem) savedInstanceState.getSerializable("package_item");
            place = (Place) savedInstanceState.getSerializable("place");
            timeslotType = savedInstanceState.getString("timeslot_type");
        }

        ((WingApplication) getActivity().getApplication()).getApplicationComponent().inject(this);

        View customView = getActivity().getLayoutInflater().inflate(R.layout
                .time_slot_list_layout, null);
        // With autoDismiss off, only pickTimeslot closes the dialog, after a valid choice.
        MaterialDialog dialog = new MaterialDialog
                .Builder(getActivity())
                .customView(customView, false)
                .autoDismiss(false)
                .build();
        progressBar = customView.findViewById(R.id.progress_bar);
        TextView dialogTitle = customView.findViewById(R.id.dialogTitle);
        ImageView previousButton = customView.findViewById(R.id.previousButton);
        dayNameView = customView.findViewById(R.id.dayName);
        ImageView nextButton = customView.findViewById(R.id.nextButton);

        TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf",
                dialogTitle, dayNameView);
        if ("pickup".equals(timeslotType)) {
            dialogTitle.setText(R.string.sel_pickup_time);
        } else {
            dialogTitle.setText(R.string.sel_dropoff_time);
        }
        // Starts as the today string to match the new calendar; previousDay relies on this text to
        // refuse going earlier.
        dayNameView.setText(R.string.today);

        calendar = new GregorianCalendar();

        previousButton.setOnClickListener(v -> previousDay(v));
        nextButton.setOnClickListener(v -> nextDay(v));
        dayNameView.setOnClickListener(v -> onDayNameClicked(v));

        timeslotAdapter = new ArrayAdapter<TimeSlot>(getActivity(), R.layout.time_slot_item_layout) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final View result;
                if (convertView == null) {
                    result = getActivity().getLayoutInflater().inflate(R.layout
                                    .time_slot_item_layout,
                            parent, false);
                } else {
                    result = convertView;
                }
                TimeSlot item = getItem(position);

                // Icon chosen by the time of day in the slot name
                ImageView icon = result.findViewById(R.id.imageId);
                // Checks run in order on the lower-cased name and the first match wins; names
                // matching none get the same icon as the "afte" case.
                if (item.getName().toLowerCase().contains("morn")) {
                    icon.setImageResource(2131231510);
                } else if (item.getName().toLowerCase().contains("afte")) {
                    icon.setImageResource(2131231505);
                } else if (item.getName().toLowerCase().contains("even")) {
                    icon.setImageResource(2131231508);
                } else if (item.getName().toLowerCase().contains("nigh")) {
                    icon.setImageResource(2131231511);
                } else {
                    icon.setImageResource(2131231505);
                }
                TextView titleView = result.findViewById(R.id.nameId);
                titleView.setText(item.getName());

                TextView availableTextOnImage = result.findViewById(R.id.availableText);
                // Availability sets both the badge text and its background colour.
                availableTextOnImage.setText(item.getAvailable() ?
                        getResources().getString(R.string.timeslot_available) :
                        getResources().getString(R.string.timeslot_no_available));
                availableTextOnImage.setBackgroundColor(item.getAvailable() ?
                        getResources().getColor(R.color.dialer_call) :
                        getResources().getColor(R.color.tooltip_message));
                TextView subtitleView = result.findViewById(R.id.subtitleId);
                subtitleView.setText(getResources().getString(R.string.subtitle) + "(" + item.getStart_time() + "-" + item.getEnd_time() + ")");

                TextView dateTitle = result.findViewById(R.id.availableTitle);
                dateTitle.setText(item.getAvailable() ?
                        getResources().getString(R.string.timeslot_available_in) :
                        getResources().getString(R.string.timeslot_no_available_small));

                TextView dateView = result.findViewById(R.id.availableDate);
                if (item.getAvailable()) {
                    dateView.setVisibility(View.VISIBLE);
                    // Splits the absolute difference into parts, e.g. 90061000 ms gives 1 day, 1
                    // hour, 1 minute and 1 second, so the text is the day count and hour count.
                    long differenceInMilis = TimeUtils.getTimeDifference(item.getCustoff_time(), calendar);

                    long second = Math.abs(differenceInMilis) / 1000 % 60;
                    long minute = (Math.abs(differenceInMilis) / (60 * 1000)) % 60;
                    long hour = (Math.abs(differenceInMilis) / (60 * 60 * 1000)) % 24;
                    long day = Math.abs(differenceInMilis) / (24 * 60 * 60 * 1000);

                    String dateViewText = "";
                    // A day or more, or over one hour, uses dialer_call; one to two hours uses
                    // indicator_color; under an hour uses back_background_red. For example,
                    // 5400000 ms gives hour 1 and minute 30, so indicator_color and hour plus
                    // minute text.
                    if (day > 0) {
                        dateViewText = day + getResources().getString(R.string.d_day)
                                + " " + (hour > 0 ? (hour + getResources().getString(R.string.h_hour)) : "");
                        dateView.setTextColor(getResources().getColor(R.color.dialer_call));
                    } else {
                        if (hour > 0) {
                            if (hour > 1) {
                                dateView.setTextColor(getResources().getColor(R.color.dialer_call));
                            } else {
                                dateView.setTextColor(getResources().getColor(R.color.indicator_color));
                            }
                            dateViewText = hour + getResources().getString(R.string.h_hour) + " " +
                                    (minute > 0 ? (minute + getResources().getString(R.string.m_minute) + " ") : "") +
                                    (second > 0 ? (second + getResources().getString(R.string.s_secund)) : "");
                        } else if (minute > 0) {
                            dateView.setTextColor(getResources().getColor(R.color.back_background_red));
                            dateViewText = minute + getResources().getString(R.string.m_minute) + " "
                                    + (second > 0 ? (second + getResources().getString(R.string.s_secund)) : "");
                        } else if (second > 0) {
                            dateView.setTextColor(getResources().getColor(R.color.back_background_red));
                            dateViewText = second + getResources().getString(R.string.s_secund);
                        } else {
                            // Reached when all parts are zero, including differences under one
                            // second.
                            dateViewText = getResources().getString(R.string.now_1);
                            dateView.setTextColor(getResources().getColor(R.color.back_background_red));
                        }
                    }
                    dateView.setText(dateViewText);
                } else {
                    dateView.setVisibility(View.GONE);
                }


                LinearLayout background = result.findViewById(R.id.background);
                background.setBackgroundResource(R.drawable.service_list_item_selector_new);

                // The row whose slot id equals the package item's id is drawn as selected through
                // the selector background.
                if (packageItem != null && item.getId().equals(packageItem.getId())) {
                    background.setSelected(true);
                } else {
                    background.setSelected(false);
                }

                TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", titleView);
                TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", dateView, subtitleView, dateTitle);
                return result;
            }
        };
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        listView.setDividerHeight(0);
        listView.setAdapter(timeslotAdapter);

        listView.setOnItemClickListener((parent, view, position, id) -> pickTimeslot(dialog, parent, view, position, id));

        loadTimeslots();

        return dialog;
    }

    public void setListener(OnTimeslotClickListener listener) {
        this.listener = listener;
    }

    public void setPackageItem(NewPackageItem packageItem) {
        this.packageItem = packageItem;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public void setTimeslotType(String timeslotType) {
        this.timeslotType = timeslotType;
    }
}
