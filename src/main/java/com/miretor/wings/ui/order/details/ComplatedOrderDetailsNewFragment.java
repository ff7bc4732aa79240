/*
 * Shows one delivery order and lets the customer act on it. The order arrives as a serialized
 * argument; onViewCreated reads it and bindOrder fills the layout binding, showing or hiding rows
 * by order status, attempt counts, a user setting and which URLs are present. Pull-to-refresh
 * starts loader 0, which fetches the order again by id; onLoadFinished passes the result to
 * onOrderLoaded, which either handles a request error or replaces the order and rebinds. The edit
 * images open UpdateTimeSlotDialog, and the chosen slot is shown and sent through
 * UpdateTimeSlotNewTask, while completed orders trigger a feedback lookup that may open
 * FeedbackViewDialog. The binding must exist, from onCreateView, before any bind method runs.
 */
package com.miretor.wings.ui.order.details;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.awsal.customer.R;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.CourierType;
import com.miretor.wings.data.DeliveryOption;
import com.miretor.wings.data.FeedBackItem;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.databinding.OrderDetailsFragmentViewBinding;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.FeedbackViewDialog;
import com.miretor.wings.ui.GetCustomerFeedBackTask;
import com.miretor.wings.ui.ImageViewActivity;
import com.miretor.wings.ui.SendCustomerFeedbackTask;
import com.miretor.wings.ui.UpdateTimeSlotDialog;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.order.UpdateTimeSlotNewTask;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.ColorGenerator;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.ImageUtils;
import com.miretor.wings.utility.MyPhotoView;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TextDrawable;
import com.miretor.wings.utility.ThrowableLoader;
import com.miretor.wings.utility.ThrowableLoaderNoAuthenticated;
import com.miretor.wings.utility.TimeUtils;
import com.miretor.wings.utility.TypefaceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click listener, loader callbacks and refresh listener, so all of these route
 * back into the fields below.
 */
public class ComplatedOrderDetailsNewFragment extends DialogFragment
        implements View.OnClickListener, Constants,
        LoaderManager.LoaderCallbacks<OrderNew>, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Assigned only in onViewCreated, and only when the argument order is non-null; bindOrder and
     * onOrderLoaded call setRefreshing on it.
     */
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Starts as the "order" argument and is replaced by each successful load in onOrderLoaded;
     * every bind and click handler reads it.
     */
    private OrderNew order;
    /**
     * Created in onCreateView; every bind method writes to the views through it.
     */
    private OrderDetailsFragmentViewBinding binding;
    /**
     * Set only by the time slot selection callbacks, to the day the user picked in the dialog.
     */
    private Calendar pickUpCalendar;
    private Calendar dropOffCalendar;
    /**
     * Filled from the order's driver in onClick just before callDriver reads it.
     */
    private String driverPhone = null;
    /**
     * Once a bind sees a status that hides the pickup rows, this stays true for the fragment's
     * life. Later rebinds then take the final else branch and keep those rows hidden.
     */
    private Boolean pickUpTimeHidden = false;
    /**
     * Hold the last slot chosen in each dialog, stamped with the chosen time before it is sent to
     * the server.
     */
    private TimeSlot pickUpSlot = null;
    private TimeSlot dropOffSlot = null;
    /**
     * Taken once from the argument order in onViewCreated and handed to the slot dialogs; onClick
     * ignores the edit taps while the matching book is null.
     */
    private AddressBook pickUpAddressBook;
    private AddressBook dropOffAddressBook;
    /**
     * Unlike the pickup and drop-off books, these are re-read from the current order on every
     * bindOrder, so a refresh updates them.
     */
    private AddressBook senderAddress;
    private AddressBook recipientAddress;

    /**
     * Stores the order under the "order" key that onViewCreated reads back, so the key must match
     * in both places.
     */
    public static ComplatedOrderDetailsNewFragment newInstance(OrderNew order) {
        ComplatedOrderDetailsNewFragment orderDetailsFragment = new ComplatedOrderDetailsNewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("order", order);
        orderDetailsFragment.setArguments(bundle);
        return orderDetailsFragment;
    }

    /**
     * Runs GetCustomerFeedBackTask for the order id. The dialog opens only when the task reports
     * true and the fragment still has an activity at that moment.
     */
    private void loadCustomerFeedback() {
        new GetCustomerFeedBackTask(getActivity(), userService, this.order.getId()) {
            @Override
            protected void onSuccess(Boolean loadedFeedback) {
                super.onSuccess(loadedFeedback);
                if (loadedFeedback && hasActivity()) {
                    showFeedbackDialog();
                }
            }
        }.get();
    }

    /**
     * Fills the sender block with a name, a letter avatar, a country flag and the address text.
     * When senderAddress is null nothing is written, and whatever the views held stays.
     */
    private void bindSenderAddress() {
        if (senderAddress != null) {
            // Avatar letter: "O" when the name is empty, otherwise its first character
            // upper-cased, e.g. "store" gives "S".
            String letter = "O";
            if (!TextUtils.isEmpty(senderAddress.getName())) {
                binding.textViewFortyFourth.setText(senderAddress.getName());
                letter = senderAddress.getName().substring(0, 1).toUpperCase();
            } else {
                binding.textViewFortyFourth.setText("");
            }
            ColorGenerator generator = ColorGenerator.DEFAULT;
            int color = generator.getRandomColor();
            // The avatar is a rounded rectangle with corner value 70, drawn with the letter on the
            // color from ColorGenerator.DEFAULT.
            TextDrawable drawable = TextDrawable.builder()
                    .buildRoundRect(letter, color, 70);
            binding.imageViewEighth.setImageDrawable(drawable);

            // Falls back to the user's stored country when the address has none. The country code
            // is lower-cased with Locale.ROOT, so the drawable name does not depend on the device
            // language, e.g. "AE" becomes "ic_ae".
            String country = senderAddress.getCountryCode();
            if (country == null) {
                country = PreferenceUtils.getCountryShortName();
            }

            Drawable flag = ImageUtils
                    .getDrawableByName("ic_" + country.toLowerCase(Locale.ROOT));
            binding.imageViewEleventh.setImageDrawable(flag);
            binding.imageViewEleventh.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String addressData = senderAddress.getAddressData();
            // getAddressData() is dereferenced here, so it must be non-null; an empty string
            // clears the text.
            if (!senderAddress.getAddressData().isEmpty()) {
                binding.textViewFortySecond.setText(addressData);
            } else {
                binding.textViewFortySecond.setText("");
            }
            binding.textViewFortyThird.setVisibility(View.GONE);
        }

    }

    /**
     * Mirrors bindSenderAddress step for step, writing to the recipient views instead.
     */
    private void bindRecipientAddress() {
        if (recipientAddress != null) {
            String letter = "O";
            if (!TextUtils.isEmpty(recipientAddress.getName())) {
                binding.textViewThirtyFifth.setText(recipientAddress.getName());
                letter = recipientAddress.getName().substring(0, 1).toUpperCase();
            } else {
                binding.textViewThirtyFifth.setText("");
            }
            ColorGenerator generator = ColorGenerator.DEFAULT;
            int color = generator.getRandomColor();
            TextDrawable drawable = TextDrawable.builder()
                    .buildRoundRect(letter, color, 70);

            binding.imageViewSeventh.setImageDrawable(drawable);

            String country = recipientAddress.getCountryCode();
            if (country == null) {
                country = PreferenceUtils.getCountryShortName();
            }


            // Same flag lookup as the sender: "ic_" plus the country code lower-cased with
            // Locale.ROOT, with the stored country as fallback.
            Drawable flag = ImageUtils
                    .getDrawableByName("ic_" + country.toLowerCase(Locale.ROOT));
            binding.imageViewTenth.setImageDrawable(flag);
            binding.imageViewTenth.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String addressData = recipientAddress.getAddressData();
            if (!recipientAddress.getAddressData().isEmpty()) {
                binding.textViewThirtyThird.setText(addressData);
            } else {
                binding.textViewThirtyThird.setText("");
            }
            binding.textViewThirtyFourth.setVisibility(View.GONE);
        }
    }

    /**
     * Opens every order photo regardless of which thumbnail was tapped.
     */
    private void onPhotoClick(View view) {
        openPhotos();
    }

    /**
     * Listener for the pickup dialog. It stores the choice, stamps the slot with the chosen time,
     * shows the label, then sends the slot with isPickUp true. Label example: a non-today date,
     * then a slot named "Morning" with start "09:00:00" and end "12:00:00", shown as date plus "
     * Morning(09:00-12:00)".
     */
    private void onPickUpTimeSelected(TimeSlot timeSlot, Calendar calendar) {
        pickUpCalendar = calendar;
        pickUpSlot = timeSlot;
        pickUpSlot.setEstimatedPickupTime(calendar.getTime());
        String pickUpFormatted = TimeUtils.formatDate(pickUpCalendar.getTimeInMillis());
        // A date that falls today is replaced by the localized "today" text rather than the
        // formatted date.
        if (DateUtils.isToday(pickUpCalendar.getTimeInMillis())) {
            pickUpFormatted = getString(R.string.today);
        }
        // substring(0, 5) keeps hours and minutes, so both times need at least five characters.
        pickUpFormatted += " " + pickUpSlot.getName()
                + "(" + pickUpSlot.getStart_time().substring(0, 5) + "-" +
                pickUpSlot.getEnd_time().substring(0, 5) + ")";

        binding.textViewTwentyNinth.setText(pickUpFormatted);
        updateTimeSlot(timeSlot, true);
    }

    /**
     * Same as the pickup callback, but it stamps the estimated delivery time, writes to
     * textViewFifteenth and sends with isPickUp false.
     */
    private void onDropOffTimeSelected(TimeSlot timeSlot, Calendar calendar) {
        dropOffCalendar = calendar;
        String dropOffFormatted = TimeUtils.formatDate(dropOffCalendar.getTimeInMillis());
        if (DateUtils.isToday(dropOffCalendar.getTimeInMillis())) {
            dropOffFormatted = getString(R.string.today);
        }
        dropOffSlot = timeSlot;
        dropOffSlot.setEstimatedDeliveryTime(calendar.getTime());
        dropOffFormatted += " " + dropOffSlot.getName()
                + "(" + dropOffSlot.getStart_time().substring(0, 5) + "-" +
                dropOffSlot.getEnd_time().substring(0, 5) + ")";

        binding.textViewFifteenth.setText(dropOffFormatted);
        updateTimeSlot(timeSlot, false);

    }

    /**
     * Wraps the single ID image URL in a list, because the viewer takes a list.
     */
    private void onRecipientIdClick(View view) {
        ArrayList<String> photoUrls = new ArrayList<>();
        photoUrls.add(order.getCustomerIDUrl());
        openImageViewer(photoUrls, getString(R.string.recipient_id));
    }

    /**
     * Opens the signature URL alone in the viewer, titled with the recipient signature text.
     */
    private void onSignatureClick(View view) {
        ArrayList<String> photoUrls = new ArrayList<>();
        photoUrls.add(order.getRecipientSignatureUrl());

        openImageViewer(photoUrls, getString(R.string.recipient_signature));
    }

    /**
     * Starts the dialog with an empty FeedBackItem; submit passes the user's item to sendFeedback,
     * and close does nothing.
     */
    private void showFeedbackDialog() {
        FeedBackItem feedBackItem = new FeedBackItem();
        FeedbackViewDialog dialog = new FeedbackViewDialog();
        dialog.setListener(new FeedbackViewDialog.OnFeedbackClickListener() {
            @Override
            public void onSubmit(FeedBackItem feedBackItem) {
                sendFeedback(feedBackItem);
            }

            @Override
            public void onClose() {

            }
        });
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // Showing a dialog commits a fragment transaction, which throws IllegalStateException once
        // state is saved. The check skips the dialog in that case and when the manager is
        // destroyed.
        if (hasActivity() && fm != null && !fm.isStateSaved() && !fm.isDestroyed()) {
            dialog.show(getActivity().getSupportFragmentManager(), "feedback_dialog");
            dialog.setFeedBackItem(feedBackItem);
        }
    }

    /**
     * Renders the whole order. It runs from onViewCreated and after each load, so every branch
     * sets both the shown and hidden state rather than assuming a fresh layout.
     */
    private void bindOrder() {
        // Stops the refresh spinner first, so it also stops on the early return below.
        swipeRefresh.setRefreshing(false);
        // Hides the progress bar on this exit too, so a missing order or detached fragment never
        // leaves it spinning.
        if (order == null || !hasActivity() || !isAdded()) {
            ViewUtils.setGone(binding.progressBarMain, true);
            return;
        }

        // pickup time controls are shown for orders not yet picked up by a courier
        if (Arrays.asList((new OrderStatus[]{
                OrderStatus.UNASSIGNED,
                OrderStatus.ASSIGNED_TO_COURIER,
        })).contains(order.getStatus())) {
            // These two rows are set again by the pickup time block further down, which decides
            // their final state; only imageViewFirst's visibility is settled here.
            binding.tableRowTenth.setVisibility(View.VISIBLE);
            binding.tableRowEleventh.setVisibility(View.VISIBLE);
            binding.imageViewFirst.setVisibility(View.VISIBLE);
        } else {
            binding.imageViewFirst.setVisibility(View.GONE);
        }

        // drop-off time can be changed while the parcel is on its way, unless a promise date is set
        if (Arrays.asList(new OrderStatus[]{
                OrderStatus.PICKED_UP, OrderStatus.IN_TRANSIT, OrderStatus.IN_SORTING_FACILITY,
                OrderStatus.PREPARED_FOR_TRANSIT, OrderStatus.OFFICE_CLOSED
        }).contains(order.getStatus())) {
            // An order with a promise date keeps its drop-off time fixed, so the edit image stays
            // hidden.
            if (order.getHasPromiseDate()){
                binding.imageViewSecond.setVisibility(View.GONE);
            }else {
                binding.imageViewSecond.setVisibility(View.VISIBLE);
            }
        } else {
            binding.imageViewSecond.setVisibility(View.GONE);
        }

        // driver card is shown only for orders in progress with a driver phone
        if (Arrays.asList(new OrderStatus[]{
                OrderStatus.UNASSIGNED, OrderStatus.ASSIGNED_TO_COURIER, OrderStatus.COMPLETED
        }).contains(order.getStatus())) {
            binding.cardViewFourth.setVisibility(View.GONE);
            binding.textViewThirteenth.setVisibility(View.GONE);
            binding.imageViewThird.setVisibility(View.GONE);


        } else {

            // Even for in-progress statuses the card needs a driver with a non-empty phone; the
            // supplier name is shown under the driver name only when present.
            if (order.getDriver() != null && !TextUtils.isEmpty(order.getDriver().getPhone())) {
                binding.cardViewFourth.setVisibility(View.VISIBLE);
                binding.imageViewThird.setVisibility(View.VISIBLE);
                binding.textViewThirteenth.setVisibility(View.VISIBLE);
                binding.textViewTwelfth.setText(order.getDriver().getName());
                if (order.getSupplier() != null && !TextUtils.isEmpty(order.getSupplier().getName())) {
                    ViewUtils.setGone(binding.textViewEleventh, false);
                    binding.textViewEleventh.setText(order.getSupplier().getName());
                } else {
                    ViewUtils.setGone(binding.textViewEleventh, true);
                }
            } else {
                binding.cardViewFourth.setVisibility(View.GONE);
                binding.textViewThirteenth.setVisibility(View.GONE);
                binding.imageViewThird.setVisibility(View.GONE);
            }
        }

        // Runs after the driver block: the top margin is 0 when the card shows and 30 when it is
        // hidden. setMargins takes pixels.
        if (binding.cardViewFourth.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams params = new LinearLayout.
                    LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 0, 0, 5);
            binding.textViewFortySeventh.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.
                    LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 30, 0, 5);
            binding.textViewFortySeventh.setLayoutParams(params);
        }

        // The feedback lookup runs on every bind of a completed order, refreshes included.
        if (order.getStatus().equals(OrderStatus.COMPLETED)) {
           loadCustomerFeedback();
        }

        OrderUtil.bindOrderStatus(getActivity(), order, binding.textViewTwentyFourth, binding.linearLayoutSixth);

        // The address fields are refreshed from the current order before the two bind methods read
        // them.
        senderAddress = order.getSenderAddres();
        recipientAddress = order.getRecipientAddress();
        bindSenderAddress();
        bindRecipientAddress();
        bindPackageItem();

        // The created date is dereferenced, so every bound order must carry one.
        binding.textViewSecond.setText(TimeUtils.formatDateTime(order.getCreatedDate().getTime()));

        // For example, a load with status PICKED_UP hides both pickup rows and sets the flag; a
        // later refresh with any other status still hides them through the last branch.
        if (order.getStatus() == OrderStatus.OUT_FOR_DELIVERY || order.getStatus() == OrderStatus.IN_SORTING_FACILITY || order.getStatus() == OrderStatus.PICKED_UP) {
            binding.tableRowTenth.setVisibility(View.GONE);
            binding.tableRowEleventh.setVisibility(View.GONE);
            pickUpTimeHidden = true;
        } else if (!pickUpTimeHidden && (order.getEstimatedPickupTime() != null)) {
            binding.tableRowTenth.setVisibility(View.VISIBLE);
            binding.tableRowEleventh.setVisibility(View.VISIBLE);
            binding.textViewTwentyNinth.setText(TimeUtils.formatDateTime(order.getEstimatedPickupTime().getTime()));
        } else {
            binding.tableRowTenth.setVisibility(View.GONE);
            binding.tableRowEleventh.setVisibility(View.GONE);
        }

        // Drop-off text takes the first available of merchant promise date, estimated delivery
        // time and deadline. With none of them the text is cleared and tableRowThird hidden.
        if (order.getHasPromiseDate()) {
            binding.textViewSixteenth.setText(R.string.merchant_promise_date);
            binding.textViewFifteenth.setText(TimeUtils.formatDateTime(order.getMerchantPromiseDate().getTime()));
        } else {
            binding.textViewSixteenth.setText(R.string.dropoff_time);
            if (order.getEstimatedDeliveryTime() != null) {
                binding.textViewFifteenth.setText(TimeUtils.formatDateTime(order.getEstimatedDeliveryTime().getTime()));
            } else if(order.getDeadLineTime()!=null){
                binding.textViewFifteenth.setText(TimeUtils.formatDateTime(order.getDeadLineTime().getTime()));
            } else {
                binding.textViewFifteenth.setText("");
                binding.tableRowThird.setVisibility(View.GONE);
            }
        }

        // failed attempt rows are shown only when there were failed attempts

        if (order.getPickUpAttemptCount() > 0) {
            // tableRowFourth is written by both attempt blocks, and the delivery block runs
            // second, so its result wins. For example, 2 pickup attempts and 0 delivery attempts
            // leave tableRowFourth hidden.
            binding.tableRowEighth.setVisibility(View.VISIBLE);
            binding.tableRowNinth.setVisibility(View.VISIBLE);
            binding.tableRowFourth.setVisibility(View.VISIBLE);
            binding.textViewTwentyEighth.setText(String.valueOf(order.getPickUpAttemptCount()));
        } else {
            binding.tableRowFourth.setVisibility(View.GONE);

            binding.tableRowEighth.setVisibility(View.GONE);

            binding.tableRowNinth.setVisibility(View.GONE);
        }

        if (order.getDeliveryAttemptCount() > 0) {
            binding.tableRowFirst.setVisibility(View.VISIBLE);
            binding.tableRowSecond.setVisibility(View.VISIBLE);
            binding.tableRowFourth.setVisibility(View.VISIBLE);
            binding.textViewFourteenth.setText(String.valueOf(order.getDeliveryAttemptCount()));
        } else {
            binding.tableRowFourth.setVisibility(View.GONE);

            binding.tableRowFirst.setVisibility(View.GONE);

            binding.tableRowSecond.setVisibility(View.GONE);
        }


        // reference id rows follow the user setting and need a reference id
        if (PreferenceUtils.getUserSettings().getDisableReferenceId()
                && order.getReferenceId() != null) {
            // Both reference rows are shown together, and only when the reference id is non-null.
            ViewUtils.setGone(binding.tableRowThirteenth, false);
            ViewUtils.setGone(binding.tableRowTwelfth, false);
            binding.textViewFortieth.setText(order.getReferenceId());
        } else {
            ViewUtils.setGone(binding.tableRowThirteenth, true);
            ViewUtils.setGone(binding.tableRowTwelfth, true);
        }

        // The formatted amount is followed by a space and the currency code, e.g. amount text
        // "12.50" and code "AED" give "12.50 AED".
        binding.textViewTwentieth.setText(String.format("%s " + order.getCurrencyCode(), ApiUtils.formatAmount(order.getItemValue())));
        // The unit follows isMetric: cm and kg, otherwise inches and pounds. Dimensions read
        // width|height|length, e.g. "10 cm|20 cm|30 cm".
        String label = getString(order.isMetric() ? R.string.cm : R.string.inches);

        String dimensionsText = (order.getWidth()) + " " + label + "|" +
                order.getHeight() + " " + label + "|" +
                (order.getLength()) + " " + label;
        binding.textViewNinth.setText(dimensionsText);
        String weightUnit = getString(order.isMetric() ? R.string.kg : R.string.pounds);
        binding.textViewFiftieth.setText(order.getChargeableWeight() + " " + weightUnit);

        // Hides the note view for a null or empty note rather than showing an empty line.
        if (order.getNote() != null && !order.getNote().isEmpty()) {
            binding.textViewSeventh.setText(order.getNote());
            ViewUtils.setGone(binding.textViewSeventh, false);
        } else {
            ViewUtils.setGone(binding.textViewSeventh, true);
        }
        // Old thumbnails are removed first, so a rebind does not stack a second copy of each
        // photo.
        if (binding.linearLayoutThird.getChildCount() > 0) {
            binding.linearLayoutThird.removeAllViews();
        }

        // One shared listener serves all thumbnails, and each URL is set after the view is added
        // to the container.
        if (order.getPhotos() != null && order.getPhotos().isEmpty() == false) {
            List<String> photos = order.getPhotos();
            View.OnClickListener photoClick = this::onPhotoClick;

            for (String photoUrl : photos) {
                MyPhotoView photoView = (MyPhotoView) getActivity().getLayoutInflater().inflate(R.layout.photo_view, null);

                photoView.bindModel(null, false);

                binding.linearLayoutThird.addView(photoView);
                photoView.setOnClickListener(photoClick);

                photoView.setImageUrl(photoUrl);
            }

            ViewUtils.setGone(binding.linearLayoutFifth, false);
        } else {
            ViewUtils.setGone(binding.linearLayoutFifth, true);
        }

        if (order.isFragile()) {
            ViewUtils.setGone(binding.tableRowSixth, false);
            ViewUtils.setGone(binding.tableRowFifth, false);

        } else {
            ViewUtils.setGone(binding.tableRowSixth, true);
            ViewUtils.setGone(binding.tableRowFifth, true);

        }

        // Uses the order's recipient name and falls back to the recipient address name.
        binding.textViewThirtySeventh.setText(getRecipientsName());

        // Cleared on every bind; the ID image is added only for a non-empty URL, and
        // textViewTwentySecond shows when there is none.
        binding.linearLayoutSeventh.removeAllViews();
        if (!TextUtils.isEmpty(order.getCustomerIDUrl())) {

            binding.textViewTwentySecond.setVisibility(View.GONE);
            View.OnClickListener recipeientIdClick = this::onRecipientIdClick;

            MyPhotoView signatureView =
                    (MyPhotoView) getActivity().getLayoutInflater()
                            .inflate(R.layout.signature_image_view, null);

            signatureView.bindModel(null, false);

            signatureView.setOnClickListener(recipeientIdClick);

            binding.linearLayoutSeventh.addView(signatureView);

            signatureView.setImageUrl(order.getCustomerIDUrl());

        } else {
            binding.textViewTwentySecond.setVisibility(View.VISIBLE);
        }

        // show recipient signature image view
        binding.linearLayoutEighth.removeAllViews();
        // Same pattern as the ID image: the container is cleared, one signature view is added for
        // a non-empty URL, and textViewTwentyThird shows when there is none.
        if (!TextUtils.isEmpty(order.getRecipientSignatureUrl())) {
            binding.textViewTwentyThird.setVisibility(View.GONE);
            View.OnClickListener sgClick = this::onSignatureClick;

            MyPhotoView signatureView =
                    (MyPhotoView) getActivity().getLayoutInflater()
                            .inflate(R.layout.signature_image_view, null);

            signatureView.bindModel(null, false);

            signatureView.setOnClickListener(sgClick);

            binding.linearLayoutEighth.addView(signatureView);

            signatureView.setImageUrl(order.getRecipientSignatureUrl());

        } else {
            binding.textViewTwentyThird.setVisibility(View.VISIBLE);
        }

        // The delivery status row shows only when a status exists, with its text from
        // DeliveryOption.getLabel.
        if ((order.getDeliveryStatus() == null)) {
            binding.tableRowFifteenth.setVisibility(View.GONE);
        } else {
            binding.tableRowFifteenth.setVisibility(View.VISIBLE);
            String deliveryOption = DeliveryOption.getLabel(order.getDeliveryStatus(), getActivity());
            binding.textViewFortyEighth.setText(deliveryOption);
        }

        // Normal exit; the progress bar is hidden after all rows are set.
        ViewUtils.setGone(binding.progressBarMain, true);
    }

    /**
     * Picks the package icon by courier type code, matched without regard to case. Unmatched or
     * null codes get the final default image, and "saver" and "international" share one image.
     * getPackageItemNew() is dereferenced, so it must be non-null.
     */
    private void bindPackageItem() {

        String courierTypeCode = order.getPackageItemNew().getCourierTypeCode();
        if ("urgent".equalsIgnoreCase(courierTypeCode)) {
            binding.imageViewNinth.setImageResource(2131231520);
        } else if ("same day".equalsIgnoreCase(courierTypeCode)) {
            binding.imageViewNinth.setImageResource(2131231623);
        } else if ("saver".equalsIgnoreCase(courierTypeCode)) {
            binding.imageViewNinth.setImageResource(2131231516);
        } else if ("international".equalsIgnoreCase(courierTypeCode)) {
            binding.imageViewNinth.setImageResource(2131231516);
        } else if ("fbs".equalsIgnoreCase(courierTypeCode)) {
            binding.imageViewNinth.setImageResource(2131231058);
        } else {
            binding.imageViewNinth.setImageResource(2131231522);
        }
        // Shows the package name, always hides these three views, and shows the service charge as
        // amount plus a space plus currency code.
        binding.textViewTwentyFirst.setText(order.getPackageItemNew().getName());
        binding.textViewFifth.setVisibility(View.GONE);
        binding.imageViewTwelfth.setVisibility(View.GONE);
        binding.textViewNineteenth.setVisibility(View.GONE);
        binding.textViewThirtySecond.setText(String.format("%s " + order.getCurrencyCode(), ApiUtils.formatAmount(order.getServiceChargeItemPrice())));
    }

    /**
     * Sends the submitted item for this order id; the success override adds nothing beyond the
     * task's own handling.
     */
    private void sendFeedback(FeedBackItem feedBackItem) {
        new SendCustomerFeedbackTask(getActivity(), userService, feedBackItem, order.getId()) {
            @Override
            protected void onSuccess(Boolean sent) {
                super.onSuccess(sent);
            }
        }.get();
    }

    /**
     * Uses the same "order" and "title" extras as openImageViewer, but passes every order photo
     * with the parcel details title.
     */
    private void openPhotos() {
        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
        intent.putStringArrayListExtra("order", order.getPhotos());
        intent.putExtra("title", getResources().getString(R.string.title_parcel_details));
        startActivity(intent);
    }

    /**
     * Both image viewers read the URL list from the "order" extra and the heading from the "title"
     * extra.
     */
    private void openImageViewer(ArrayList<String> photos, String title) {
        Intent intent = new Intent(getActivity(), ImageViewActivity.class);
        intent.putStringArrayListExtra("order", photos);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Sends the slot for this order number through publicService, with isPickUp telling the task
     * which time it changes. The overrides only call super, so errors and results are handled by
     * the task itself. Unlike the feedback tasks it is started with execute().
     */
    private void updateTimeSlot(TimeSlot selectedTimeSlot, Boolean isPickUp) {
        new UpdateTimeSlotNewTask(getActivity(), publicService, selectedTimeSlot, order.getOrderNumber(), isPickUp) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
            }

            @Override
            protected void onSuccess(Boolean updated) {
                super.onSuccess(updated);
            }
        }.execute();
    }

    /**
     * Failure and cancel statuses give the "could not deliver" text. Otherwise the actual delivery
     * option's label is used unless the order was delivered to someone with option DELIVERED,
     * which gives the "recipient" text. A null option gives "".
     */
    private String getDeliveredToName() {
        if (order.getStatus() == OrderStatus.DELIVER_FAILED || order.getStatus() == OrderStatus.CANCELLED ||
                order.getStatus() == OrderStatus.DRIVER_CANCELLED ||
                order.getStatus() == OrderStatus.PICKUP_FAILED) {
            return getString(R.string.could_not_deliver);
        }
        if (order.getDeliveredTo() == null || order.getActualDeliveryOption() != DeliveryOption.DELIVERED) {
            return order.getActualDeliveryOption() != null ?
                    DeliveryOption.getLabel(order.getActualDeliveryOption(), getActivity()) : "";
        }
        return getString(R.string.recipient);
    }

    /**
     * Returns null when the order has no recipient name and there is no recipient address.
     */
    private String getRecipientsName() {
        if (order.getRecipientName() != null) {
            return order.getRecipientName();
        }
        return recipientAddress != null ? recipientAddress.getName() : null;
    }

    /**
     * Checks the no-authentication loader type first. Any other loader type yields null, which
     * onOrderLoaded treats as success.
     */
    protected Exception getLoaderException(Loader<OrderNew> loader) {
        if (loader instanceof ThrowableLoaderNoAuthenticated) {
            ThrowableLoaderNoAuthenticated letterLoader =
                    (ThrowableLoaderNoAuthenticated) loader;
            return letterLoader.getException();
        }
        if (loader instanceof ThrowableLoader) {
            ThrowableLoader letterLoader = (ThrowableLoader) loader;
            return letterLoader.getException();
        }
        return null;
    }

    /**
     * A RequestException stops the spinner and keeps the old order, with status 401 also showing
     * the logged-in dialog. Any other outcome replaces the order, even with null, and bindOrder
     * then returns early when it is null.
     */
    public void onOrderLoaded(Loader<OrderNew> loader, OrderNew order) {
        if (!hasActivity()) return;
        Exception exception = getLoaderException(loader);
        if (exception != null && exception instanceof RequestException) {
            int status = ((RequestException) exception).getStatus();
            if (status == 401) {
                // The cast requires the host activity to be a DialogFragmentActivity.
                DialogFragmentActivity activity = (DialogFragmentActivity) getActivity();
                activity.showAlreadyLoggedInDialog();
            }
            swipeRefresh.setRefreshing(false);
            return;
        }
        this.order = order;
        bindOrder();
    }

    /**
     * Loader 0 lives in the activity's LoaderManager: the first refresh creates it and later ones
     * restart it. forceLoad starts the fetch at once in both cases.
     */
    @Override
    public void onRefresh() {
        if (getActivity().getSupportLoaderManager().getLoader(0) == null) {
            getActivity().getSupportLoaderManager().initLoader(0, null, this).forceLoad();
        } else {

            getActivity().getSupportLoaderManager().restartLoader(0, null, this).forceLoad();
        }
    }

    /**
     * Hides any soft keyboard on open; getView() is dereferenced, so the view must already exist.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any of these three request codes reopens the details by id and finishes this screen.
        if (requestCode == 16 || requestCode == 37 || requestCode == 38) {
            // Reopens the details screen with the current order's id under the "order_id" extra.
            Intent i = new Intent(getActivity(), OrderDetailsActivityNew.class)
                    .putExtra("order_id", order.getId());
            startActivity(i);
            getActivity().finish();
        }
    }

    /**
     * The pickup and drop-off taps do nothing without a supplier or the matching address book.
     * Both dialogs get the supplier id as package id, the new-model flag and the courier type, and
     * differ only in book, type string, listener and tag.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.changePickUpTime:
                if (order.getSupplier() == null || pickUpAddressBook == null)
                    return;
                UpdateTimeSlotDialog pickupTimeSlotDialog = new UpdateTimeSlotDialog();
                pickupTimeSlotDialog.setPackageId(order.getSupplier().getId());
                pickupTimeSlotDialog.setNewModel(Boolean.TRUE);
                pickupTimeSlotDialog.setAddressBook(pickUpAddressBook);
                pickupTimeSlotDialog.setCourierType(CourierType.fromValue(order.getCourierType()));
                pickupTimeSlotDialog.setTimeslotType("pickup");
                pickupTimeSlotDialog.setListener(this::onPickUpTimeSelected);
                pickupTimeSlotDialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "pickup_timeslot_dialog");

                break;

            case R.id.changePlacedTime:
                if (order.getSupplier() == null || dropOffAddressBook == null)
                    return;
                UpdateTimeSlotDialog timeSlotDialog = new UpdateTimeSlotDialog();
                timeSlotDialog.setPackageId(order.getSupplier().getId());
                timeSlotDialog.setNewModel(Boolean.TRUE);
                timeSlotDialog.setAddressBook(dropOffAddressBook);
                timeSlotDialog.setCourierType(CourierType.fromValue(order.getCourierType()));
                timeSlotDialog.setTimeslotType("drop");
                timeSlotDialog.setListener(this::onDropOffTimeSelected);
                timeSlotDialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "drop_timeslot_dialog");

                break;

            // Passes the whole order, not its id, to the history screen.
            case R.id.orderStatusNameId:
                Intent statusIntent = new Intent(getActivity(), OrderHistoryActivityNew.class);
                statusIntent.putExtra("order", order);
                startActivity(statusIntent);
                break;

            // getDriver() is dereferenced, so this tap assumes a driver; the call starts only for
            // a non-empty phone.
            case R.id.driverCallImage:
                driverPhone = order.getDriver().getPhone();
                if (!TextUtils.isEmpty(driverPhone))
                    callDriver();
                break;

            default:
                break;
        }
    }

    /**
     * Sets right-to-left for the whole window when the stored locale is "ar" and left-to-right
     * otherwise, then inflates the binding.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if ("ar".equals(PreferenceUtils.getLocale())) {
            getActivity().getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            getActivity().getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        binding = OrderDetailsFragmentViewBinding.inflate(inflater, container, false);

        return binding.getRoot();


    }

    /**
     * Applies the font to the listed text views, then reads the argument order. Clicks are
     * registered whether or not an order exists, but refresh setup and the first bind happen only
     * for a non-null order.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", binding.textViewTwentyFourth,binding.textViewFortyNinth,binding.textViewFortyEighth,binding.textViewTwentyThird,binding.textViewTwentySecond,binding.textViewThirtySeventh,
                binding.textViewSeventh,binding.textViewTwentieth,binding.textViewFourteenth,binding.textViewTwentyEighth,binding.textViewFifteenth,binding.textViewTwentyNinth,binding.textViewSecond,
                binding.textViewThirtySecond,binding.textViewFifth,binding.textViewNineteenth,binding.textViewTwentyFirst,binding.textViewThirtyThird,binding.textViewThirtyFourth,
                binding.textViewThirtyFifth,binding.textViewFortySecond,binding.textViewFortyThird,binding.textViewFortyFourth,binding.textViewFortySeventh,binding.textViewEighteenth,
                binding.textViewFortySixth,binding.textViewFortyFifth,binding.textViewThird,binding.textViewThirtyFirst,binding.textViewSixteenth,binding.textViewThirtieth,binding.textViewFourth,
                binding.textViewTwentyFifth,binding.textViewTwentySeventh,binding.textViewEighth,binding.textViewTwentySixth,binding.textViewSeventeenth,binding.textViewThirtySixth,binding.textViewThirtyEighth,
                binding.textViewFirst,binding.textViewThirtyNinth,binding.textViewSixth,binding.textViewThirteenth,binding.textViewTwelfth,binding.textViewEleventh,binding.textViewTenth,binding.textViewNinth
                ,binding.textViewFiftyFirst,binding.textViewFortyFirst,binding.textViewFortieth);


        order = (OrderNew) getArguments().getSerializable("order");

        binding.textViewTwentyFourth.setOnClickListener(this);

        binding.imageViewFirst.setOnClickListener(this);
        binding.imageViewSecond.setOnClickListener(this);
        binding.imageViewThird.setOnClickListener(this);

        if (order != null) {
            pickUpAddressBook = order.getSenderAddres();
            dropOffAddressBook = order.getRecipientAddress();
            // The refresh layout is looked up by id rather than through the binding.
            swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
            swipeRefresh.setOnRefreshListener(this);
            swipeRefresh.setColorSchemeResources(R.color.theme_dialer_high);
            bindOrder();
        }

    }


    /**
     * The loader is passed the current order and fetches it again by its id through
     * userService.getMobileOrder; errors are collected by ThrowableLoader for getLoaderException.
     */
    @Override
    public Loader<OrderNew> onCreateLoader(int id, Bundle args) {
        return new ThrowableLoader<OrderNew>(getActivity(), order) {

            @Override
            public OrderNew loadData() {

                return userService.getMobileOrder(order.getId());
            }

        };
    }


    /**
     * Passes the loader as well as the result, so onOrderLoaded can read the loader's exception.
     */
    @Override
    public void onLoadFinished(Loader<OrderNew> complatedOrderDetailsNewFragmentLoader, OrderNew order) {
        onOrderLoaded(complatedOrderDetailsNewFragmentLoader, order);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<OrderNew> loader) {

    }

    /**
     * Dials driverPhone, which onClick sets just before calling this.
     */
    private void callDriver() {
        ApiUtils.callPhone(getActivity(), driverPhone);
    }

}
