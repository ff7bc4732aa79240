/*
 * Shows one day's time slots for a package, fetched from the user service, and passes an available
 * slot and the chosen date to a listener. The package, place, slot type and listener come from
 * setters before the dialog is built. One Calendar holds the shown day. Arrows and a date picker
 * move it, and each move reloads the list into a shared ArrayAdapter whose rows show an icon,
 * availability and a countdown to the slot's cutoff. onSaveInstanceState and onCreateDialog keep
 * package, place and type so a rebuilt dialog can reload.
 */
package com.miretor.wings.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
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
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierPackageItem;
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

public class TimeSlotNewDialog extends DialogFragment {
    /**
     * The shown day, created with the current time in onCreateDialog. Navigation changes only its
     * date part. It also supplies the request's date string, the reference point for every row's
     * countdown, and the Date handed to the listener.
     */
    private Calendar calendar;
    private ProgressBar progressBar;
    /**
     * Its text is also state: previousDay compares it with the "today" string to decide whether
     * stepping back is allowed.
     */
    private TextView dayNameView;
    /**
     * May be null; row clicks then do nothing at all.
     */
    private OnTimeslotClickListener listener;
    private ArrayAdapter<TimeSlot> adapter;
    private AddressBook place;
    private CourierPackageItem packageItem;
    /**
     * Only the exact value "pickup" selects the pickup title and message; any other value, null
     * included, gets the drop-off ones.
     */
    private String timeslotType;


    /**
     * Null until onCreateDialog injects it, so loadTimeSlots must not run before that.
     */
    @Inject
    UserService userService;

    public interface OnTimeslotClickListener {
        void onTimeslotSelected(TimeSlot timeSlot, Date selectedDate);
    }

    /**
     * There is no upper bound. The label is always a formatted date, since a day after the shown
     * one can never be today.
     */
    private void nextDay(View view) {
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        String displayDay = TimeUtils.formatDate(calendar.getTimeInMillis());
        dayNameView.setText(displayDay);
        loadTimeSlots();
    }

    private void previousDay(View view) {
        // The check is on the label, not the date. If the label shows tomorrow's date, one step
        // back reaches today and the label becomes "today", which blocks the next step.
        String currentDay = getResources().getString(R.string.today);
        // Going back is not allowed past today
        if (!currentDay.equals(dayNameView.getText().toString())) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            String displayDay = TimeUtils.formatDate(calendar.getTimeInMillis());
            if (DateUtils.isToday(calendar.getTimeInMillis())) {
                displayDay = getString(R.string.today);
            }
            dayNameView.setText(displayDay);
            loadTimeSlots();
        }
    }

    /**
     * The view argument is unused; it only fits the click-listener signature.
     */
    private static void dismissDatePicker(DatePickerWithNow picker, View view) {
        picker.dismiss();
    }

    private void onDayNameClick(View view) {
        showDatePicker();
    }

    private void showDatePicker() {
        DatePickerWithNow picker = new DatePickerWithNow(
                getActivity(),
                R.style.DialogTheme,
                this::onDatePicked,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        // Days before the current one cannot be chosen, which matches the limit previousDay
        // enforces.
        picker.getDatePicker().setMinDate(System.currentTimeMillis());
        picker.show();
        picker.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(view -> dismissDatePicker(picker, view));

    }

    /**
     * Year, month and day are replaced but the time of day is kept. isAdded guards getString,
     * which needs the fragment to be attached; if it is detached, today is shown as a plain date.
     */
    private void onDatePicked(DatePicker view, int year, int month, int dayOfMonth) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        String displayDay = TimeUtils.formatDate(calendar.getTimeInMillis());
        if (DateUtils.isToday(calendar.getTimeInMillis()) && isAdded()) {
            displayDay = getString(R.string.today);
        }
        dayNameView.setText(displayDay);
        loadTimeSlots();
    }

    /**
     * Shows the spinner and starts a request for the calendar's day. packageItem is read without a
     * null check, so setPackageItem must have been called, or restored, before this runs.
     */
    private void loadTimeSlots() {
        ViewUtils.setGone(progressBar, false);
        new GetTimeSlotListNewTaskOverload(userService, getActivity()) {

            @Override
            protected void onException(Exception e) {
                super.onException(e);

                ViewUtils.setGone(progressBar, true);
                // RequestException shows the server's message. SocketTimeoutException is itself an
                // IOException, so both map to the no-connection text. Anything else gets the
                // generic error.
                if (e instanceof RequestException) {
                    RequestException re = (RequestException) e;
                    ToastUtils.showSafeToast(TimeSlotNewDialog.this.getActivity(), re.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showSafeToastRes(TimeSlotNewDialog.this.getActivity(), R.string.no_internet_con);
                } else {
                    ToastUtils.showSafeToastRes(TimeSlotNewDialog.this.getActivity(), R.string.error);
                }
            }

            @Override
            protected void onSuccess(List<TimeSlot> timeSlots) {
                super.onSuccess(timeSlots);
                ViewUtils.setGone(progressBar, true);
                // Clearing first makes each result replace the list for the new day rather than
                // add to it.
                adapter.clear();
                adapter.addAll(timeSlots);
                adapter.notifyDataSetChanged();
            }
        }.executeWithParams(
                TimeUtils.formatDate(calendar.getTimeInMillis()),
                packageItem.getSupplierId(),
                timeslotType,
                place,
                packageItem.getCourierType(),
                packageItem
        );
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

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Only set when the dialog is rebuilt; on first creation the fields still hold what the
        // setters gave.
        if (savedInstanceState != null) {
            packageItem = (CourierPackageItem) savedInstanceState.getSerializable("package_item");
            place = (AddressBook) savedInstanceState.getSerializable("place");
            timeslotType = savedInstanceState.getString("timeslot_type");
        }
        ((WingApplication) getActivity().getApplication()).getApplicationComponent().inject(this);

        // userService has just been injected, which the loadTimeSlots call at the end of this
        // method depends on.
        LayoutInflater factory = getActivity().getLayoutInflater();

        View view = factory.inflate(R.layout.time_slot_list_layout, null);
        // With autoDismiss off, the only close path here is the explicit dismiss after a valid
        // slot is picked.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(view, false)
                .autoDismiss(false)
                .build();
        progressBar = view.findViewById(R.id.progress_bar);

        TextView titleView = view.findViewById(R.id.dialogTitle);
        ImageView previousView = view.findViewById(R.id.previousButton);
        dayNameView = view.findViewById(R.id.dayName);
        ImageView nextView = view.findViewById(R.id.nextButton);

        TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", titleView, dayNameView);
        if ("pickup".equals(timeslotType)) {
            titleView.setText(R.string.sel_pickup_time);
        } else {
            titleView.setText(R.string.sel_dropoff_time);
        }

        // Starts at the "today" label that previousDay reads, so the user cannot go back from the
        // first day shown.
        dayNameView.setText(getResources().getString(R.string.today));

        calendar = new GregorianCalendar();

        previousView.setOnClickListener(this::previousDay);
        nextView.setOnClickListener(this::nextDay);
        dayNameView.setOnClickListener(this::onDayNameClick);

        adapter = new ArrayAdapter<TimeSlot>(getActivity(), R.layout.time_slot_item_layout) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are reused when the list offers a recycled view, so every field below is
                // set on each call.
                View view = convertView;
                if (view == null) {
                    LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                    view = layoutInflater.inflate(R.layout.time_slot_item_layout, parent, false);
                }
                TimeSlot item = getItem(position);

                ImageView imageView = (ImageView) view.findViewById(R.id.imageId);
                // The first matching fragment of the lowercased name wins, and unmatched names
                // fall back to the sun icon. For example, "Good Morning" gets the sunrise icon.
                if (item.getName().toLowerCase().contains("morn")) {
                    imageView.setImageResource(R.drawable.ic_sunrise);
                } else if (item.getName().toLowerCase().contains("afte")) {
                    imageView.setImageResource(R.drawable.ic_sun);
                } else if (item.getName().toLowerCase().contains("even")) {
                    imageView.setImageResource(R.drawable.ic_sunset);
                } else if (item.getName().toLowerCase().contains("nigh")) {
                    imageView.setImageResource(R.drawable.ic_moon);
                } else {
                    imageView.setImageResource(R.drawable.ic_sun);
                }
                TextView name = (TextView) view.findViewById(R.id.nameId);
                name.setText(item.getName());

                TextView available = (TextView) view.findViewById(R.id.availableText);
                available.setText(item.getAvailable() ? getResources().getString(R.string.timeslot_available) : getResources().getString(R.string.timeslot_no_available));
                available.setBackgroundColor(item.getAvailable() ? getResources().getColor(R.color.dialer_call) : getResources().getColor(R.color.tooltip_message));


                TextView subTitle = (TextView) view.findViewById(R.id.subtitleId);
                subTitle.setText(getResources().getString(R.string.subtitle) + "(" + item.getStart_time() + "-" + item.getEnd_time() + ")");

                TextView availableTitle = (TextView) view.findViewById(R.id.availableTitle);
                availableTitle.setText(item.getAvailable() ? getResources().getString(R.string.timeslot_available_in) : getResources().getString(R.string.timeslot_no_available_small));

                TextView timerText = (TextView) view.findViewById(R.id.availableDate);
                if (item.getAvailable()) {
                    timerText.setVisibility(View.VISIBLE);
                    // Remaining time until the slot's cutoff, shown as days/hours/minutes/seconds
                    long remainingMillis = TimeUtils.getTimeDifference(item.getCustoff_time(), calendar);
                    remainingMillis = Math.abs(remainingMillis);

                    long seconds = (remainingMillis / 1000) % 60;
                    long minutes = (remainingMillis / (60 * 1000)) % 60;
                    long hours = (remainingMillis / (60 * 60 * 1000)) % 24;
                    long days = (remainingMillis / (24 * 60 * 60 * 1000));

                    String time = "";
                    // Only the two largest nonzero units are shown. Colors go dialer_call when
                    // above one hour, indicator_color when the hours part is exactly 1, and
                    // back_background_red when under an hour, including the zero case that shows
                    // the "now" text.
                    if (days > 0) {
                        time = days + getResources().getString(R.string.d_day) + " " + (hours > 0 ? hours + getResources().getString(R.string.h_hour) : "");
                        timerText.setTextColor(getResources().getColor(R.color.dialer_call));
                    } else if (hours > 0) {
                        time = hours + getResources().getString(R.string.h_hour) + " " + (minutes > 0 ? minutes + getResources().getString(R.string.m_minute) + " " : "") + (seconds > 0 ? seconds + getResources().getString(R.string.s_secund) : "");
                        if(hours > 1)
                            timerText.setTextColor(getResources().getColor(R.color.dialer_call));
                        else
                            timerText.setTextColor(getResources().getColor(R.color.indicator_color));

                    } else if (minutes > 0) {
                        time = minutes + getResources().getString(R.string.m_minute) + " " + (seconds > 0 ? seconds + getResources().getString(R.string.s_secund) : "");
                        timerText.setTextColor(getResources().getColor(R.color.back_background_red));
                    } else if (seconds > 0) {
                        time = seconds + getResources().getString(R.string.s_secund);
                        timerText.setTextColor(getResources().getColor(R.color.back_background_red));
                    } else {
                        time = getResources().getString(R.string.now_1);
                        timerText.setTextColor(getResources().getColor(R.color.back_background_red));
                    }
                    timerText.setText(time);
                } else {
                    timerText.setVisibility(View.GONE);
                }

                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.background);
                linearLayout.setBackgroundResource(R.drawable.service_list_item_selector_new);

                // The row whose id equals the package item's id, widened to long, is shown
                // selected; with no package item, no row is.
                if (packageItem != null && item.getId().equals((long) packageItem.getId())) {
                    linearLayout.setSelected(true);
                } else {
                    linearLayout.setSelected(false);
                }

                TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", name);
                TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", timerText, subTitle, availableTitle);
                return view;
            }
        };

        // The list lives inside the custom view, so the dialog's lookup finds it there.
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((adapterView, listItem, position, id) -> onTimeslotItemClick(dialog, adapterView, listItem, position, id));

        // Runs last, because onSuccess fills the adapter created above.
        loadTimeSlots();
        return dialog;
    }

    /**
     * An available slot goes to the listener with a Date copy of the calendar's current time, and
     * the dialog closes. An unavailable one keeps the dialog open and shows a pickup or drop-off
     * message chosen by timeslotType.
     */
    private void onTimeslotItemClick(MaterialDialog dialog, AdapterView<?> adapterView, View listItem, int position, long id) {
        TimeSlot item = (TimeSlot) adapterView.getItemAtPosition(position);
        if (listener != null) {
            if(item.getAvailable()){
                listener.onTimeslotSelected(item, calendar.getTime());
                dialog.dismiss();
            }else{
                int messageRes = "pickup".equals(timeslotType) ? R.string.timeslot_pick_message:R.string.timeslot_drop_message;
                ToastUtils.showSafeToastRes(getActivity(), messageRes);
            }
        }
    }

    public void setListener(OnTimeslotClickListener listener) {
        this.listener = listener;
    }

    public void setPlace(AddressBook place) {
        this.place = place;
    }

    /**
     * Required before the dialog is created: loadTimeSlots dereferences it.
     */
    public void setPackageItem(CourierPackageItem packageItem) {
        this.packageItem = packageItem;
    }

    public void setTimeslotType(String timeslotType) {
        this.timeslotType = timeslotType;
    }
}
