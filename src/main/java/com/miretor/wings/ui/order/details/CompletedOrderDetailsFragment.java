/*
 * Shows one delivery order's details and lets the customer act on it. The Order comes in as a
 * serialized argument from newInstance, and onViewCreated binds it once. A swipe refresh reloads
 * it by id through loader 0, after which onOrderLoaded stores the new Order and showOrderDetails
 * rebinds every section. Sender and receiver rows are first filled from the Place text, then
 * overwritten when an asynchronous reverse geocode returns. Time-slot changes, fetch-item approve
 * or reject, payment, feedback and image lookups each run as a background task whose success
 * callback updates the binding or starts another activity.
 */
package com.miretor.wings.ui.order.details;

import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.data.DeliveryOption;
import com.miretor.wings.data.FeedBackItem;
import com.miretor.wings.data.FetchItem;
import com.miretor.wings.data.FetchItemStatus;
import com.miretor.wings.data.FetchItemStatusUpdateTask;
import com.miretor.wings.data.MatchTypeEnum;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.PackageItem;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.databinding.OrderDetailsNewUiBinding;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.FeedbackViewDialog;
import com.miretor.wings.ui.FetchItemViewDialog;
import com.miretor.wings.ui.GetCustomerFeedBackTask;
import com.miretor.wings.ui.ImageViewActivity;
import com.miretor.wings.ui.SendCustomerFeedbackTask;
import com.miretor.wings.ui.UpdateTimeSlotDialog;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.order.GetImageUrlTask;
import com.miretor.wings.ui.order.GetImageUrlsTask;
import com.miretor.wings.ui.order.OrderCreatePaymentTask;
import com.miretor.wings.ui.order.PayPalActivity;
import com.miretor.wings.ui.order.UpdateTimeSlotTask;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.ColorGenerator;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.ImageUtils;
import com.miretor.wings.utility.MyPhotoView;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TextDrawable;
import com.miretor.wings.utility.ThrowableLoader;
import com.miretor.wings.utility.ThrowableLoaderNoAuthenticated;
import com.miretor.wings.utility.TimeUtils;
import com.miretor.wings.utility.ToastUtils;
import com.miretor.wings.utility.TypefaceUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Fragment for viewing existing order
 */

public class CompletedOrderDetailsFragment extends DialogFragment implements
        View.OnClickListener, Constants, LoaderManager.LoaderCallbacks, SwipeRefreshLayout.OnRefreshListener {

    /**
     * View binding created in onCreateView; every bind method writes through it, so none of them
     * may run before onCreateView or after the view is destroyed.
     */
    private OrderDetailsNewUiBinding binding;

    /**
     * These three are copied once in onViewCreated from the argument Order and are not refreshed
     * by onOrderLoaded, so the time-slot dialogs opened from onClick keep using the package and
     * places of the order the fragment was created with.
     */
    private PackageItem packageItem;
    private Place pickUpPlace;
    private Place dropOffPlace;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String driverPhone;

    /**
     * Current order; replaced by each successful loader result in onOrderLoaded and read by nearly
     * every method, so most of them assume it is non-null.
     */
    private Order order;

    /**
     * Set to true by showOrderDetails when the status is one of the locked statuses, and never set
     * back to false in this class.
     */
    private Boolean timeSlotLocked = Boolean.FALSE;
    /**
     * Last calendars chosen in the time-slot dialogs; each selection replaces the previous one and
     * is used to stamp the estimated time on the chosen TimeSlot.
     */
    private Calendar pickUpCalendar;
    private Calendar dropOffCalendar;

    /**
     * Places bound by bindPickUpAddress and bindDropOffAddress; showOrderDetails reassigns them
     * from the current order before each bind, so unlike pickUpPlace and dropOffPlace they follow
     * refreshes.
     */
    private Place pickUpLocation;
    private Place dropOffLocation;
    /**
     * Created in showOrderDetails before the address binds that start reverse geocoding, because
     * the background call reads this field.
     */
    Geocoder geocoder;

    /**
     * URLs from the last attachment lookup, kept so the click handler on any photo can open the
     * full list in the viewer.
     */
    private ArrayList attachmentUrls;

    /**
     * Slots last picked in the time-slot dialogs, null until the user picks one.
     */
    private TimeSlot pickUpTimeSlot = null;
    private TimeSlot dropOffTimeSlot = null;

    /**
     * Asks the backend about feedback for this order and opens the feedback dialog only when the
     * task reports true; showOrderDetails calls it only for COMPLETED orders.
     */
    private void loadCustomerFeedback() {
        new GetCustomerFeedBackTask(getActivity(), userService, order.getId()) {
            @Override
            protected void onSuccess(Boolean updated) {
                super.onSuccess(updated);
                // Unboxes the task result, so a null Boolean here would throw rather than skip the
                // dialog.
                if (updated) {
                    showFeedbackDialog();
                }
            }
        }.get();
    }

    /**
     * Binds the receiver column. With null it fills name, avatar, flag and address from the
     * drop-off Place and then starts a reverse geocode; with a geocoded Address it overwrites only
     * the flag and the two address lines, leaving the name and avatar from the first pass.
     */
    private void bindDropOffAddress(Address address) {
        if (address != null) {
            // A missing first line becomes an empty string, so the joined address below starts
            // from "" rather than "null".
            String line1 = address.getAddressLine(0) != null ? address.getAddressLine(0) : "";
            String city = address.getLocality();
            String state = address.getAdminArea();
            String countryIso = address.getCountryCode();
            // The country name is the display name of the ISO code in the default locale, or the
            // preference short name when the Address has no code. The flag drawable is "ic_" plus
            // the ISO code, or the preference short name, lowercased.
            String countryName = countryIso != null ? new Locale("", countryIso).getDisplayCountry() : null;
            if (countryName == null) countryName = PreferenceUtils.getCountryShortName();
            String flagName = countryIso != null ? countryIso : PreferenceUtils.getCountryShortName();

            // The flag drawable name is built here, so a missing drawable for that code depends on
            // how ImageUtils.getDrawableByName handles unknown names.
            binding.receiverCountryFlag.setImageDrawable(ImageUtils.getDrawableByName("ic_" + flagName.toLowerCase(Locale.ROOT)));
            binding.receiverCountryFlag.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Parts are joined with ", " and empty parts skipped; for example line "L1", locality
            // "C", no admin area and country name "N" give "L1, C, N".
            String fullAddress = line1;
            if (city != null && !city.isEmpty()) {
                fullAddress = fullAddress + ", " + city;
            }
            if (state != null && !state.isEmpty()) {
                fullAddress = fullAddress + ", " + state;
            }
            if (!TextUtils.isEmpty(countryName)) {
                fullAddress = fullAddress + ", " + countryName;
            }
            // The joined text goes through Html.fromHtml, so any markup characters in the geocoder
            // text are interpreted rather than shown literally.
            binding.receiverAddres1.setText(Html.fromHtml(fullAddress));
            // The second line repeats the first address line alone, or is cleared when there is
            // none.
            if (!line1.isEmpty()) {
                binding.receiverAddres2.setText(Html.fromHtml(line1));
            } else {
                binding.receiverAddres2.setText("");
            }
        } else {
            // Avatar letter defaults to "O" when the contact name is empty; otherwise it is the
            // uppercased first character of the name, for example a name starting with "s" gives
            // "S".
            String initial = "O";
            if (!TextUtils.isEmpty(dropOffLocation.getCourierLocation().getContactName())) {
                binding.receiverName.setText(dropOffLocation.getCourierLocation().getContactName());
                initial = dropOffLocation.getCourierLocation().getContactName().substring(0, 1).toUpperCase();
            } else {
                binding.receiverName.setText("");
            }
            // generate random color
            int avatarColor = ColorGenerator.DEFAULT.getRandomColor();
            // Round-rect avatar with the chosen letter and colour; because the colour is random on
            // every call, the avatar colour can change on each refresh.
            TextDrawable drawable = TextDrawable.builder().buildRoundRect(initial, avatarColor, 70);
            binding.imageReciver.setImageDrawable(drawable);

            // Until a geocode result arrives the flag is always the fixed ic_ae drawable.
            binding.receiverCountryFlag.setImageResource(R.drawable.ic_ae);
            binding.receiverCountryFlag.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The room number is shown as the second line only when the Place has address text;
            // otherwise both lines are cleared.
            if (!TextUtils.isEmpty(dropOffLocation.getAddress())) {
                binding.receiverAddres1.setText(Html.fromHtml(dropOffLocation.getAddress()));
                binding.receiverAddres2.setText(dropOffLocation.getCourierLocation().getRoomNumber());
            } else {
                binding.receiverAddres1.setText("");
                binding.receiverAddres2.setText("");
            }
        }
        // Only the null pass starts a geocode, and the geocode callback calls back with a non-null
        // Address, so the two methods never loop.
        if (address == null) {
            // address is not reverse geocoded yet
            reverseGeocode(dropOffLocation, false);
        }
    }

    /**
     * Pickup counterpart of bindDropOffAddress, writing the sender views; the same
     * null-then-geocode sequence applies.
     */
    private void bindPickUpAddress(Address address) {
        if (address != null) {
            // The flag falls back to the preference short name when the Address has no country
            // code.
            String countryIso = address.getCountryCode();
            String flagName = countryIso != null ? countryIso : PreferenceUtils.getCountryShortName();
            binding.senderCountryFlag.setImageDrawable(ImageUtils.getDrawableByName("ic_" + flagName.toLowerCase(Locale.ROOT)));
            binding.senderCountryFlag.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String line1 = address.getAddressLine(0) != null ? address.getAddressLine(0) : "";
            String city = address.getLocality();
            String state = address.getAdminArea();
            String country = address.getCountryCode();
            // With no country code the Locale has an empty country, so the display name is empty
            // and no country is appended; unlike the drop-off side there is no preference fallback
            // for the name.
            Locale locale = new Locale("", country != null ? country : "");
            String countryName = locale.getDisplayCountry();
            String senderAddress = line1;
            if (city != null && !city.isEmpty()) {
                senderAddress = senderAddress + ", " + city;
            }
            if (state != null && !state.isEmpty()) {
                senderAddress = senderAddress + ", " + state;
            }
            if (countryName != null && !countryName.isEmpty()) {
                senderAddress = senderAddress + ", " + countryName;
            }
            // senderAddress is never null here, so this only clears the first line when
            // pickUpLocation is null.
            if (pickUpLocation != null && senderAddress != null) {
                binding.senderAddres1.setText(Html.fromHtml(senderAddress));
            } else {
                binding.senderAddres1.setText("");
            }
            if (line1 != null && !line1.isEmpty()) {
                binding.senderAddres2.setText(Html.fromHtml(line1));
            } else {
                binding.senderAddres2.setText("");
            }
        } else {
            // Same avatar rule as the drop-off side: "O" unless the pickup contact name gives a
            // first letter.
            String initial = "O";
            if (!TextUtils.isEmpty(pickUpLocation.getCourierLocation().getContactName())) {
                binding.senderName.setText(pickUpLocation.getCourierLocation().getContactName());
                initial = pickUpLocation.getCourierLocation().getContactName().substring(0, 1).toUpperCase();
            } else {
                binding.senderName.setText("");
            }
            // generate random color
            int avatarColor = ColorGenerator.DEFAULT.getRandomColor();
            TextDrawable drawable = TextDrawable.builder().buildRoundRect(initial, avatarColor, 70);
            binding.imageSender.setImageDrawable(drawable);
            if (!TextUtils.isEmpty(pickUpLocation.getAddress())) {
                binding.senderAddres1.setText(Html.fromHtml(pickUpLocation.getAddress()));
            } else {
                binding.senderAddres1.setText("");
            }
            // Unlike the drop-off side, the room number is written even when the Place has no
            // address text.
            binding.senderAddres2.setText(pickUpLocation.getCourierLocation().getRoomNumber());
            binding.senderCountryFlag.setImageResource(R.drawable.ic_ae);
            binding.senderCountryFlag.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (address == null) {
            // address is not reverse geocoded yet
            reverseGeocode(pickUpLocation, true);
        }
    }

    /**
     * Looks up one Address for the Place's coordinates and, when one is found, rebinds the pickup
     * or drop-off column with it.
     */
    private void reverseGeocode(final Place place, final boolean isPickup) {
        // With no network nothing is started and the Place text from the null pass stays on
        // screen.
        if (!ApiUtils.isNetworkAvailable())
            return;
        new MyRoboAsyncTask<Address>(getActivity()) {

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                Log.e("Wing", e.getLocalizedMessage());
            }

            @Override
            public Address call() throws IOException {
                // Asks for at most one result; an empty or null list yields null.
                List<Address> addressList = geocoder.getFromLocation(place.getLatitude(), place.getLongitude(), 1);
                if (addressList != null && !addressList.isEmpty()) {
                    return addressList.get(0);
                }
                return null;
            }

            @Override
            protected void onSuccess(Address address) {
                super.onSuccess(address);
                // A null result is ignored, so the row keeps the text bound from the Place.
                if (address != null) {
                    if (isPickup) {
                        bindPickUpAddress(address);
                    } else {
                        bindDropOffAddress(address);
                    }
                }
            }

        }.execute();
    }

    /**
     * Resolves attachment ids to URLs and fills llPhotos with one photo view per URL, each opening
     * the whole list on click.
     */
    private void loadAttachments(ArrayList attachments) {
        new GetImageUrlsTask(getContext(), userService, attachments) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                Log.e("Wing", e.getMessage());
            }

            @Override
            protected void onSuccess(ArrayList attachmentsUrls) {
                super.onSuccess(attachmentsUrls);
                // Stored in the field so openAttachments reads the same list the views were built
                // from.
                attachmentUrls = attachmentsUrls;
                // Existing photo views are cleared first, so a refresh that reloads attachments
                // does not duplicate them.
                binding.llPhotos.removeAllViews();
                if (attachmentUrls != null && !attachmentUrls.isEmpty()) {
                    for (Object o : attachmentUrls) {
                        String attachUrl = (String) o;
                        // Each element is cast to String, so the task must return a list of URL
                        // strings; a non-String element throws here.
                        MyPhotoView myPhotoView = (MyPhotoView) getActivity().getLayoutInflater().inflate(R.layout.photo_view, null);
                        myPhotoView.bindModel(null, false);
                        binding.llPhotos.addView(myPhotoView);
                        // Every photo opens the full list, not just the tapped image.
                        myPhotoView.setOnClickListener(this::openAttachments);
                        myPhotoView.setImageUrl(attachUrl);
                    }
                } else {
                    // An empty or null result hides the photo section that showOrderDetails made
                    // visible before starting this task.
                    ViewUtils.setGone(binding.parcelPhotosLayout, true);
                }

            }

            private void openAttachments(View view) {
                openAttachmentViewer(attachmentUrls);
            }

        }.runWithProgress();
    }

    /**
     * Styles the buy-item card by fetch-item status. The parameter shadows the order field, so
     * this.order is used where the Order's currency is needed. A status matching none of the
     * branches leaves only the three views made visible at the top.
     */
    private void bindFetchItem(FetchItem order) {
        binding.buyItemButton.setVisibility(View.VISIBLE);
        binding.fetchItemTitleText.setVisibility(View.VISIBLE);
        binding.shopItemImage.setVisibility(View.VISIBLE);
        // CREATED shows the shop and item name in dark text with the first item photo, or a fixed
        // image when the photo list is empty or its first entry is empty.
        if (order.getStatus().equals(FetchItemStatus.CREATED)) {
            binding.fetchItemTitle.setTextColor(Color.parseColor("#353a5f"));
            binding.fetchItemText.setTextColor(Color.parseColor("#353a5f"));
            binding.fetchItemTitle.setText(order.getShopName());
            binding.fetchItemText.setText(order.getName());
            String photo = "";
            if (order.getPhotos() != null && order.getPhotos().size() > 0) {
                photo = order.getPhotos().get(0);
            }
            if (!TextUtils.isEmpty(photo)) {
                Picasso.get().load(photo).into(binding.fetchButtonImage);
            } else {
                binding.fetchButtonImage.setImageResource(2131230911);
            }
        } else if (order.getStatus().equals(FetchItemStatus.AWAITING_CONFIRMATION) || (order.getStatus().equals(FetchItemStatus.CONFIRMED) && !order.getPaid())) {
            binding.fetchItemTitle.setTextColor(Color.parseColor("#ffffff"));
            binding.fetchItemText.setTextColor(Color.parseColor("#ffffff"));
            // In the awaiting-confirmation or confirmed-but-unpaid state, a FAILED_TO_FIND match
            // shows only the not-found title; any other match shows the price line.
            if (order.getMatchTypeEnum().equals(MatchTypeEnum.FAILED_TO_FIND)) {
                binding.fetchItemTitle.setText(getString(R.string.fetch_message_we_could_not_found));
                ViewUtils.setGone(binding.fetchItemText, true);
            } else {
                binding.fetchItemTitle.setText(getString(R.string.fetch_message_we_found));
                ViewUtils.setGone(binding.fetchItemText, false);
                // The price line is the formatted actual price plus a space and the order
                // currency, passed into the format string as one argument.
                binding.fetchItemText.setText(String.format(getString(R.string.fetch_message_you_will_pay), ApiUtils.formatAmount(order.getActualPrice()) + " " + this.order.getCurrencyCode()));
            }
            binding.fetchButtonImage.setImageResource(2131230863);
            binding.layoutItemBuy.setBackgroundColor(Color.parseColor("#ff5722"));
        } else if (order.getStatus().equals(FetchItemStatus.CONFIRMED) && order.getPaid()) {
            // Confirmed and paid shows the paid amount in white text on the green background.
            binding.fetchItemTitle.setTextColor(Color.parseColor("#ffffff"));
            binding.fetchItemText.setTextColor(Color.parseColor("#ffffff"));
            binding.fetchItemTitle.setText(getString(R.string.fetch_message_we_deliver));
            binding.fetchItemText.setText(String.format(getString(R.string.fetch_message_you_were_pay), ApiUtils.formatAmount(order.getActualPrice()) + " " + this.order.getCurrencyCode()));
            binding.fetchButtonImage.setImageResource(2131230862);
            binding.layoutItemBuy.setBackgroundColor(Color.parseColor("#59b206"));
        } else if (order.getStatus().equals(FetchItemStatus.REJECTED)) {
            // REJECTED shows only the title on the pink background and hides the text line.
            binding.fetchItemTitle.setTextColor(Color.parseColor("#ffffff"));
            binding.fetchItemText.setTextColor(Color.parseColor("#ffffff"));
            binding.fetchItemTitle.setText(getString(R.string.fetch_message_rejected));
            ViewUtils.setGone(binding.fetchItemText, true);
            binding.fetchButtonImage.setImageResource(2131231616);
            binding.layoutItemBuy.setBackgroundColor(Color.parseColor("#E91E63"));
        }
    }


    /**
     * Stores the chosen pickup slot and calendar, shows them, and sends the change to the backend.
     */
    private void onPickUpTimeSelected(TimeSlot timeSlot, Calendar calendar) {
        pickUpCalendar = calendar;
        pickUpTimeSlot = timeSlot;
        // The slot is stamped with the chosen date and time before it is sent by updateTimeSlot.
        timeSlot.setEstimatedPickupTime(pickUpCalendar.getTime());

        // The date reads as the today string when the calendar falls on the current day, otherwise
        // as TimeUtils.formatDate.
        String formattedDate = TimeUtils.formatDate(pickUpCalendar.getTimeInMillis());
        if (DateUtils.isToday(pickUpCalendar.getTimeInMillis())) {
            formattedDate = getString(R.string.today);
        }
        // Both slot times must have at least five characters or substring throws; for example name
        // "Morning", start "09:00:00" and end "12:00:00" on today's date show as "Today
        // Morning(09:00-12:00)", using the today string.
        binding
                .pickUpTimeData.setText(formattedDate + " " + pickUpTimeSlot.getName()
                + "(" + pickUpTimeSlot.getStart_time().substring(0, 5) + "-" + pickUpTimeSlot.getEnd_time().substring(0, 5) + ")");
        updateTimeSlot(timeSlot, true);
    }

    /**
     * Drop-off counterpart of onPickUpTimeSelected, using the same display format and rules.
     */
    private void onDropOffTimeSelected(TimeSlot timeSlot, Calendar calendar) {
        dropOffCalendar = calendar;
        String formattedDate = TimeUtils.formatDate(dropOffCalendar.getTimeInMillis());
        if (DateUtils.isToday(dropOffCalendar.getTimeInMillis())) {
            formattedDate = getString(R.string.today);
        }
        dropOffTimeSlot = timeSlot;
        // Sets the estimated delivery time, where the pickup path sets the estimated pickup time.
        dropOffTimeSlot.setEstimatedDeliveryTime(dropOffCalendar.getTime());
        binding.dropOffTimeData.
                setText(formattedDate + " " + dropOffTimeSlot.getName()
                        + "(" + dropOffTimeSlot.getStart_time().substring(0, 5) + "-" + dropOffTimeSlot.getEnd_time().substring(0, 5) + ")");
        updateTimeSlot(timeSlot, false);
    }

    /**
     * The "order" key must match the one read in onViewCreated, and Order must be Serializable for
     * the bundle.
     */
    public static CompletedOrderDetailsFragment newInstance(Order order) {
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        CompletedOrderDetailsFragment fragment = new CompletedOrderDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the could-not-deliver text for the four failed or cancelled statuses. Otherwise it
     * returns the recipient label when deliveredTo is set and the actual option is DELIVERED, the
     * option's label for any other non-null option, or an empty string, which hides the
     * delivered-to row.
     */
    private String getDeliveredToName() {
        String str = "";
        if (order.getStatus() == OrderStatus.DELIVER_FAILED || order.getStatus() == OrderStatus.CANCELLED
                || order.getStatus() == OrderStatus.DRIVER_CANCELLED || order.getStatus() == OrderStatus.PICKUP_FAILED) {
            return getString(R.string.could_not_deliver);
        } else {
            // With deliveredTo null but option DELIVERED, this branch is skipped and the DELIVERED
            // label comes from DeliveryOption.getLabel instead.
            if (order.getDeliveredTo() != null && order.getActualDeliveryOption() == DeliveryOption.DELIVERED) {
                str = getString(R.string.recipient);
            } else if (this.order.getActualDeliveryOption() != null) {
                str = DeliveryOption.getLabel(this.order.getActualDeliveryOption(), getActivity());
            }
        }
        return str;
    }

    /**
     * Prefers the name recorded at delivery and falls back to the drop-off contact name; the
     * fallback requires a non-null drop-off Place and courier location.
     */
    private String getRecipientsName() {
        return order.getDeliveredTo() != null ? order.getDeliveredTo() : order.getDropOffPlace().getCourierLocation().getContactName();
    }

    /**
     * Opens the feedback dialog with an empty FeedBackItem; a submit sends it through
     * sendFeedback, and closing does nothing.
     */
    private void showFeedbackDialog() {
        FeedBackItem feedBackItem = new FeedBackItem();
        FeedbackViewDialog feedbackViewDialog = new FeedbackViewDialog();
        feedbackViewDialog.setListener(new FeedbackViewDialog.OnFeedbackClickListener() {

            @Override
            public void onSubmit(FeedBackItem feedBackItem) {
                sendFeedback(feedBackItem);
            }

            @Override
            public void onClose() {

            }
        });
        // Skips showing when the fragment has no activity, for example when the feedback task
        // finishes after the fragment was detached.
        if (hasActivity() && getActivity().getSupportFragmentManager() != null) {
            feedbackViewDialog.show(getActivity().getSupportFragmentManager(), "feedback_dialog");
            // The item is handed over after show is called, so the dialog must accept it after
            // being shown.
            feedbackViewDialog.setFeedBackItem(feedBackItem);
        }
    }

    /**
     * Read-only fetch-item dialog used by onClick when the item is not waiting for the customer's
     * decision.
     */
    private void showFetchItemDialog() {
        FetchItemViewDialog fetchItemDialog = new FetchItemViewDialog();
        fetchItemDialog.setListener(() -> onFetchItemDialogClosed());
        fetchItemDialog.show(getFragmentManager(), "fetch_item_dialog");
        fetchItemDialog.setFetchItem(order.getFetchItem());
    }

    /**
     * Close callback for the fetch-item dialog; no action is taken on close.
     */
    private static void onFetchItemDialogClosed() {

    }

    /**
     * Starts payment by the order's payment type: card payments open the card activity with
     * request code 16, and the PAYPAL type first creates a payment through startPayPalPayment. Any
     * other payment type does nothing.
     */
    private void startPayment(Boolean isFetchItem) {

        if (PaymentType.CREDIT_CARD.equals(order.getPaymentType())) {
            Intent payOrderIntent = new Intent(getActivity(), PayfortPayActivity.class);
            payOrderIntent.putExtra("order_id", order.getId());
            payOrderIntent.putExtra("fetch_item", isFetchItem);
            // Code 16 is matched in onActivityResult, which reopens the order details when the
            // activity returns.
            startActivityForResult(payOrderIntent, 16);
        } else if (PaymentType.PAYPAL.equals(order.getPaymentType())) {
            startPayPalPayment();
        }
    }

    /**
     * Creates a payment on the backend, then opens the payment activity with the returned Order
     * under request code 37.
     */
    private void startPayPalPayment() {
        new OrderCreatePaymentTask(getActivity(), userService, order, PaymentType.PAYPAL) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);

                // Error toasts: a RequestException shows its own message, any IOException,
                // timeouts included, shows the no-internet text, and anything else shows the
                // generic error.
                if (e instanceof RequestException) {
                    RequestException requestException = (RequestException) e;
                    ToastUtils.showSafeToast(getActivity(), requestException.getMessage());
                } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
                    ToastUtils.showSafeToastRes(getActivity(), R.string.no_internet_con);
                } else
                    ToastUtils.showSafeToastRes(getActivity(), R.string.error);
            }

            @Override
            protected void onSuccess(Order com) {
                super.onSuccess(com);
                // The Order returned by the task, not the fragment's copy, is passed to the
                // payment activity.
                Intent intent = new Intent(getActivity(), PayPalActivity.class);
                intent.putExtra("order", com);
                startActivityForResult(intent, 37);
            }
        }.execute();
    }

    /**
     * Rebinds every section of the screen from the current order. Later blocks can override
     * visibility set by earlier ones, so the order of the blocks matters.
     */
    private void showOrderDetails() {

        // The refresh spinner is stopped first so it also ends on the early return below; this
        // needs swipeRefreshLayout to be set already, which onViewCreated does before its first
        // call.
        swipeRefreshLayout.setRefreshing(false);
        // With no order or no attached activity only the progress bar is hidden and nothing else
        // is bound.
        if (order == null || !hasActivity() || !isAdded()) {
            ViewUtils.setGone(binding.pbLoading, true);
            return;
        }

        // Pickup time can be changed only for UNASSIGNED and ASSIGNED_TO_COURIER; the pickup time
        // rows may still be hidden again by the locked-status block further down.
        List<OrderStatus> orderStatuses = new ArrayList<OrderStatus>() {{
            add(OrderStatus.UNASSIGNED);
            add(OrderStatus.ASSIGNED_TO_COURIER);
        }};


        if (orderStatuses.contains(order.getStatus())) {
            // pickup time can still be changed before pickup
            binding.pickUpTimeId.setVisibility(View.VISIBLE);
            binding.pickUpTimeLineRow.setVisibility(View.VISIBLE);
            binding.changePickUpTime.setVisibility(View.VISIBLE);
        } else {
            binding.changePickUpTime.setVisibility(View.GONE);
        }


        // Drop-off change is offered only for these five in-progress statuses and only when the
        // order has no promise date; every other status hides it.
        List<OrderStatus> notChangeableOrderStatus = new ArrayList<OrderStatus>() {{
            add(OrderStatus.PICKED_UP);
            add(OrderStatus.IN_TRANSIT);
            add(OrderStatus.IN_SORTING_FACILITY);
            add(OrderStatus.PREPARED_FOR_TRANSIT);
            add(OrderStatus.OFFICE_CLOSED);
        }};
        if (notChangeableOrderStatus.contains(order.getStatus())) {
            // drop-off time is changeable only without a merchant promise date
            if (order.getHasPromiseDate()) {
                binding.changePlacedTime.setVisibility(View.GONE);
            } else {
                binding.changePlacedTime.setVisibility(View.VISIBLE);
            }
        } else {
            binding.changePlacedTime.setVisibility(View.GONE);
        }

        // Courier details are hidden before pickup and after completion. In between they show only
        // when a driver with a non-empty phone exists, so a driver without a phone is hidden too.
        List<OrderStatus> hiddenCourierDetailsStatus = new ArrayList<OrderStatus>() {{
            add(OrderStatus.UNASSIGNED);
            add(OrderStatus.ASSIGNED_TO_COURIER);
            add(OrderStatus.COMPLETED);
        }};

        if (hiddenCourierDetailsStatus.contains(order.getStatus())) {
            binding.driverCard.setVisibility(View.GONE);
            binding.driverTitleText.setVisibility(View.GONE);
            binding.driverCallImage.setVisibility(View.GONE);
        } else if (order.getDriver() != null && !TextUtils.isEmpty(order.getDriver().getPhone())) {
            binding.driverCard.setVisibility(View.VISIBLE);
            binding.driverCallImage.setVisibility(View.VISIBLE);
            binding.driverTitleText.setVisibility(View.VISIBLE);
            binding.driverName.setText(order.getDriver().getName());
            // The company line shows the supplier name only when a supplier with a non-empty name
            // exists.
            if (order.getSupplier() != null && !TextUtils.isEmpty(order.getSupplier().getName())) {
                ViewUtils.setGone(binding.driverCompany, false);
                binding.driverCompany.setText((order.getSupplier().getName()));
            } else {
                ViewUtils.setGone(binding.driverCompany, true);
            }
        } else {
            binding.driverCard.setVisibility(View.GONE);
            binding.driverTitleText.setVisibility(View.GONE);
            binding.driverCallImage.setVisibility(View.GONE);
        }


        // The trip title gets a top margin of 0 when the driver card or the buy-item card is
        // showing above it, and 30 otherwise; setMargins takes pixels.
        if ((binding.driverCard.getVisibility() == View.VISIBLE) || (binding.buyItemButton.getVisibility() == View.VISIBLE)) {
            android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 0, 0, 5);
            binding.tripInfoTitle.setLayoutParams(params);
        } else {
            android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 30, 0, 5);
            binding.tripInfoTitle.setLayoutParams(params);
        }
        // Feedback is requested on every bind of a COMPLETED order, so each refresh of such an
        // order can open the feedback dialog again.
        if (order.getStatus().equals(OrderStatus.COMPLETED)) {
            loadCustomerFeedback();
        }

        binding.orderStatusName
                .setText(OrderStatus.getLabel(getActivity(),
                        order.getStatus()).toUpperCase(Locale.getDefault()));

        // A new Geocoder in the default locale is created on each bind, before the address binds
        // below start geocoding.
        geocoder = new Geocoder(getActivity(), Locale.getDefault());

        // pickup location
        pickUpLocation = order.getPickUpPlace();

        // dropoff location
        dropOffLocation = order.getDropOffPlace();

        // Passing null binds from the Place text and starts reverse geocoding; this depends on
        // pickUpLocation and dropOffLocation having been assigned just above.
        bindPickUpAddress(null);
        bindDropOffAddress(null);

        bindPackageInfo();


        // Creation date must be non-null or this throws.
        binding.datePlacedData.setText(TimeUtils.formatDateTime(order
                .getCreatedDate().getTime()));

        // For these three statuses the pickup time rows are hidden and the lock flag is set. Since
        // the flag stays set, a later refresh to a non-locked status reaches the final branch and
        // hides the rows as well.
        OrderStatus[] locked_status = {OrderStatus.OUT_FOR_DELIVERY, OrderStatus.IN_SORTING_FACILITY,
                OrderStatus.PICKED_UP};
        List<OrderStatus> lockedOrderStatus = Arrays.asList(locked_status);

        if ((lockedOrderStatus.contains(order.getStatus()))) {
            binding.pickUpTimeId.setVisibility(View.GONE);
            binding.pickUpTimeLineRow.setVisibility(View.GONE);
            timeSlotLocked = true;
        } else {
            // An order picked up "now" shows the now string without changing the rows' visibility;
            // otherwise an estimated pickup time shows the rows with that time, and with neither
            // the rows are hidden.
            if (!timeSlotLocked && order.isPickupTimeNow()) {
                binding
                        .pickUpTimeData.setText(R.string.now);
            } else if (!timeSlotLocked && order.getEstimatedPickupTime() != null) {
                binding.pickUpTimeId.setVisibility(View.VISIBLE);
                binding.pickUpTimeLineRow.setVisibility(View.VISIBLE);
                binding.pickUpTimeData.setText(TimeUtils
                        .formatDateTime(order
                                .getEstimatedPickupTime().getTime()));
            } else {
                binding.pickUpTimeId.setVisibility(View.GONE);
                binding.pickUpTimeLineRow.setVisibility(View.GONE);
            }
        }

        // With a promise date the drop-off row shows the merchant promise date; otherwise it shows
        // the estimated delivery time, then the deadline, then nothing, in that order of
        // preference.
        if (order.getHasPromiseDate()) {
            binding.dropTimeTitle.setText(R.string.merchant_promise_date);
            binding.dropOffTimeData.setText(TimeUtils.formatDateTime(order.getMerchantPromiseDate().getTime()));
        } else {
            binding.dropTimeTitle.setText(R.string.dropoff_time);
            if (order.getEstimatedDeliveryTime() != null)
                binding.dropOffTimeData.setText(TimeUtils
                        .formatDateTime(order
                                .getEstimatedDeliveryTime().getTime()));
            else if (order.getDeadLineTime() != null)
                binding.dropOffTimeData.setText(TimeUtils
                        .formatDateTime(order
                                .getDeadLineTime().getTime()));
            else
                binding.dropOffTimeData.setText("");
        }

        // Each attempt row shows only for a count above zero. Both blocks set dropoffTimeLine, and
        // the delivery block runs last, so its result wins: 2 pickup attempts and 0 delivery
        // attempts leave the line hidden.
        if (order.getPickUpAttemptCount() > 0) {
            binding.pickLayout.setVisibility(View.VISIBLE);
            binding.pickLayoutLine.setVisibility(View.VISIBLE);
            binding.dropoffTimeLine.setVisibility(View.VISIBLE);
            binding.pickAttemptData
                    .setText(String.valueOf(order.getPickUpAttemptCount()));
        } else {
            binding.dropoffTimeLine.setVisibility(View.GONE);
            binding.pickLayout.setVisibility(View.GONE);
            binding.pickLayoutLine.setVisibility(View.GONE);
        }

        if (order.getDeliveryAttemptCount() > 0) {
            binding.dropLayout.setVisibility(View.VISIBLE);
            binding.dropLayoutLine.setVisibility(View.VISIBLE);
            binding.dropoffTimeLine.setVisibility(View.VISIBLE);
            binding.dropAttemptData
                    .setText(String.valueOf(order.getDeliveryAttemptCount()));
        } else {
            binding.dropoffTimeLine.setVisibility(View.GONE);
            binding.dropLayout.setVisibility(View.GONE);
            binding.dropLayoutLine.setVisibility(View.GONE);
        }
        // The reference row shows only when the user setting getDisableReferenceId returns true
        // and the order has a reference id.
        if (PreferenceUtils.getUserSettings().getDisableReferenceId() && order
                .getReferenceId() != null) {
            ViewUtils.setGone(binding.referenceRow,
                    false);
            ViewUtils.setGone(binding.referenceIdLine,
                    false);
            binding.referenceIdData
                    .setText(order.getReferenceId());
        } else {
            ViewUtils.setGone(binding.referenceRow,
                    true);
            ViewUtils.setGone(binding.referenceIdLine,
                    true);
        }

        // Package must be non-null here or this throws.
        binding.itemTypeData.setText(order
                .getPackage().getItemTypeName());

        if (order
                .getNote() != null && !order
                .getNote().isEmpty()) {
            binding.descriptionData.setText(order
                    .getNote());
            ViewUtils.setGone(binding.descriptionData, false);
        } else {
            ViewUtils.setGone(binding.descriptionData,
                    true);
        }
        // The photo section is shown before the URLs load; loadAttachments hides it again if the
        // lookup returns nothing.
        if (order.getAttachments() != null && order.getAttachments().size() > 0) {
            loadAttachments(order.getAttachments());
            ViewUtils.setGone(binding.parcelPhotosLayout,
                    false);
        } else {
            ViewUtils.setGone(binding.parcelPhotosLayout,
                    true);
        }
        // Fragile row and its divider are shown or hidden together.
        if (order
                .isFragile()) {
            ViewUtils.setGone(binding.fragileRow,
                    false);
            ViewUtils.setGone(binding.fragileLine,
                    false);
        } else {
            ViewUtils.setGone(binding.fragileRow,
                    true);
            ViewUtils.setGone(binding.fragileLine,
                    true);
        }
        binding.recipientNameData.setText(getRecipientsName());
        // An id of zero or less means no recipient photo and shows the placeholder text at once;
        // otherwise the URL is looked up and the placeholder shows on failure or an empty URL.
        if (order.getDeliverToPhotoId() > 0) {
            new GetImageUrlTask(getContext(), userService, order.getDeliverToPhotoId()) {
                private void openImage(String imageUrl, View view) {
                    ArrayList<String> images = new ArrayList<String>();
                    images.add(imageUrl);
                    openImageViewer(images, getString(R.string.recipient_id));
                }

                @Override
                protected void onException(Exception e) {
                    super.onException(e);
                    binding.noCustomerId.setVisibility(View.VISIBLE);
                    Log.e("Wing", e.getMessage());
                }

                @Override
                protected void onSuccess(String imageUrl) {
                    super.onSuccess(imageUrl);
                    // A null URL would throw here; an empty one keeps the placeholder.
                    if (!imageUrl.isEmpty()) {
                        binding.noCustomerId.setVisibility(View.GONE);
                        MyPhotoView myPhotoView = (MyPhotoView) getActivity().getLayoutInflater().inflate(R.layout.signature_image_view, null);
                        myPhotoView.bindModel(null, false);
                        myPhotoView.setOnClickListener(view -> openImage(imageUrl, view));
                        // Old children are removed first so each refresh leaves a single image in
                        // the container.
                        binding.tvRecipientsId.removeAllViews();
                        binding.tvRecipientsId.addView(myPhotoView);
                        myPhotoView.setImageUrl(imageUrl);
                    } else {
                        binding.noCustomerId.setVisibility(View.VISIBLE);
                    }
                }
            }.runWithProgress();
        } else {
            binding.noCustomerId.setVisibility(View.VISIBLE);
        }

        // Same lookup and display rules as the recipient photo, applied to the signature image and
        // its own placeholder.
        if (order.getDeliverToSignatureId() > 0) {
            new GetImageUrlTask(getContext(), userService, order.getDeliverToSignatureId()) {
                private void openImage(String imageUrl, View view) {
                    ArrayList<String> images = new ArrayList<String>();
                    images.add(imageUrl);
                    openImageViewer(images, getString(R.string.recipient_signature_));
                }


                @Override
                protected void onException(Exception e) {
                    super.onException(e);
                    binding.noSignatureId.setVisibility(View.VISIBLE);
                    Log.e("Wing", e.getMessage());
                }

                @Override
                protected void onSuccess(String imageUrl) {
                    super.onSuccess(imageUrl);
                    if (!imageUrl.isEmpty()) {
                        binding.noSignatureId.setVisibility(View.GONE);
                        MyPhotoView myPhotoView = (MyPhotoView) getActivity().getLayoutInflater().inflate(R.layout.signature_image_view, null);
                        myPhotoView.bindModel(null, false);
                        myPhotoView.setOnClickListener(view -> openImage(imageUrl, view));
                        binding.tvRecipientsSignature.removeAllViews();
                        binding.tvRecipientsSignature.addView(myPhotoView);
                        myPhotoView.setImageUrl(imageUrl);
                    } else {
                        binding.noSignatureId.setVisibility(View.VISIBLE);
                    }
                }
            }.runWithProgress();
        } else {
            binding.noSignatureId.setVisibility(View.VISIBLE);
        }
        // An empty label hides the delivered-to row; getDeliveredToName is evaluated twice, once
        // to test and once to set the text.
        if (getDeliveredToName().isEmpty()) {
            binding.tvDeliveredTo.setVisibility(View.GONE);
        } else {
            binding.tvDeliveredTo.setVisibility(View.VISIBLE);
            binding.tvDeliveredTo.setText(getDeliveredToName());
        }
        // Progress bar is hidden at the end of binding, even though the image and geocode tasks
        // may still be running.
        ViewUtils.setGone(binding.pbLoading, true);
    }

    /**
     * Picks the service-type icon by comparing the delivery type name, ignoring case, against
     * "urgent", "same day" and "saver", with a default icon for any other name, and shows the
     * service price.
     */
    private void bindPackageInfo() {
        final PackageItem packageItem = order.getPackageItem();

        // A null delivery type name matches none of the comparisons and gets the default icon; the
        // package item itself must be non-null.
        if ("urgent".equalsIgnoreCase(packageItem.getDeliverTypeName())) {
            binding.imageServiceType.setImageResource(2131231520);
        } else if ("same day".equalsIgnoreCase(packageItem.getDeliverTypeName())) {
            binding.imageServiceType.setImageResource(2131231623);
        } else if ("saver".equalsIgnoreCase(packageItem.getDeliverTypeName())) {
            binding.imageServiceType.setImageResource(2131231516);
        } else {
            binding.imageServiceType.setImageResource(2131231522);
        }
        binding.nameServiceType.setText(packageItem.getDeliverTypeName());
        binding.deliveryId.setVisibility(View.GONE);
        binding.vehicleTypeImage.setVisibility(View.GONE);
        binding.fullPriceService.setVisibility(View.GONE);
        // Both values are truncated to whole numbers before subtracting. Amount 30.0 with service
        // charge 25.0 shows 25.00; amount 25.4 with charge 25.1 truncates to 25 and 25, the
        // difference is 0, and the price shows as 0.
        Long diff = (long) order.getAmount() - (long) order.getServiceChargeItemPrice();
        Double servicePrice = diff == 0 ? 0 : order.getServiceChargeItemPrice();
        binding.priceId.setText(String.format("%s " + order.getCurrencyCode(), ApiUtils.formatAmount(servicePrice)));
    }

    /**
     * Sends the submitted feedback for this order; the result is only passed on to the task's own
     * handler.
     */
    private void sendFeedback(FeedBackItem feedBackItem) {
        new SendCustomerFeedbackTask(getActivity(), userService, feedBackItem, order.getId()) {
            @Override
            protected void onSuccess(Boolean updated) {
                super.onSuccess(updated);
            }
        }.get();
    }

    /**
     * Builds the decision dialog for a fetch item awaiting the customer. A FAILED_TO_FIND item
     * gets only a reject button; any other match gets reject plus either pay or approve.
     */
    private void showFetchItemUpdateDialog() {
        final View dialoglayout = getActivity().getLayoutInflater().inflate(R.layout.fetch_item_update_status_view_2, null);
        TextView title = dialoglayout.findViewById(R.id.bigText);
        TextView itemName = dialoglayout.findViewById(R.id.itemName);
        TextView itemNotes = dialoglayout.findViewById(R.id.tvAddNotes);
        TextView actualPrice = dialoglayout.findViewById(R.id.itemActualPrice);
        ImageView itemImage = dialoglayout.findViewById(R.id.imageItem);

        final FetchItem fetchItem = order.getFetchItem();
        // For a failed match the dialog shows the requested name and description with a price of
        // 0; otherwise it shows the actual name, description and price found.
        if (fetchItem.getMatchTypeEnum().equals(MatchTypeEnum.FAILED_TO_FIND)) {
            title.setText(getString(R.string.fetch_message_we_could_not_found));
            itemName.setText(fetchItem.getName());
            itemNotes.setText(fetchItem.getDesc());
            // With currency code "X" this shows "0 X".
            actualPrice.setText((0) + "" + " " + this.order.getCurrencyCode());
        } else {
            itemName.setText(fetchItem.getActualName());
            itemNotes.setText(fetchItem.getActualDesc());
            actualPrice.setText(ApiUtils.formatAmount(fetchItem.getActualPrice()) + "" + " " + this.order.getCurrencyCode());
        }

        // The actual photo is loaded for both cases, including a failed match.
        Picasso.get().load(fetchItem.getActualPhoto()).into(itemImage);

        MaterialDialog dialog;
        if (fetchItem.getMatchTypeEnum().equals(MatchTypeEnum.FAILED_TO_FIND)) {
            dialog = new MaterialDialog.Builder(getActivity())
                    .customView(dialoglayout, false)
                    .negativeText(R.string.fetch_dialog_reject_button)
                    .onNegative(this::onRejectFetchItemClicked).build();

        } else {
            // The positive button reads pay when the item is already CONFIRMED but unpaid, and
            // approve otherwise; both go through approveFetchItem.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                    .customView(dialoglayout, false)
                    .negativeText(R.string.fetch_dialog_reject_button)
                    .positiveText((fetchItem.getStatus().equals(FetchItemStatus.CONFIRMED) && !fetchItem.getPaid()) ? R.string.fetch_pay : R.string.fetch_dialog_approve_button)
                    .onPositive(this::onApproveFetchItemClicked)
                    .onNegative(this::onFetchItemDialogRejected);
            dialog = builder.build();
        }

        dialog.show();
    }

    /**
     * Reject handler for the single-button dialog; it dismisses the dialog before sending the
     * status.
     */
    private void onRejectFetchItemClicked(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        rejectFetchItem();
    }

    /**
     * Dismisses the dialog, then confirms the item, which starts payment on success.
     */
    private void onApproveFetchItemClicked(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        approveFetchItem();
    }

    /**
     * Reject handler for the two-button dialog; it does the same as onRejectFetchItemClicked.
     */
    private void onFetchItemDialogRejected(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        rejectFetchItem();
    }

    /**
     * Sends REJECTED without payment; on success updateFetchItemStatus reopens the order details.
     */
    private void rejectFetchItem() {
        updateFetchItemStatus(FetchItemStatus.REJECTED.getText(), false);
    }

    /**
     * Sends CONFIRMED with payment requested, so a successful update leads to startPayment(true).
     */
    private void approveFetchItem() {
        updateFetchItemStatus(FetchItemStatus.CONFIRMED.getText(), true);
    }

    /**
     * Opens the image viewer on the attachment list under the parcel-details title.
     */
    private void openAttachmentViewer(ArrayList attachmentUrls) {
        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
        intent.putStringArrayListExtra("order", attachmentUrls);
        intent.putExtra("title", getResources().getString(R.string.title_parcel_details));
        startActivity(intent);
    }

    /**
     * Opens the image viewer on the given URLs under the given title, using the same "order" extra
     * key as openAttachmentViewer.
     */
    private void openImageViewer(ArrayList imageUrls, String title) {
        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
        intent.putStringArrayListExtra("order", imageUrls);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Sends the new fetch-item status for this order. When the backend reports an update, a pay
     * request starts payment for the item, and otherwise the details screen is reopened by id and
     * this activity finished; a false result does nothing.
     */
    private void updateFetchItemStatus(String status, Boolean payItem) {
        new FetchItemStatusUpdateTask(getActivity(), userService, order.getId(),
                status) {
            @Override
            protected void onSuccess(Boolean updated) {
                super.onSuccess(updated);
                if (updated) {
                    if (payItem) {
                        startPayment(true);
                    } else {
                        // A new OrderDetailsActivity is started with only the order id, so it
                        // loads the order afresh.
                        Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                        intent.removeExtra("push_type");
                        intent.putExtra("order_id",
                                order.getId());
                        startActivity(intent);
                        getActivity().finish();
                    }
                }
            }
        }

                .start();
    }

    /**
     * Sends a chosen pickup or drop-off slot for this order number through the public service; the
     * result is not acted on here.
     */
    private void updateTimeSlot(TimeSlot timeSlot, Boolean isPickup) {
        // Identified by order number and the pickup flag rather than by order id.
        new UpdateTimeSlotTask(getActivity(), publicService, timeSlot, order.getOrderNumber(), isPickup) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
            }

            @Override
            protected void onSuccess(Boolean result) {
                super.onSuccess(result);
            }
        }.execute();
    }

    /**
     * Returns the exception held by either loader type, checking ThrowableLoaderNoAuthenticated
     * before ThrowableLoader, or null for any other loader.
     */
    protected Exception extractLoaderException(
            Loader<?> loader) {
        if (loader instanceof ThrowableLoaderNoAuthenticated)
            return (
                    (ThrowableLoaderNoAuthenticated<?>) loader)
                    .getException();
        else if (loader instanceof ThrowableLoader)
            return ((ThrowableLoader<?>) loader).getException();

        return null;
    }

    /**
     * Reloads the order through loader 0: the first refresh creates the loader and later ones
     * restart it, and forceLoad makes each run fetch again.
     */
    @Override
    public void onRefresh() {
        if (getActivity().getSupportLoaderManager().getLoader(0) == null) {
            getActivity().getSupportLoaderManager().initLoader(0, null,
                    CompletedOrderDetailsFragment.this).forceLoad();
        } else {
            getActivity().getSupportLoaderManager().restartLoader(0, null,
                    CompletedOrderDetailsFragment.this).forceLoad();
        }
    }


    /**
     * Loader result handler. A RequestException leaves the current order on screen and shows the
     * already-logged-in dialog for status 401. Any other exception, or none, stores the result and
     * rebinds.
     */
    public void onOrderLoaded(Loader loader, Order order) {
        if (!hasActivity()) {
            return;
        }
        Exception exception = extractLoaderException(loader);

        // Any non-401 request error returns here without stopping the refresh spinner, since only
        // showOrderDetails turns it off.
        if (exception != null && exception instanceof RequestException) {
            if (((RequestException) exception).getStatus() == 401) {
                ((DialogFragmentActivity) getActivity()).showAlreadyLoggedInDialog();
            }
            return;
        }

        // A null result still replaces the order; showOrderDetails then only hides the progress
        // bar.
        this.order = order;
        showOrderDetails();
    }

    /**
     * Hides the soft keyboard once the host activity is created.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (
                InputMethodManager) getActivity()
                .getSystemService(getActivity().INPUT_METHOD_SERVICE);
        // Needs the fragment's view to exist, since its window token is used.
        imm.hideSoftInputFromWindow(getView().getWindowToken(),
                0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 16 is the card payment request from startPayment and 37 the PayPal one. When any of
        // these returns, whatever the result code, the details are reopened by id and this
        // activity is finished.
        if (requestCode == 16 || requestCode == 37 || requestCode == 38) {
            Intent newIntent = new Intent(getActivity(), OrderDetailsActivity.class);
            newIntent.putExtra("order_id", order.getId());
            startActivity(newIntent);
            getActivity().finish();
        }
    }

    /**
     * Routes clicks from the views registered in onViewCreated.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changePickUpTime:
                // The pickup slot dialog opens only when the package and pickup Place from the
                // argument order are both present; a pick is handled by onPickUpTimeSelected.
                if (packageItem != null && pickUpPlace != null) {
                    UpdateTimeSlotDialog launchPickupTimeFragment = new UpdateTimeSlotDialog();
                    launchPickupTimeFragment.setPackageId(packageItem.getId());
                    launchPickupTimeFragment.setNewModel(false);
                    launchPickupTimeFragment.setPlace(pickUpPlace);
                    launchPickupTimeFragment.setTimeslotType("pickup");
                    launchPickupTimeFragment.setListener((selectedTimeSlot, selectedCalendar) ->
                            onPickUpTimeSelected(selectedTimeSlot, selectedCalendar));
                    launchPickupTimeFragment.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "pickup_timeslot_dialog");
                }
                break;
            case R.id.changePlacedTime:
                // Drop-off counterpart: it needs the argument order's package and drop-off Place,
                // uses the "drop" slot type, and reports back to onDropOffTimeSelected.
                if (packageItem != null && dropOffPlace != null) {
                    UpdateTimeSlotDialog launchDropoffTimeFragment = new UpdateTimeSlotDialog();
                    launchDropoffTimeFragment.setPackageId(packageItem.getId());
                    launchDropoffTimeFragment.setNewModel(false);
                    launchDropoffTimeFragment.setPlace(dropOffPlace);
                    launchDropoffTimeFragment.setTimeslotType("drop");
                    launchDropoffTimeFragment.setListener((selectedTimeSlot, selectedCalendar) ->
                            onDropOffTimeSelected(selectedTimeSlot, selectedCalendar));
                    launchDropoffTimeFragment.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "drop_timeslot_dialog");
                }
                break;

            // The phone is read again from the current order at click time, so the call uses the
            // refreshed driver data; a missing driver would throw here, though the call button is
            // shown only when the driver has a phone.
            case R.id.driverCallImage:
                driverPhone = order.getDriver().getPhone();
                if (!TextUtils.isEmpty(driverPhone)) {
                    callDriver();
                }
                break;

            // Opens the status history with the whole current Order as an extra.
            case R.id.orderStatusNameId:
                Intent viewHistoryIntent = new Intent(getActivity(), OrderHistoryActivity.class);
                viewHistoryIntent.putExtra("order", order);
                startActivity(viewHistoryIntent);
                break;
            // Both buy-item views share one handler. Awaiting confirmation, or confirmed but
            // unpaid, opens the decision dialog; for example a confirmed and paid item, or a
            // rejected one, opens the read-only dialog.
            case R.id.shopItemImage:
            case R.id.layout_item_buy:
                if (!order.getFetchItem().getStatus().equals(FetchItemStatus.AWAITING_CONFIRMATION) && !(order.getFetchItem().getStatus().equals(FetchItemStatus.CONFIRMED) && !order.getFetchItem().getPaid())) {
                    showFetchItemDialog();
                } else {
                    showFetchItemUpdateDialog();
                }
                break;
        }
    }

    /**
     * Inflates the binding without attaching it; the binding's root is the fragment's view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = OrderDetailsNewUiBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * Applies fonts, reads the argument Order, registers click listeners, and binds the first view
     * of the order.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // One typeface is applied to every listed text view; a view left off this list keeps the
        // layout's font.
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", binding.orderStatusName,
                binding.viewHistory,
                binding.fetchItemTitle,
                binding.tvDeliveredTo,
                binding.noSignatureId,
                binding.noCustomerId,
                binding.recipientNameData,
                binding.descriptionData,
                binding.itemTypeData,
                binding.dropAttemptData,
                binding.pickAttemptData,
                binding.dropOffTimeData,
                binding.pickUpTimeData,
                binding.datePlacedData,
                binding.priceId,
                binding.deliveryId,
                binding.fullPriceService,
                binding.nameServiceType,
                binding.receiverAddres1,
                binding.receiverAddres2,
                binding.receiverName,
                binding.senderAddres1,
                binding.senderAddres2,
                binding.senderName,
                binding.fetchItemText,
                binding.tripInfoTitle,
                binding.fromTitle,
                binding.toTitle,
                binding.serviceTypeTitle,
                binding.datePlacedTitle,
                binding.pickupTimeTitle,
                binding.dropTimeTitle,
                binding.pickupAttemptTitle,
                binding.deliveryAttemptTitle,
                binding.parcelInfoTitle,
                binding.parcelTypeTitle,
                binding.descriptionTitle,
                binding.parcelPhotoTitle,
                binding.fragileTitle,
                binding.recipientInfoTitle,
                binding.recipientNameTitle,
                binding.customerIdTitle,
                binding.recipientSignTitle,
                binding.deliveryStatusTitle,
                binding.fetchItemTitleText,
                // trip details
                binding.driverTitleText,
                binding.driverName,
                binding.driverCompany,
                // --------------
                binding.referenceIdTitle,
                binding.referenceIdData
        );

        // Reads the Order stored under "order" by newInstance.
        order = (Order) getArguments().getSerializable("order");

        binding.orderStatusName.setOnClickListener(this);
        binding.changePickUpTime.setOnClickListener(this);
        binding.changePlacedTime.setOnClickListener(this);
        //fetch item
        binding.layoutItemBuy.setOnClickListener(this);
        binding.shopItemImage.setOnClickListener(this);

        binding.driverCallImage.setOnClickListener(this);


        // With no argument order nothing is bound and the swipe layout is never wired, so a
        // refresh gesture has no listener.
        if (order != null) {
            pickUpPlace = order.getPickUpPlace();
            dropOffPlace = order.getDropOffPlace();
            packageItem = order.getPackageItem();
            // Fetch-item binding happens only here, from the argument order; refreshes through
            // showOrderDetails do not restyle the buy-item card.
            if (order.getFetchItem() != null) {
                bindFetchItem(order.getFetchItem());
            } else {
                binding.buyItemButton.setVisibility(View.GONE);
                binding.shopItemImage.setVisibility(View.GONE);
                binding.fetchItemTitleText.setVisibility(View.GONE);
            }

            // The swipe layout must be assigned before showOrderDetails, which stops its spinner
            // first thing.
            swipeRefreshLayout = view.findViewById(R.id.swipe_container);
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.theme_dialer_high);


            // binding order info
            showOrderDetails();
        }
    }

    /**
     * Creates the loader for id 0, which reloads the current order by its id from the user
     * service.
     */
    @Override
    public Loader onCreateLoader(int id,
                                 Bundle args) {

        // The current order is passed as the loader's initial data, and loadData reads
        // this.order's id at load time.
        return new ThrowableLoader<Order>(getActivity(), order) {
            @Override
            public Order loadData() {
                return userService.getOrder(order.getId());
            }
        };
    }

    /**
     * Loader callback with a raw Object result, cast to Order and handed to onOrderLoaded.
     */
    @Override
    public void onLoadFinished(Loader loader,
                               Object order) {
        onOrderLoaded(loader, (Order) order);
    }

    /**
     * Dials the phone stored in driverPhone, which onClick sets just before calling this.
     */
    private void callDriver() {
        ApiUtils.callPhone(getActivity(), driverPhone);
    }

    /**
     * No data from the loader is held, so there is nothing to release on reset.
     */
    @Override
    public void onLoaderReset(Loader loader) {
    }
}
