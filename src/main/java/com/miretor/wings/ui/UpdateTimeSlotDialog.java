/*
 * Shows a dialog that lists the pickup or drop-off time slots for one day and passes a chosen
 * available slot, together with the dialog's calendar, to a listener. Callers give the package,
 * slot type, address data and model flag through the setters before the dialog is created.
 * onSaveInstanceState and onCreateDialog carry these values across recreation. onCreateDialog
 * builds the views, the list adapter and the day controls, then calls loadTimeSlots. Each day
 * change (previous, next or date picker) calls loadTimeSlots again. Each load starts one of two
 * background tasks, chosen by newModel, and a counter drops results from loads that a newer one
 * has superseded.
 */
package com.miretor.wings.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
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
import com.miretor.wings.data.CourierType;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.order.details.OrderUtil;
import com.miretor.wings.utility.ImageUtils;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TimeUtils;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Being a DialogFragment, the framework can recreate it, but the setter values live in plain
 * fields, so they come back only through the saved-state bundle.
 */
public class UpdateTimeSlotDialog extends DialogFragment {
     
    /**
     * The calendar passed on is the dialog's own calendar instance, the same object the day
     * controls move, not a separate one.
     */
    public interface OnTimeslotClickListener {
        void onTimeslotClick(TimeSlot timeSlot, Calendar calendar);
    }
     
    /**
     * Day being shown: created in onCreateDialog at the current moment, then moved by whole days
     * or set from the date picker. It is both the request date and the reference time for each
     * row's countdown.
     */
    private Calendar calendar;
    private TextView dayNameText;
    private ProgressBar progressBar;
    /**
     * Filled only by the onSuccess handlers of the load tasks; each success clears it first.
     */
    private ArrayAdapter timeSlotAdapter;
    private OnTimeslotClickListener timeslotListener;
    /**
     * Sent with each request and also compared with each slot's id to mark that row as selected.
     */
    private Long packageId;
    /**
     * Compared with "pickup" to choose the title and the unavailable message; any other value,
     * null included, is treated as drop-off.
     */
    private String timeslotType;
    /**
     * Used only when newModel is false: its coordinates choose the flag, its address fills the
     * address line, and it is sent with the older request.
     */
    private Place place;
    /**
     * Used only when newModel is true: its coordinates choose the flag, its HTML address data
     * fills the address line, and it is sent with the newer request.
     */
    private AddressBook addressBook;
    private CourierType courierType;
    /**
     * Unboxed in onCreateDialog and loadTimeSlots, so it has to be set, or restored from the
     * bundle, before the dialog is created.
     */
    private Boolean newModel;
    private TextView addressText;
    private ImageView editAddressIcon;
    private ImageView countryFlag;
    /**
     * Incremented by every load. Each task keeps the number it started with and ignores its
     * success if a later load has begun since.
     */
    private int loadRequest;

    /**
     * Filled by the application component's inject call in onCreateDialog, which runs before the
     * first load uses it.
     */
    @Inject
    UserService userService;

    /**
     * The listener is not saved in the bundle, so a recreated dialog has none until this is called
     * again, and taps on slots then do nothing.
     */
    public void setListener(OnTimeslotClickListener listener) {
        this.timeslotListener = listener;
    }

    public void setPackageId(Long id){
        this.packageId = id;
    }

    public void setTimeslotType(String timeslotType) {
        this.timeslotType = timeslotType;
    }
    public void setPlace(Place place) {
        this.place = place;
    }

    public void setAddressBook(AddressBook addressBook) {
        this.addressBook = addressBook;
    }

    public void setCourierType(CourierType courierType) {
        this.courierType = courierType;
    }

    public void setNewModel(Boolean newModel) {
        this.newModel = newModel;
    }

    /**
     * Steps back one day unless the label shows the today string, which keeps the user from going
     * before today. Example: on tomorrow, one press moves to today and DateUtils.isToday relabels
     * it, so a second press does nothing.
     */
    private void previousDay(View view) {
        if(!getResources().getString(R.string.today).equals(dayNameText.getText().toString())) {
            calendar.add(Calendar.DATE, -1);
            String displayName = TimeUtils.formatDate(calendar.getTimeInMillis());
            displayName = DateUtils.isToday(calendar.getTimeInMillis()) ? getString(R.string.today) : displayName;
            dayNameText.setText(displayName);
            loadTimeSlots();
        }
    }

    /**
     * Has no upper bound. Because days before today can't be reached, one day forward is never
     * today, so the label is always a formatted date.
     */
    private void nextDay(View view) {
        calendar.add(Calendar.DATE, 1);
        String displayName = TimeUtils.formatDate(calendar.getTimeInMillis());
        dayNameText.setText(displayName);
        loadTimeSlots();
    }

    /**
     * Does nothing unless a listener is set. An available slot is passed on and the dialog is
     * dismissed here, which is needed because the dialog was built with autoDismiss off. An
     * unavailable slot shows the pickup or drop-off message and the dialog stays open.
     */
    private void onTimeSlotItemClick(MaterialDialog materialDialog, AdapterView parent, View view, int which, long id) {
        TimeSlot timeSlot = (TimeSlot) parent.getItemAtPosition(which);
        if(timeslotListener != null) {
            if(timeSlot.getAvailable()){
                timeslotListener.onTimeslotClick(timeSlot, calendar);
                materialDialog.dismiss();
            } else {
                int resId = "pickup".equals(timeslotType) ? R.string.timeslot_pick_message
                        : R.string.timeslot_drop_message;
                ToastUtils.showToast(getActivity(), resId);
            }
        }
    }

    private void onDayNameClick(View view) {
        showDatePicker();
    }

    /**
     * Opens the picker at the day currently shown; a picked date goes to onDatePicked.
     */
    private void showDatePicker() {
        UpdateTimeSlotDialog dialog = this;

        DatePickerWithNow datePickerDialog = new DatePickerWithNow(getActivity(), R.style.DialogTheme,
                (view, year, month, day) -> dialog.onDatePicked(view, year, month, day),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        // The minimum is the current moment, so today stays selectable while earlier days are
        // greyed out.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        datePickerDialog.show();

        // The button is looked up after show(). Its new listener only closes the picker and leaves
        // the date and the list unchanged.
        datePickerDialog.getButton(DatePickerDialog.BUTTON_NEUTRAL).setOnClickListener(
                v -> dismissDatePicker(datePickerDialog, v));
    }

    private static void dismissDatePicker(DatePickerWithNow datePickerDialog, View v) {
        datePickerDialog.dismiss();
    }

    /**
     * Only year, month and day are replaced, so the time of day already in the calendar is kept,
     * and that time is what the row countdowns measure against.
     */
    private void onDatePicked(DatePicker datePicker, int year, int month, int day) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        String displayName = TimeUtils.formatDate(calendar.getTimeInMillis());
        displayName = DateUtils.isToday(calendar.getTimeInMillis()) ? getString(R.string.today) : displayName;
        dayNameText.setText(displayName);

        loadTimeSlots();
    }

    /**
     * Shows the progress bar and takes a new request number. It then runs the new-model task with
     * AddressBook and CourierType, or the older task with Place. Both send the shown day formatted
     * by TimeUtils.formatDate, plus packageId and timeslotType. The old list stays on screen until
     * a success replaces it.
     */
    private void loadTimeSlots() {

        ViewUtils.setGone(progressBar, false);
        // Example: two quick next-day taps start loads 1 and 2. If load 1 returns last, its
        // request (1) differs from loadRequest (2), so its slots are dropped and load 2's slots
        // stay.
        final int request = ++loadRequest;

        if (newModel) {
            new GetTimeSlotListNewTask(userService, getActivity()) {
                @Override
                protected void onException(Exception e) {
                    super.onException(e);
                    ViewUtils.setGone(progressBar, true);

                    // A RequestException shows its own message, an IOException shows the
                    // no-connection text, and anything else shows the general error.
                    if (e instanceof RequestException) {
                        RequestException cause = (RequestException) e;
                        ToastUtils.showToast(UpdateTimeSlotDialog.this.getActivity(), cause.getMessage());
                    } else if (e instanceof IOException) {
                        ToastUtils.showToast(UpdateTimeSlotDialog.this.getActivity(), R.string.no_internet_con);
                    } else {
                        ToastUtils.showToast(UpdateTimeSlotDialog.this.getActivity(), R.string.error);
                    }
                }

                @Override
                protected void onSuccess(List timeSlots) {
                    super.onSuccess(timeSlots);
                    // A stale result returns before touching the progress bar, so the newer load's
                    // spinner keeps showing.
                    if (request != loadRequest) return;
                    ViewUtils.setGone(progressBar, true);
                    // Clear followed by addAll replaces the whole list, so a day with no slots
                    // shows an empty list.
                    timeSlotAdapter.clear();
                    timeSlotAdapter.addAll(timeSlots);
                    timeSlotAdapter.notifyDataSetChanged();
                }
            }.executeWithParams(TimeUtils.formatDate(calendar.getTimeInMillis()), packageId, timeslotType, addressBook, courierType);
        } else {
            // Same handling as the branch above, for the older model, which sends Place instead of
            // AddressBook and CourierType.
            new GetTimeSlotListTask(userService, getActivity()) {
                @Override
                protected void onException(Exception e) {
                    super.onException(e);
                    ViewUtils.setGone(progressBar, true);

                    if (e instanceof RequestException) {
                        RequestException cause = (RequestException) e;
                        ToastUtils.showToast(UpdateTimeSlotDialog.this.getActivity(), cause.getMessage());
                    } else if (e instanceof IOException) {
                        ToastUtils.showToast(UpdateTimeSlotDialog.this.getActivity(), R.string.no_internet_con);
                    } else {
                        ToastUtils.showToast(UpdateTimeSlotDialog.this.getActivity(), R.string.error);
                    }
                }

                @Override
                protected void onSuccess(List timeSlots) {
                    super.onSuccess(timeSlots);
                    if (request != loadRequest) return;
                    ViewUtils.setGone(progressBar, true);
                    timeSlotAdapter.clear();
                    timeSlotAdapter.addAll(timeSlots);
                    timeSlotAdapter.notifyDataSetChanged();
                }
            }.executeWithParams(TimeUtils.formatDate(calendar.getTimeInMillis()), packageId, timeslotType, place);
        }
   }

    /**
     * Keeps what the setters gave, so that a dialog rebuilt after rotation or process death has it
     * again in onCreateDialog.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The calendar is not saved, so a recreated dialog starts again at today.
        outState.putSerializable("package_id", packageId);
        outState.putString("timeslot_type", timeslotType);
        outState.putSerializable("place", place);
        outState.putSerializable("address_book", addressBook);
        outState.putSerializable("courier_type", courierType);
        outState.putSerializable("new_model", newModel);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved values replace what the setters gave only when the fragment is being recreated.
        if (savedInstanceState != null) {
            packageId = (Long) savedInstanceState.getSerializable("package_id");
            timeslotType = savedInstanceState.getString("timeslot_type");
            place = (Place) savedInstanceState.getSerializable("place");
            addressBook = (AddressBook) savedInstanceState.getSerializable("address_book");
            courierType = (CourierType) savedInstanceState.getSerializable("courier_type");
            newModel = (Boolean) savedInstanceState.getSerializable("new_model");
        }

        // Injection must come before the loadTimeSlots call at the end of this method, which uses
        // userService.
        WingApplication app = (WingApplication) getActivity().getApplication();
        app.getApplicationComponent().inject(this);

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.time_slot_list_update_view, null);

        // Create the dialog
        MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity())
                .customView(view, false)
                .autoDismiss(false)
                .build();

        // Setup dialog
        progressBar = view.findViewById(R.id.progress_bar);

        TextView dialogTitle = (TextView) view.findViewById(R.id.dialogTitle);

        ImageView prevButton = (ImageView) view.findViewById(R.id.previousButton);
        dayNameText = (TextView) view.findViewById(R.id.dayName);
        ImageView nextButton = (ImageView) view.findViewById(R.id.nextButton);

        countryFlag = (ImageView) view.findViewById(R.id.countryFlag);
        addressText = (TextView) view.findViewById(R.id.addressText);
        editAddressIcon = (ImageView) view.findViewById(R.id.editAddressIcon);

        // The country code comes from the address coordinates through OrderUtil. It falls back to
        // the stored preference when there is no address or the lookup gives null. The code then
        // names the flag drawable.
        String countryName = null;
        if (newModel) {
            if (addressBook != null) {
                countryName = OrderUtil.getCountryCode(getActivity(), addressBook.getLat(), addressBook.getLon());
            }
            if (countryName == null) {
                countryName = PreferenceUtils.getCountryShortName();
            }
            if (addressBook != null && addressBook.getAddressData() != null) {
                // The address book text is rendered as HTML, while a Place address is set as plain
                // text.
                addressText.setText(Html.fromHtml(addressBook.getAddressData()));
            } else {
                addressText.setText("");
            }
        } else {
            if (place != null) {
                countryName = OrderUtil.getCountryCode(getActivity(), place.getLatitude(), place.getLongitude());
            }
            if (countryName == null) {
                countryName = PreferenceUtils.getCountryShortName();
            }
            addressText.setText(place != null ? place.getAddress() : "");
        }
        // Example: a code of "US" loads the drawable named ic_us. Locale.ROOT keeps the
        // lowercasing the same whatever the device locale is.
        countryFlag.setImageDrawable(ImageUtils.getDrawableByName("ic_" + countryName.toLowerCase(Locale.ROOT)));
        countryFlag.setScaleType(ImageView.ScaleType.CENTER_CROP);

        TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", dialogTitle, dayNameText);

        if ("pickup".equals(timeslotType)) {
            dialogTitle.setText(R.string.sel_pickup_time);
        } else {
            dialogTitle.setText(R.string.sel_dropoff_time);
        }

        // The edit icon is hidden and its click handler does nothing.
        editAddressIcon.setVisibility(View.GONE);
        editAddressIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Starts on the today label, matching the calendar created just below; previousDay depends
        // on this label to stop at today.
        dayNameText.setText(R.string.today);

        calendar = new GregorianCalendar();
        UpdateTimeSlotDialog dialog = this;
        prevButton.setOnClickListener(v -> dialog.previousDay(v));
        nextButton.setOnClickListener(v -> dialog.nextDay(v));

        dayNameText.setOnClickListener(v -> dialog.onDayNameClick(v));

        // Rows are inflated once and then reused through convertView. Every field, including
        // visibility and selected state, is set on each bind, so a reused row keeps nothing from
        // its previous slot.
        timeSlotAdapter = new ArrayAdapter<TimeSlot>(getActivity(), R.layout.time_slot_item_layout) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if(convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.time_slot_item_layout, parent, false);
                }

                TimeSlot timeSlot = getItem(position);

                // pick the icon from the time slot's name
                ImageView itemImageView = (ImageView) convertView.findViewById(R.id.imageId);
                // The icon is chosen by a substring of the lower-cased name, checked in this
                // order; a name matching none gets the afternoon icon. Example: "Late Evening"
                // contains "even" and gets the evening icon.
                if (timeSlot.getName().toLowerCase().contains("morn")) {
                    itemImageView.setImageResource(R.drawable.onboard_morning);
                } else if (timeSlot.getName().toLowerCase().contains("afte")) {
                    itemImageView.setImageResource(R.drawable.onboard_afternoon);
                } else if (timeSlot.getName().toLowerCase().contains("even")) {
                    itemImageView.setImageResource(R.drawable.onboard_evening);
                } else if (timeSlot.getName().toLowerCase().contains("nigh")) {
                    itemImageView.setImageResource(R.drawable.onboard_night);
                } else {
                    itemImageView.setImageResource(R.drawable.onboard_afternoon);
                }

                TextView name = (TextView) convertView.findViewById(R.id.nameId);
                name.setText(timeSlot.getName());

                TextView availableText = (TextView) convertView.findViewById(R.id.availableText);
                // An available slot gets the available text on a dialer_call background; any other
                // slot gets the unavailable text on a tooltip_message background.
                availableText.setText(timeSlot.getAvailable() ? getResources().getString(R.string.timeslot_available) :
                                getResources().getString(R.string.timeslot_no_available));
                availableText.setBackgroundColor(timeSlot.getAvailable() ? getResources().getColor(R.color.dialer_call) :
                        getResources().getColor(R.color.tooltip_message));

                TextView subtitleName = (TextView) convertView.findViewById(R.id.subtitleId);
                subtitleName.setText("Subtitle" + "(" + timeSlot.getStart_time() + "-" + timeSlot.getEnd_time() + ")");

                TextView availableTitle = (TextView) convertView.findViewById(R.id.availableTitle);
                availableTitle.setText(timeSlot.getAvailable() ? getResources().getString(R.string.timeslot_available_in) :
                        getResources().getString(R.string.timeslot_no_available_small));

                TextView availableDate = (TextView) convertView.findViewById(R.id.availableDate);
                if (timeSlot.getAvailable()) {
                    availableDate.setVisibility(View.VISIBLE);
                    // The difference between the slot's cutoff and the shown calendar is made
                    // absolute, so its sign does not matter. It is then split into whole days plus
                    // hours, minutes and seconds that remain.
                    long diffTime = TimeUtils.getTimeDifference(timeSlot.getCustoff_time(), calendar);
                    diffTime = Math.abs(diffTime);

                    // Example: 5,430,000 ms gives 5430 s, so second is 30, minute is 90 % 60 = 30,
                    // hour is 1 and days is 0.
                    long second = (diffTime / 1000) % 60;
                    long minute = (diffTime / (1000 * 60)) % 60;
                    long hour = (diffTime / (1000 * 60 * 60)) % 24;
                    long days = (diffTime / (1000 * 60 * 60 * 24));

                    String remainingText = "";
                    // Only the largest non-zero unit and the ones below it are shown. Colour is
                    // dialer_call for a day or more or above one hour, indicator_color for exactly
                    // one whole hour, and back_background_red under an hour. Example: the value
                    // above reads "1h 30m 30s" in indicator_color.
                    if (days > 0) {
                        remainingText = days + "d " + (hour > 0 ? (hour + "h") : "");
                        availableDate.setTextColor(getResources().getColor(R.color.dialer_call));
                    } else if (hour > 0) {
                        if (hour > 1) {
                            availableDate.setTextColor(getResources().getColor(R.color.dialer_call));
                        } else {
                            availableDate.setTextColor(getResources().getColor(R.color.indicator_color));
                        }
                        remainingText = hour + "h " + (minute > 0 ? (minute + "m ") : "") + (second > 0 ? (second + "s") : "");
                    } else if (minute > 0) {
                        availableDate.setTextColor(getResources().getColor(R.color.back_background_red));
                        remainingText = minute + "m " + (second > 0 ? (second + "s") : "");
                    } else if (second > 0) {
                        availableDate.setTextColor(getResources().getColor(R.color.back_background_red));
                        remainingText = second + "s";
                    } else {
                        availableDate.setTextColor(getResources().getColor(R.color.back_background_red));
                        // Reached only when the difference is under one second.
                        remainingText = "now";
                    }

                    availableDate.setText(remainingText);
                } else {
                    availableDate.setVisibility(View.GONE);
                }

                LinearLayout background = (LinearLayout) convertView.findViewById(R.id.background);
                background.setBackgroundResource(R.drawable.service_list_item_selector_new);
                // A row is marked selected when the slot's id equals packageId; with a null
                // packageId no row is selected.
                if (packageId != null && timeSlot.getId().equals(packageId)) {
                    background.setSelected(true);
                } else {
                    background.setSelected(false);
                }

                TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", name);
                TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", availableDate, subtitleName, availableTitle);

                return convertView;
            }
        };

        // The list lives in the custom view of the built dialog. The item lambda passes the dialog
        // along so that a valid pick can dismiss it.
        ListView listView = (ListView) materialDialog.findViewById(R.id.listView);
        listView.setDividerHeight(0);
        listView.setAdapter(timeSlotAdapter);
        listView.setOnItemClickListener((parent, itemView, position, id) ->
            dialog.onTimeSlotItemClick(materialDialog, parent, itemView, position, id));

        // First load, for today, runs as the dialog is created.
        loadTimeSlots();

        return materialDialog;
    }


}
