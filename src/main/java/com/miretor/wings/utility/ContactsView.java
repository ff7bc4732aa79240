/*
 * A custom expandable layout that offers up to two one-tap delivery places and a third row for
 * contacts. Rows are filled either from the user's most-used locations, fetched through the
 * injected UserService, or from randomly picked device contacts. Both paths store each Place in
 * firstPlace/secondPlace and render it with bindPlace. onFinishInflate must run before any fill,
 * since it inflates and binds the rows and injects userService. Taps on the rows go to the
 * OnContactClickListener, which is also told when fewer than two places could be shown.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.transitionseverywhere.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.awsal.customer.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.CourierLocation;
import com.miretor.wings.data.MostUsedLocations;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.user.GetLocalContactsTask;
import com.transitionseverywhere.extra.Scale;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;

public class ContactsView extends ExpandableLinearLayout {

    /**
     * Injected in onFinishInflate outside edit mode; getMostUsedLocations needs it only when the
     * user is logged in.
     */
    @Inject
    UserService userService;
    @BindView(R.id.ci1)
    ImageView ci1;
    @BindView(R.id.ci2)
    ImageView ci2;
    @BindView(R.id.ci3)
    ImageView ci3;
    @BindView(R.id.rl1)
    RelativeLayout rl1;
    @BindView(R.id.rl2)
    RelativeLayout rl2;
    @BindView(R.id.rl3)
    RelativeLayout rl3;
    @BindView(R.id.tv_location1)
    TextView tvLocation1;
    @BindView(R.id.tv_location2)
    TextView tvLocation2;
    @BindView(R.id.tv_location3)
    TextView tvLocation3;
    @BindView(R.id.tv_c1)
    TextView tvName1;
    @BindView(R.id.tv_c2)
    TextView tvName2;
    @BindView(R.id.tv_c3)
    TextView tvName3;
    /**
     * Read from the first attribute of the ContactsView styleable, default true, and stamped on
     * every Place this view hands out.
     */
    private boolean pickup = true;
    /**
     * Slots behind rows one and two. Nothing resets them between fills, so a later fill replaces
     * only what it reaches, and getLocalContacts fills only slots that are still null.
     */
    private Place firstPlace;
    private Place secondPlace;
    /**
     * Picks which most-used list is shown: sender locations when true, recipient locations
     * otherwise. It is independent of pickup.
     */
    private boolean pickupAddress;
    private OnContactClickListener listener;

    public ContactsView(Context context) {
        this(context, null);
    }

    public ContactsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both styled constructors read the same styleable and recycle the TypedArray straight away,
     * as Android requires. No rows exist yet, because inflation happens in onFinishInflate.
     */
    public ContactsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.awsal.customer.R.styleable.ContactsView, defStyle, 0);
        pickup = a.getBoolean(0, true);
        a.recycle();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ContactsView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.awsal.customer.R.styleable.ContactsView, defStyle, 0);
        pickup = a.getBoolean(0, true);
        a.recycle();
    }

    /**
     * Renders one Place into a row. It shows the address, or the current-location string when the
     * address is null or empty, then the contact name and a rounded badge with the name's
     * upper-cased first letter, in a new random colour on every bind. Last, it un-hides the row. A
     * place without a courier location shows "..." and the letter O. A courier location needs a
     * non-empty contact name, or substring throws.
     */
    private void bindPlace(Place place, TextView tvAddress, TextView tvContactName, ImageView imageView, RelativeLayout layout) {
        if (TextUtils.isEmpty(place.getAddress())) {
            tvAddress.setText(R.string.current_location);
        } else {
            tvAddress.setText(place.getAddress());
        }
        tvContactName.setText(place.getName());
        String contactNAme;
        if (place.getCourierLocation() != null) {
            tvContactName.setText(place.getCourierLocation().getContactName());
            contactNAme = place.getCourierLocation().getContactName().substring(0, 1).toUpperCase();
        } else {
            tvContactName.setText("...");
            contactNAme = "O";
        }
        TextDrawable drawable = TextDrawable.builder()
                .buildRoundRect(contactNAme, ColorGenerator.DEFAULT.getRandomColor(), 90);
        imageView.setImageDrawable(drawable);
        ViewUtils.setGone(layout, false);
    }

    /**
     * Fills empty slots from the device's contacts. The list is shuffled in place, so each call
     * picks different contacts. Only the first three are visited, and each one fills the first
     * slot that is still null. Example: after showPlaces has set only firstPlace, the first
     * shuffled contact becomes secondPlace and the next two change nothing. Each Place built here
     * carries only a CourierLocation with the contact's name and number. A null result leaves the
     * rows as they are, and no listener callback is made.
     */
    public void getLocalContacts() {
        new GetLocalContactsTask(getContext()) {
            @Override
            protected void onSuccess(List<PhoneContact> contacts) {
                super.onSuccess(contacts);
                if (contacts == null) return;
                Collections.shuffle(contacts);
                int i = 0;
                for (PhoneContact contact : contacts) {
                    if (i > 2) break;
                    if (firstPlace == null) {
                        firstPlace = new Place();
                        firstPlace.setIsPickup(pickup);
                        CourierLocation courierLocation = new CourierLocation();
                        courierLocation.setContactName(PhoneContact.displayNameOf(contact));
                        courierLocation.setPhoneNumber(PhoneContact.phoneNumberOf(contact));
                        firstPlace.setCourierLocation(courierLocation);
                        bindPlace(firstPlace, tvLocation1, tvName1, ci1, rl1);
                    } else if (secondPlace == null) {
                        secondPlace = new Place();
                        secondPlace.setIsPickup(pickup);
                        CourierLocation courierLocation = new CourierLocation();
                        courierLocation.setContactName(PhoneContact.displayNameOf(contact));
                        courierLocation.setPhoneNumber(PhoneContact.phoneNumberOf(contact));
                        secondPlace.setCourierLocation(courierLocation);
                        bindPlace(secondPlace, tvLocation2, tvName2, ci2, rl2);
                    }
                    i++;
                }
            }
        }.execute();
    }

    /**
     * Logged-out users skip the request and go straight to showPlaces(null), which reports not
     * enough places. Otherwise call() asks userService for the locations, and onSuccess picks the
     * sender or recipient list by pickupAddress. A null result is handled like an empty list.
     */
    public void getMostUsedLocations() {
        if (!AccountUtils.isLoggedIn()) {
            showPlaces(null);
            return;
        }
        new MyRoboAsyncTask<MostUsedLocations>(getContext()) {
            @Override
            public MostUsedLocations call() throws RequestException, JSONException {
                return userService.getMostUsedLocations(false);
            }

            @Override
            protected void onSuccess(MostUsedLocations result) {
                super.onSuccess(result);
                if (result == null) {
                    showPlaces(null);
                } else if (pickupAddress) {
                    showPlaces(result.getSenderLocationsOld());
                } else {
                    showPlaces(result.getRecipientLocationsOld());
                }
            }
        }.execute();
    }

    /**
     * The third row only forwards to onContactsClick; taps are ignored while no listener is set.
     */
    @OnClick(R.id.rl3)
    public void onClickContact(View v) {
        if (listener == null) return;
        listener.onContactsClick();
    }

    /**
     * Inflation must come before ButterKnife.bind, or the bound views would not exist. The
     * typeface is applied even in edit mode, but injection is skipped there because the
     * design-time preview does not run the app's Application.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.contacts_view, this);
        ButterKnife.bind(this);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", tvName1, tvName2, tvName3, tvLocation1, tvLocation2, tvLocation3);
        if (isInEditMode()) return;
        ((WingApplication) getContext().getApplicationContext()).getApplicationComponent().inject(this);
    }

    /**
     * Passes the stored slot, which is null if nothing has filled row one yet.
     */
    @OnClick(R.id.rl1)
    public void onFirstContact(View v) {
        if (listener == null) return;
        listener.onPlaceSelected(firstPlace);
    }

    /**
     * Same as row one: secondPlace may still be null when tapped.
     */
    @OnClick(R.id.rl2)
    public void onSecondContact(View v) {
        if (listener == null) return;
        listener.onPlaceSelected(secondPlace);
    }

    /**
     * Binds the first two places to rows one and two and ignores the rest. The Scale transition is
     * begun first so that the visibility and text changes that follow are animated. A null or
     * empty list only reports onNotEnoughPlaces and leaves the view as it was. After binding, a
     * slot that is still null, such as after a one-item list on a fresh view, also reports
     * onNotEnoughPlaces.
     */
    private void showPlaces(List<Place> places) {
        TransitionManager.beginDelayedTransition(this, new Scale());
        if (places == null || places.isEmpty()) {
            if (listener != null) listener.onNotEnoughPlaces();
            return;
        }
        ViewUtils.setGone(this, false);
        int i = 0;
        for (Place place : places) {
            if (i == 0) {
                firstPlace = place;
                firstPlace.setIsPickup(pickup);
                bindPlace(firstPlace, tvLocation1, tvName1, ci1, rl1);
            } else if (i == 1) {
                secondPlace = place;
                secondPlace.setIsPickup(pickup);
                bindPlace(secondPlace, tvLocation2, tvName2, ci2, rl2);
            }
            i++;
        }
        if (firstPlace == null || secondPlace == null) {
            if (listener != null) listener.onNotEnoughPlaces();
        }

    }

    public void setListener(OnContactClickListener listener) {
        this.listener = listener;
    }

    public void setPickupAddress(boolean isPickup) {
        this.pickupAddress = isPickup;
    }

    /**
     * Callbacks for row taps and for the case where fewer than two places could be shown.
     */
    public interface OnContactClickListener {
        void onContactsClick();

        void onPlaceSelected(Place place);

        void onNotEnoughPlaces();
    }

    /**
     * Plain holder for one device contact as delivered by GetLocalContactsTask; toString yields
     * the display name.
     */
    public static class PhoneContact {
        private long id;
        private String displayName;
        private String phoneNumber;
        private Uri imgUri;

        public PhoneContact(long id, String displayName, String phoneNumber, Uri imgUri) {
            setId(id);
            setDisplayName(displayName);
            setPhoneNumber(phoneNumber);
            setImgUri(imgUri);
        }

        /**
         * Package-level accessors that read the fields directly; getLocalContacts uses them to
         * copy the name and number into a CourierLocation.
         */
        static String displayNameOf(PhoneContact contact) {
            return contact.displayName;
        }

        static String phoneNumberOf(PhoneContact contact) {
            return contact.phoneNumber;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public Uri getImgUri() {
            return imgUri;
        }

        public void setImgUri(Uri imgUri) {
            this.imgUri = imgUri;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        @Override
        public String toString() {
            return displayName;
        }
    }
}
