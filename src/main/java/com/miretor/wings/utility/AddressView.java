/*
 * Builds an expandable pickup-address form from a selected country, a Place's address, suite,
 * contact name, phone with dial code, email, and optional city, postcode and reference id.
 * onFinishInflate inflates and binds the layout, injects UserService, picks the settings and
 * country, and attaches text, focus and keyboard-action listeners. Most text and focus changes go
 * through refreshDoneButton, which shows the done button only while the required fields pass their
 * checks. Clicks and error messages are forwarded to OnAddressClickListener, and submitAddress
 * writes a CourierLocation into the place set by setPlace before handing both the place and the
 * reference id to that listener.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.transitionseverywhere.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.awsal.customer.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.CountryCodes;
import com.miretor.wings.data.CourierLocation;
import com.miretor.wings.data.Place;
import com.miretor.wings.data.SettingsItem;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.ui.international.CountryInterItem;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.Phonenumber;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.transitionseverywhere.extra.Scale;

import java.util.Locale;

import javax.inject.Inject;

import org.json.JSONException;

public class AddressView extends ExpandableLinearLayout {
    /**
     * Comes from the user settings when logged in; otherwise it is a fresh SettingsItem with
     * international orders disabled. Read by the done-button check, suite navigation, the country
     * click and submitAddress.
     */
    private SettingsItem settings;

    @BindView(R.id.et_sender_name)
    MaterialEditText etName;
    @BindView(R.id.et_address)
    MaterialEditText etAddress;
    @BindView(R.id.et_suite)
    MaterialEditText etSuite;
    @BindView(R.id.et_city)
    MaterialEditText etCity;
    @BindView(R.id.et_phone)
    MaterialEditText etPhone;
    @BindView(R.id.et_sender_email)
    MaterialEditText et_sender_email;
    @BindView(R.id.et_ref_id)
    MaterialEditText et_ref_id;
    @BindView(R.id.et_postcode)
    MaterialEditText etPostcode;
    @BindView(R.id.et_country)
    TextInputEditText etCountry;
    @BindView(R.id.et_phone_code)
    TextInputEditText etPhoneCode;
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.fab_done)
    FloatingActionButton fabDone;
    @BindView(R.id.iv_country)
    ImageView ivCountry;
    @BindView(R.id.ti_country)
    TextInputLayout tiCountry;
    @BindView(R.id.til_phone_code)
    TextInputLayout tiPhoneCode;
    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.iv_contact)
    ImageView ivContact;
    @BindView(R.id.ll_city)
    LinearLayout llCity;
    @BindView(R.id.ll_refId)
    LinearLayout ll_refId;
    @BindView(R.id.ll_country)
    LinearLayout ll_country;
    @BindView(R.id.refId_line)
    View refId_line;
    @Inject
    UserService userService;
    @BindView(R.id.et_temp)
    EditText etTemp;

    /**
     * May be null; every call into it is guarded, so clicks, errors and submissions are silently
     * dropped until setListener is called.
     */
    OnAddressClickListener listener;
    private boolean countryLocked = false;
    /**
     * True only for a logged-in user whose settings return true for getDisableReferenceId.
     * Together with !referenceIdHidden, it decides whether the reference field gets listeners,
     * takes focus after the phone, and is read on submit.
     */
    private boolean referenceIdDisabled = false;
    /**
     * The initializer is overwritten by the styleable lookup in the three- and four-argument
     * constructors, which default it to false; the shorter constructors chain into the
     * three-argument one.
     */
    private boolean referenceIdHidden = true;


    /**
     * Set only by setPlace and possibly null; submitAddress fills in its country code and courier
     * location.
     */
    private Place place;
    /**
     * Null until setCountry runs, which may be after an asynchronous load; while it is null,
     * isDomesticCountry returns false.
     */
    private CountryInterItem country;
    private static final String[] DATA_PROJECTION = {
            ContactsContract.CommonDataKinds.Phone.NUMBER,
    };


    public AddressView(Context context) {
        this(context, null);
    }

    public AddressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads index 0 of the attrs3 styleable, falling back to false when the attribute is
        // absent, then recycles the TypedArray so it can be reused.
        TypedArray ta = context.obtainStyledAttributes(attrs, com.awsal.customer.R.styleable.attrs3, defStyleAttr, 0);
        referenceIdHidden = ta.getBoolean(0, false);
        ta.recycle();
    }

    @TargetApi(21)
    public AddressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray ta = context.obtainStyledAttributes(attrs, com.awsal.customer.R.styleable.attrs3, defStyleAttr, 0);
        referenceIdHidden = ta.getBoolean(0, false);
        ta.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout has to be inflated into this view before ButterKnife.bind, because binding
        // looks up every @BindView id among the children.
        inflate(getContext(), R.layout.address_view, this);
        ButterKnife.bind(this);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans-Medium.otf", new TextView[]{title,
                etCountry, etAddress, etSuite, etName, etPhoneCode, etPhone, etCity, etPostcode, et_ref_id});

        tiCountry.setTypeface(TypefaceUtils.getTypeface("fonts/Blogger_Sans.otf", tiCountry));
        tiPhoneCode.setTypeface(TypefaceUtils.getTypeface("fonts/Blogger_Sans.otf", tiPhoneCode));
        // Injection is skipped in the layout preview, so userService stays null there.
        if (!isInEditMode()) {
            final WingApplication wingApplication = (WingApplication) getContext().getApplicationContext();
            wingApplication.getApplicationComponent().inject(this);
        }
        referenceIdDisabled = AccountUtils.isLoggedIn() && PreferenceUtils.getUserSettings().getDisableReferenceId();
        if (AccountUtils.isLoggedIn()) {
            settings = PreferenceUtils.getUserSettings();
        } else {
            settings = new SettingsItem();
            settings.setDisableInternationalOrders(true);
        }

        // Two marketplace ids get the pickup-location title; every other id gets the default one.
        if (PreferenceUtils.getMarketplaceId() == 21 || PreferenceUtils.getMarketplaceId() == 33) {
            title.setText(R.string.pickup_location_title);
        } else
            title.setText(R.string.where_are_we_picking_it_from);
        // A saved country is applied immediately. Otherwise loadDefaultCountry sets it later, so
        // country and the city-row visibility stay unset until that call returns.
        CountryInterItem savedCountry = PreferenceUtils.getUserCountry();
        if (savedCountry != null) {
            setCountry(savedCountry);
        } else
            loadDefaultCountry();

        etSuite.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                handleFieldTextChanged(etSuite, editable);
            }
        });

        etSuite.setOnFocusChangeListener((v, hasFocus) -> onSuiteFocusChanged(v, hasFocus));

        etSuite.setOnEditorActionListener((v, actionId, event) -> onSuiteEditorAction(v, actionId, event));

        etName.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                handleFieldTextChanged(etName, editable);
            }
        });

        etName.setOnEditorActionListener((v, actionId, event) -> onNameEditorAction(v, actionId, event));

        etName.setOnFocusChangeListener((v, hasFocus) -> onNameFocusChanged(v, hasFocus));

        etPhone.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                handleFieldTextChanged(etPhone, editable);
            }
        });
        etPhone.setOnEditorActionListener((v, actionId, event) -> onPhoneEditorAction(v, actionId, event));

        etPhone.setOnFocusChangeListener((v, hasFocus) -> onPhoneFocusChanged(v, hasFocus));

        et_sender_email.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                handleFieldTextChanged(et_sender_email, editable);
            }
        });
        et_sender_email.setOnEditorActionListener((v, actionId, event) -> onEmailEditorAction(v, actionId, event));

        et_sender_email.setOnFocusChangeListener((v, hasFocus) -> onEmailFocusChanged(v, hasFocus));

        // The reference field gets listeners only when it is in use, which is the same condition
        // under which onPhoneEditorAction focuses it and submitAddress reads it.
        if (referenceIdDisabled && !referenceIdHidden) {
            et_ref_id.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable editable) {
                    super.afterTextChanged(editable);
                    handleFieldTextChanged(et_ref_id, editable);
                }
            });
            et_ref_id.setOnEditorActionListener((v, actionId, event) -> onRefIdEditorAction(v, actionId, event));

            et_ref_id.setOnFocusChangeListener((v, hasFocus) -> onRefIdFocusChanged(v, hasFocus));
        }
        etCity.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                refreshDoneButton();
                handleFieldTextChanged(etCity, editable);
            }
        });

        etCity.setOnEditorActionListener((v, actionId, event) -> onCityEditorAction(v, actionId, event));

        etCity.setOnFocusChangeListener((v, hasFocus) -> onCityFocusChanged(v, hasFocus));

        etPostcode.setOnFocusChangeListener((v, hasFocus) -> onPostcodeFocusChanged(v, hasFocus));

    }

    /**
     * Returning true consumes the Done action; any other action returns false so the default
     * handling still runs.
     */
    private boolean onRefIdEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            et_sender_email.requestFocus();
            return true;
        }
        return false;
    }

    private boolean hasText(Editable e) {
        return !TextUtils.isEmpty(e);
    }

    /**
     * Next is blocked while the suite is empty. It then moves to the city when the city row is
     * required (a non-domestic country with international orders allowed), or to the name
     * otherwise.
     */
    private boolean onSuiteEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (!hasText(etSuite.getText())) {
                showError(R.string.valid_suite_field);
                etSuite.requestFocus();
                return true;
            }
            if (!isDomesticCountry() && !settings.getDisableInternationalOrders())
                etCity.requestFocus();
            else
                etName.requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Next is blocked while the city is empty; otherwise focus moves to the postcode, which has no
     * check of its own.
     */
    private boolean onCityEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (!hasText(etCity.getText())) {
                showError(R.string.valid_city_name);
                etCity.requestFocus();
                return true;
            }
            etPostcode.requestFocus();
            return true;
        }
        return false;
    }

    private void onRefIdFocusChanged(View v, boolean hasFocus) {
        updateFieldColors(et_ref_id, hasFocus);
    }

    private void onCityFocusChanged(View v, boolean hasFocus) {
        refreshDoneButton();
        updateFieldColors(etCity, hasFocus);
    }

    private void onSuiteFocusChanged(View v, boolean hasFocus) {
        refreshDoneButton();
        updateFieldColors(etSuite, hasFocus);
    }

    /**
     * Next is blocked while the name is empty; otherwise focus moves to the phone field.
     */
    private boolean onNameEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            if (!hasText(etName.getText())) {
                showError(R.string.please_contact_name);
                etName.requestFocus();
                return true;
            }
            etPhone.requestFocus();
            return true;
        }
        return false;
    }

    private void onPostcodeFocusChanged(View v, boolean hasFocus) {
        updateFieldColors(etPostcode, hasFocus);
    }

    private void onNameFocusChanged(View view, boolean b) {
        refreshDoneButton();
        updateFieldColors(etName, b);

    }

    /**
     * Done needs at least 7 characters, the same limit refreshDoneButton uses; for example "12345"
     * shows the error and keeps focus. After that, focus goes to the reference field when it is in
     * use, or to the email otherwise.
     */
    private boolean onPhoneEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (!hasText(etPhone.getText()) || etPhone.getText().length() < 7) {
                showError(R.string.min_phone_length);
                etPhone.requestFocus();
                return true;
            }
            refreshDoneButton();
            if (referenceIdDisabled && !referenceIdHidden)
                et_ref_id.requestFocus();
            else
                et_sender_email.requestFocus();
            return true;
        }
        return false;
    }

    private void onPhoneFocusChanged(View v, boolean hasFocus) {
        refreshDoneButton();
        updateFieldColors(etPhone, hasFocus);
    }

    /**
     * This handler runs isValidEmail even on empty text, while refreshDoneButton only checks an
     * email that is non-empty. On success it hides the keyboard and rechecks the done button.
     */
    private boolean onEmailEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (!AccountUtils.isValidEmail(et_sender_email.getText())) {
                showError(R.string.enter_valid_email);
                et_sender_email.requestFocus();
                return true;
            }
            ApiUtils.hideKeyboard(et_sender_email);
            refreshDoneButton();
            return true;
        }
        return false;
    }

    private void onEmailFocusChanged(View v, boolean hasFocus) {
        updateFieldColors(et_sender_email, hasFocus);
    }

    /**
     * userService.getDefaultCountry runs in the task's call method, and the result reaches
     * setCountry through onSuccess, so userService must already be injected.
     */
    public void loadDefaultCountry() {
        new MyRoboAsyncTask<CountryInterItem>(getContext()) {
            @Override
            protected void onSuccess(CountryInterItem countryInterItem) {
                super.onSuccess(countryInterItem);
                setCountry(countryInterItem);
            }

            @Override
            public CountryInterItem call() throws JSONException {
                return userService.getDefaultCountry();
            }
        }.execute();
    }


    // Sends a down/up touch pair to the suite field so it gets the keyboard.
    private void simulateTap() {
        // Both events use the current uptime as their down and event times and sit at coordinates
        // 0,0 within the suite field.
        etSuite.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 0, 0, 0));
        etSuite.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * An empty field that loses focus gets a red hint through setMetHintTextColor to mark it as
     * missing. An empty focused field or any non-empty field gets the sub-title hint colour. The
     * text colour depends only on focus.
     */
    private void updateFieldColors(MaterialEditText editText, boolean hasFocus) {
        if (!hasText(editText.getText())) {
            if (!hasFocus)
                editText.setMetHintTextColor(getContext().getResources().getColor(R.color.back_background_red));
            else
                editText.setHintTextColor(getContext().getResources().getColor(R.color.sub_title));
        } else
            editText.setHintTextColor((getContext().getResources().getColor(R.color.sub_title)));

        if (hasFocus)
            editText.setMetTextColor(getContext().getResources().getColor(R.color.r_bar_color));
        else
            editText.setMetTextColor(getContext().getResources().getColor(R.color.menu_item_text));

    }

    /**
     * Once the field has text, this resets the hint colour that updateFieldColors may have turned
     * red. Clearing the field does not turn it red again until focus leaves.
     */
    private void handleFieldTextChanged(MaterialEditText editText, Editable e) {
        refreshDoneButton();
        if (e.length() > 0) {
            editText.setMetHintTextColor(getContext().getResources().getColor(R.color.sub_title));
        }
    }

    @OnClick(R.id.iv_contact)
    void onClickContact(final View view) {
        if (listener != null)
            listener.onContactRequested();
    }

    @OnClick({R.id.ll_country, R.id.et_country, R.id.ti_country})
    void onClickCountry(final View view) {
        // Ignored while the country is locked, when there is no listener, or when international
        // orders are disabled, so guests, whose default settings disable them, never reach the
        // country picker.
        if (!countryLocked && listener != null && !settings.getDisableInternationalOrders())
            listener.onCountryClicked();
    }

    @OnClick({R.id.et_phone_code, R.id.til_phone_code})
    void onClickPhoneCode(View v) {
        if (listener != null)
            listener.onPhoneCodeClicked();
    }

    public void setPhoneCode(String phoneCode) {
        etPhoneCode.setText(phoneCode);
    }

    /**
     * The fallback is first the dial code of the stored country, then the first three digits of
     * the saved user phone when it is longer than 5 characters, skipping a leading "+". For
     * example, "+971501234567" gives "971". A parsed country code above 0 wins; otherwise the
     * device code is used unless it is empty or "1", in which case the fallback is returned.
     */
    private String getPhoneCode() {
        User user = PreferenceUtils.getUser();
        String[] defCode = {CountryCodes.getDialCode(PreferenceUtils.getCountryShortName())};
        String localCountryCode = ApiUtils.getDevicePhoneCode(getContext());
        if (!TextUtils.isEmpty(user.getPhone()) && user.getPhone().length() > 5) {
            int start = 0;
            if (user.getPhone().contains("+")) start = 1;
            defCode[0] = user.getPhone().substring(start, start + 3);
            Phonenumber.PhoneNumber number = ApiUtils.parsePhoneNumber(user.getPhone());
            if (number != null) {
                if (number.getCountryCode() > 0)
                    return String.valueOf(number.getCountryCode());
                return TextUtils.isEmpty(localCountryCode) || localCountryCode.equals("1") ? defCode[0] : localCountryCode;
            }
            return TextUtils.isEmpty(localCountryCode) || localCountryCode.equals("1") ? defCode[0] : localCountryCode;
        }
        return TextUtils.isEmpty(localCountryCode) || localCountryCode.equals("1") ? defCode[0] : localCountryCode;
    }

    /**
     * A null place clears the stored place but leaves the fields as they are. For a non-null
     * place, the suite field is focused, and the fake tap 200 ms later makes it show the keyboard.
     * The no-argument Handler needs a thread with a Looper.
     */
    public void setPlace(Place place) {
        this.place = place;
        if (place != null) {
            etAddress.setText(place.getAddress());
            refreshDoneButton();
            etSuite.requestFocus();
            new Handler().postDelayed(() -> simulateTap(), 200);
        }
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    @OnClick({R.id.rl_address, R.id.line})
    void onClickAddress(final View view) {
        if (listener != null)
            listener.onAddressClicked();
    }

    @OnClick(R.id.ll_close)
    public void openClick(final View view) {
        // The Scale transition has to start before collapseAddress changes the layout, so the
        // change is animated.
        TransitionManager.beginDelayedTransition(this, new Scale());
        collapseAddress();
    }

    @OnClick(R.id.fab_done)
    void done(final View view) {
        submitAddress();
    }
    /**
     * Nothing here checks the fields. Only the done button's visibility is limited by
     * refreshDoneButton, so a direct call can submit empty values, or a null place when setPlace
     * was never called with one.
     */
    public void submitAddress() {
        if (place != null) {
            if (country != null)
                place.setCountryCode(country.getSortName());
            CourierLocation courierLocation = new CourierLocation();
            courierLocation.setContactName(etName.getText().toString());
            // The dial code and the number are joined with one space; for example "971" and
            // "501234567" become "971 501234567".
            courierLocation.setPhoneNumber(etPhoneCode.getText().toString() + " " + etPhone.getText().toString());
            courierLocation.setRoomNumber(etSuite.getText().toString());
            // City and postcode are sent only when both conditions hold, as the done button
            // requires the city only then.
            if ((!isDomesticCountry()) && (!settings.getDisableInternationalOrders())) {
                courierLocation.setCityName(etCity.getText().toString());
                courierLocation.setPostCode(etPostcode.getText().toString());
            }
            courierLocation.setEmailAddress(et_sender_email.getText().toString());
            place.setCourierLocation(courierLocation);
        }
        if (listener != null) {
            ApiUtils.hideKeyboard(etSuite);
            toggleLayout(content);
            // Stays an empty string unless the reference field is in use.
            String referenceId = "";
            if (referenceIdDisabled && !referenceIdHidden)
                referenceId = et_ref_id.getText().toString();
            listener.onAddressSubmitted(place, referenceId);
        }
    }

    public void collapseAddress() {
        ApiUtils.hideKeyboard(AddressView.this);
        // expanded is cleared before toggleLayout runs, and the done button is rechecked before
        // onAddressClosed is called.
        expanded = false;
        toggleLayout(content);
        refreshDoneButton();
        if (listener != null)
            listener.onAddressClosed();
    }

    // Shows the done button only while all required fields are valid.
    private boolean refreshDoneButton() {
        // The rules are that the address and suite are non-empty, the phone has at least 7
        // characters, the city is required only for a non-domestic country with international
        // orders allowed, and the email is optional but must pass isValidEmail when given.
        boolean hasError = false;
        if (!hasText(etAddress.getText()))
            hasError = true;
        if (!hasText(etSuite.getText()))
            hasError = true;
        if (!hasText(etPhone.getText()) || etPhone.getText().length() < 7)
            hasError = true;
        if (!isDomesticCountry() && !settings.getDisableInternationalOrders() && !hasText(etCity.getText()))
            hasError = true;
        if (hasText(et_sender_email.getText()) && !AccountUtils.isValidEmail((et_sender_email.getText())))
            hasError = true;

        if (!hasError) {
            // The visibility checks keep the fade animations from restarting on every keystroke
            // while the state does not change.
            if (fabDone.getVisibility() != VISIBLE) {
                ViewUtils.setGone(fabDone, false);
                fabDone.startAnimation(getFadeInAnimation());
            }
        } else {
            if (fabDone.getVisibility() != GONE) {
                fabDone.startAnimation(getFadeOutAnimation());
                ViewUtils.setGone(fabDone, true);
            }
        }
        return !hasError;
    }

    /**
     * Without a listener, the error is dropped.
     */
    public void showError(int error) {
        if (listener != null)
            listener.onErrorMessage(error);
    }

    public CountryInterItem getCountry() {
        return country;
    }

    public Place getPlace() {
        return place;
    }

    /**
     * Compares the country's short name with the stored country short name, ignoring case; for
     * example "ae" matches "AE". Returns false while country is null.
     */
    protected boolean isDomesticCountry() {
        return country != null && (("AE".equalsIgnoreCase(country.getSortName()) && "AE".equalsIgnoreCase(PreferenceUtils.getCountryShortName()))
                || ("SA".equalsIgnoreCase(country.getSortName()) && "SA".equalsIgnoreCase(PreferenceUtils.getCountryShortName()))
                || ("UZ".equalsIgnoreCase(country.getSortName()) && "UZ".equalsIgnoreCase(PreferenceUtils.getCountryShortName()))
                || PreferenceUtils.getCountryShortName().equalsIgnoreCase(country.getSortName()));
    }

    /**
     * The argument must be non-null, because its name and short name are used directly. Switching
     * to a country with a different id clears the address text but not the stored place.
     */
    public void setCountry(CountryInterItem country) {
        if (this.country != null && !this.country.getCountryId().equals(country.getCountryId()))
            etAddress.setText(null);
        this.country = country;
        etCountry.setText(country.getName());
        // Applies the same domestic test as isDomesticCountry to hide the city row for domestic
        // countries and show it otherwise.
        if (("AE".equalsIgnoreCase(country.getSortName()) && "AE".equalsIgnoreCase(PreferenceUtils.getCountryShortName()))
                || ("SA".equalsIgnoreCase(country.getSortName()) && "SA".equalsIgnoreCase(PreferenceUtils.getCountryShortName()))
                || ("UZ".equalsIgnoreCase(country.getSortName()) && "UZ".equalsIgnoreCase(PreferenceUtils.getCountryShortName()))
                || country.getSortName().equalsIgnoreCase(PreferenceUtils.getCountryShortName()))
            ViewUtils.setGone(llCity, true);
        else
            ViewUtils.setGone(llCity, false);

        // The flag is looked up by resource name, so "AE" becomes "ic_ae".
        Drawable drawable = ImageUtils.getDrawableByName("ic_" + country.getSortName().toLowerCase(Locale.ROOT));
        ivCountry.setImageDrawable(drawable);

        String phoneCode = CountryCodes.getDialCode(country.getSortName());
        // The dial code is filled in only while the phone field is empty, so an already entered
        // number keeps the code chosen with it.
        if (!TextUtils.isEmpty(phoneCode) && etPhone.getText().toString().isEmpty())
            etPhoneCode.setText(phoneCode);
        refreshDoneButton();
    }

    public void setListener(OnAddressClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks through which the view hands navigation, pickers, error messages and the submitted
     * place to its host.
     */
    public interface OnAddressClickListener {
        void onAddressClosed();

        void onContactRequested();

        void onCountryClicked();

        void onPhoneCodeClicked();

        void onAddressClicked();

        void onAddressSubmitted(Place place, String referenceId);

        void onErrorMessage(int error);
    }


}
