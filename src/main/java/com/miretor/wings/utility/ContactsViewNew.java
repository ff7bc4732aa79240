/*
 * The same expandable three-row layout as ContactsView, but filled with AddressBook entries from
 * the user's most-used locations, with no device-contact fallback. getMostUsedLocations fetches
 * the entries through the injected userService. showAddresses stores the first two in
 * firstAddress/secondAddress, and bindAddress renders them. Taps on rows one and two hand those
 * entries to the listener, while the third row calls onContactsClick. onFinishInflate has to run
 * first so that the rows exist and userService is injected.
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
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.MostUsedLocations;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.ViewUtils;
import com.transitionseverywhere.extra.Scale;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;

public class ContactsViewNew extends ExpandableLinearLayout {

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
    private boolean pickup = true;
    private AddressBook firstAddress;
    private AddressBook secondAddress;
    /**
     * Chooses the sender list when true and the recipient list otherwise in getMostUsedLocations.
     */
    private boolean sender;
    private OnContactClickListener listener;

    public ContactsViewNew(Context context) {
        this(context, null);
    }

    public ContactsViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactsViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.awsal.customer.R.styleable.ContactsView, defStyle, 0);
        pickup = a.getBoolean(0, true);
        a.recycle();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ContactsViewNew(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.awsal.customer.R.styleable.ContactsView, defStyle, 0);
        pickup = a.getBoolean(0, true);
        a.recycle();
    }

    /**
     * Builds the row text from building, street and city, joining the non-empty parts with ", ".
     * Example: building "12", street "Nile St" and city "Cairo" give "12, Nile St, Cairo"; an
     * empty building gives "Nile St, Cairo"; an empty building and street give just "Cairo". The
     * city is always appended, and the building must be non-null. The result is written back with
     * setAddressData, so the entry later passed to onAddressSelected carries it. The badge uses
     * the name's first letter, so the name must be non-empty.
     */
    private void bindAddress(AddressBook address, TextView tvAddress, TextView tvContactName, ImageView imageView, RelativeLayout layout) {
        String location = address.getBuiding();
        if (!TextUtils.isEmpty(address.getStreetName()))
            location = location.isEmpty() ? address.getStreetName() : location + ", " + address.getStreetName();
        if (location.isEmpty())
            location = address.getCityName();
        else
            location = location + ", " + address.getCityName();
        address.setAddressData(location);
        tvAddress.setText(location);
        tvContactName.setText(address.getName());
        String contactName;
        contactName = address.getName().substring(0, 1).toUpperCase();
        TextDrawable drawable = TextDrawable.builder()
                .buildRoundRect(contactName, ColorGenerator.DEFAULT.getRandomColor(), 90);
        imageView.setImageDrawable(drawable);
        ViewUtils.setGone(layout, false);
    }

    /**
     * Logged-out users get showAddresses(null), which changes nothing. Otherwise call() asks
     * userService for the locations, and onSuccess chooses the list by isSender(). A null result
     * is handled like an empty list.
     */
    public void getMostUsedLocations() {
        if (!AccountUtils.isLoggedIn()) {
            showAddresses(null);
            return;
        }
        new MyRoboAsyncTask<MostUsedLocations>(getContext()) {
            @Override
            public MostUsedLocations call() throws RequestException, JSONException {
                return userService.getMostUsedLocations(true);
            }

            @Override
            protected void onSuccess(MostUsedLocations result) {
                super.onSuccess(result);
                if (result == null) {
                    showAddresses(null);
                } else if (isSender()) {
                    showAddresses(result.getSenderLocations());
                } else {
                    showAddresses(result.getRecipientLocations());
                }
            }
        }.execute();
    }

    @OnClick(R.id.rl3)
    public void onClickContact(View v) {
        if (listener == null) return;
        listener.onContactsClick();
    }

    /**
     * Inflates contacts_view_new before binding, because ContactsViewNew_ViewBinding looks every
     * row up by id and throws if one is missing. Injection is skipped in the layout preview.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.contacts_view_new, this);
        ButterKnife.bind(this);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", tvName1, tvName2, tvName3, tvLocation1, tvLocation2, tvLocation3);
        if (isInEditMode()) return;
        ((WingApplication) getContext().getApplicationContext()).getApplicationComponent().inject(this);
    }

    /**
     * Hands the listener the stored entry, which is null if no list has filled that row yet.
     */
    @OnClick(R.id.rl1)
    public void onFirstContact(View v) {
        if (listener == null) return;
        listener.onAddressSelected(firstAddress);
    }

    @OnClick(R.id.rl2)
    public void onSecondContact(View v) {
        if (listener == null) return;
        listener.onAddressSelected(secondAddress);
    }

    /**
     * Binds the first two entries to rows one and two and ignores any further ones. Unlike
     * ContactsView, a null, empty or one-item list notifies nobody, and the earlier slots and rows
     * are kept. The Scale transition begun first animates whatever changes follow.
     */
    private void showAddresses(List<AddressBook> places) {
        TransitionManager.beginDelayedTransition(this, new Scale());
        if (places == null || places.isEmpty()) {
            return;
        }
        ViewUtils.setGone(this, false);
        int i = 0;
        for (AddressBook address : places) {
            if (i == 0) {
                firstAddress = address;
                bindAddress(firstAddress, tvLocation1, tvName1, ci1, rl1);
            } else if (i == 1) {
                secondAddress = address;
                bindAddress(secondAddress, tvLocation2, tvName2, ci2, rl2);
            }
            i++;
        }

    }

    public boolean isSender() {
        return sender;
    }

    public void setListener(OnContactClickListener listener) {
        this.listener = listener;
    }

    public void setSender(boolean sender) {
        this.sender = sender;
    }

    /**
     * Row-tap callbacks only; this view has no not-enough-places callback.
     */
    public interface OnContactClickListener {
        void onContactsClick();

        void onAddressSelected(AddressBook place);
    }

    /**
     * Holder for a device contact's id, name, number and photo URI; toString yields the display
     * name.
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
