/*
 * Drives a sign-up screen that registers a customer either from a validated form or through
 * Facebook login, returning the resulting User to the caller as a "user" extra with RESULT_OK.
 * onCreate binds views, starts a background load of marketplace countries, wires the register and
 * Facebook buttons, and applies a fixed default country and dialing code. Form registration runs
 * in handleRegistration as a SafeAsyncTask whose reference in signUpTask blocks a second
 * concurrent attempt until onFinally clears it. The Facebook path goes from the login callback to
 * token validation, then a Graph "me" request for the email, then either finishes directly or
 * hands off to FacebookRegistrationActivity under request code 2, whose result onActivityResult
 * relays. A muted background video is reloaded and started on every resume and paused on pause.
 */
package com.miretor.wings.accounts;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.miretor.wings.data.CountryItem;
import com.miretor.wings.data.SelectItemList;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.CountryManager;
import com.miretor.wings.data.client.CustomerNotFoundException;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.MarketPlaceItem;
import com.miretor.wings.ui.PhoneCodeListActivity;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.SafeAsyncTask;
import com.miretor.wings.utility.TextWatcherAdapter;
import com.miretor.wings.utility.ToastUtils;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the Facebook, password-info and register buttons, and
 * OnPreparedListener so the background video starts once it is prepared.
 */
public class RegistrationActivity extends DialogFragmentActivity implements View.OnClickListener, Constants, MediaPlayer.OnPreparedListener {
    /**
     * Obtained in onCreate and read only by getEmailAddresses to list Google accounts.
     */
    private AccountManager accountManager;
    /**
     * Non-null exactly while a form registration is running: handleRegistration sets it, the
     * task's onFinally clears it, and the loading dialog's cancel listener uses it to cancel the
     * task.
     */
    private SafeAsyncTask signUpTask;
    private CountryManager countryManager;


    /**
     * Copied from the fields at the start of handleRegistration; the background task and getLogger
     * read email and password from here rather than from the views.
     */
    private String email, password, confirmPassword;
    /**
     * Holds the user being registered. call() fills it from the stored user plus the form values
     * and replaces it with the server's reply; onRegistrationResult returns it to the caller.
     */
    private User user;
    private AppEventsLogger appEventsLogger;
    /**
     * Raw list filled by loadCountries on a background thread. getList builds spinner entries in
     * the same order, so a spinner position indexes this list directly. It stays null if loading
     * failed.
     */
    private ArrayList marketPlaceItems; // this list hold a MarketPlaceItem for each country
    /**
     * Null until an entry is picked in the country spinner; call() keeps the "SA" short name while
     * it is null.
     */
    private MarketPlaceItem selectedMarketPlaceItem;
    /**
     * Created in setupFacebookButton, which onCreate calls, so it exists before onActivityResult
     * forwards results to it.
     */
    private CallbackManager callbackManager;

    @BindView(R.id.background_loading)
    ImageView backgroundLoading;

    @BindView(R.id.btnFb)
    Button btnFb;

    @BindView(R.id.btnPasswordInfo)
    ImageView btnPasswordInfo;

    @BindView(R.id.et_confirm_password)
    protected EditText confirmPasswordText;

    @BindView(R.id.countryList)
    Spinner countryList;
    @BindView(R.id.et_login)
    protected EditText emailText;
    @BindView(R.id.et_phone)
    protected EditText etPhone;
    @BindView(R.id.etPhoneCode)
    protected EditText etPhoneCode;
    @BindView(R.id.et_full_name)
    protected EditText et_full_name;
    @BindView(R.id.et_last_name)
    protected EditText et_last_name;

    @BindView(R.id.video_view)
    ScalableVideoView mVideoView;

    @BindView(R.id.et_password)
    protected EditText passwordText;
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    @BindView(R.id.btn_register)
    protected Button registerButton;

    @BindView(R.id.screen_default_toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_countryName)
    protected TextView tv_countryName;

    /**
     * Built during field initialization, before onCreate runs; it only touches views when text
     * changes in one of the four fields it is attached to in onCreate.
     */
    private TextWatcher textWatcher = createTextWatcher();

    /**
     * Chooses the clip loadVideo plays: values 0 to 3 map to four raw clips, and any other value
     * is reset to 0.
     */
    int videoIndex = 0;

    /**
     * Sets the clip from videoIndex, then prepares it with this activity as the listener, so
     * playback begins in onPrepared once the player is ready.
     */
    private void loadVideo() {
        try {
            switch (videoIndex) {
                case 0:
                    mVideoView.setRawData(R.raw.f);
                    break;
                case 1:
                    mVideoView.setRawData(R.raw.second);
                    break;
                case 2:
                    mVideoView.setRawData(R.raw.third);
                    break;
                case 3:
                    mVideoView.setRawData(R.raw.four);
                    break;
                default:
                    videoIndex = 0;
                    mVideoView.setRawData(R.raw.f);
            }
            mVideoView.invalidate();
            mVideoView.prepare(this);
        } catch (IllegalStateException | IOException e) {
        }
    }

    /**
     * Shows a one-button dialog with the password rules; the positive action only dismisses it,
     * through dismissDialog.
     */
    private void showPasswordInfo() {
        new MaterialDialog.Builder(this)
                .title(R.string.password_info_title)
                .content(R.string.password_info)
                .positiveText(R.string.ok)
                .positiveColor(getResources().getColor(R.color.new_text_color))
                .onPositive((dialog, action) -> dismissDialog(dialog, action))
                .build().show();
    }

    /**
     * Reads the SDK's current token on each call instead of caching it, so it sees the token set
     * by a login that just finished; with no token it does nothing.
     */
    private void validateCurrentFacebookToken() {
        if (AccessToken.getCurrentAccessToken() != null) {
            validateFacebookToken(AccessToken.getCurrentAccessToken());
        }
    }

    /**
     * Runs on every edit of a watched field and from onResume. When the password has at least four
     * characters and phone and email are non-empty, the email is saved through AccountUtils; the
     * register button is then enabled in either case, so field checks happen only in
     * handleRegistration.
     */
    private void updateRegisterButton() {
        if (hasMinLength(passwordText) && hasText(etPhone) && hasText(emailText)) {
            AccountUtils.saveEmail(emailText.getText().toString());
        }
        registerButton.setEnabled(true);
    }

    /**
     * Lists the names of accounts of type "com.google". Without the GET_ACCOUNTS runtime
     * permission it returns an empty list and never queries AccountManager.
     */
    private List<String> getEmailAddresses() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            return Collections.emptyList();
        }
        final Account[] accounts = accountManager.getAccountsByType("com.google");
        final int size = accounts.length;
        List<String> emails = new ArrayList<String>(size);
        for (Account account : accounts) {
            emails.add(account.name);

        }
        return emails;
    }

    /**
     * Converts each MarketPlaceItem into a SelectItemList holding the marketplace id and country
     * name, in list order, so positions match marketPlaceItems. Returns an empty list if countries
     * never loaded.
     */
    private List<SelectItemList> getList() {
        List<SelectItemList> selectItemLists = new ArrayList<SelectItemList>();
        if (marketPlaceItems == null)
            return selectItemLists;
        SelectItemList selectItemList;
        for (Object marketPlaceItem : marketPlaceItems) {
            MarketPlaceItem item = (MarketPlaceItem) marketPlaceItem;
            item.getMarketPlaceId();
            String countryName = item.getCountry().getCountryName();
            selectItemList = new SelectItemList(item.getMarketPlaceId(), countryName);
            selectItemLists.add(selectItemList);
        }
        return selectItemLists;
    }

    /**
     * Logs the completed-registration app event with the full name (first and last joined by one
     * space), email and phone. The email is the value captured by handleRegistration and is null
     * if that method never ran.
     */
    private void getLogger() {
        final Bundle bundle = new Bundle();
        String fullName = et_full_name.getText().toString() + " " + et_last_name.getText().toString();
        bundle.putString("fullname", fullName);
        bundle.putString("email", email);
        bundle.putString("phone", etPhone.getText().toString());
        appEventsLogger.logEvent(
                AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION,
                bundle);
    }

    /**
     * Validates the token with the backend through FacebookValidateTask. For a non-null user it
     * then asks the Graph API for the account's email before deciding how to finish.
     */
    private void validateFacebookToken(AccessToken accessToken) {
        FacebookValidateTask task = new FacebookValidateTask(this, publicService, accessToken.getToken()) {
            // Runs as the Graph callback and copies the email into the user when the response has
            // one. A user with no session id is sent to FacebookRegistrationActivity with the
            // token attached, and its result arrives in onActivityResult under request code 2.
            private void handleMeResponse(User user, AccessToken accessToken, JSONObject jsonObject, GraphResponse response) {
                if (jsonObject != null && jsonObject.has("email")) {
                    user.setEmail(jsonObject.optString("email"));
                }
                if (TextUtils.isEmpty(user.getSessionId())) {
                    user.setFacebookAccessToken(accessToken.getToken());
                    Intent facebookRegIntent = new Intent(RegistrationActivity.this, FacebookRegistrationActivity.class);
                    facebookRegIntent.putExtra("user", user);
                    RegistrationActivity.this.startActivityForResult(facebookRegIntent, 2);
                    return;
                }
                // A user with a session id is finished here: login falls back to the email when it
                // is empty, and the access token goes in the password slot of the returned user.
                clearLoadingState();
                if (TextUtils.isEmpty(user.getLogin()) && !TextUtils.isEmpty(user.getEmail())) {
                    user.setLogin(user.getEmail());
                }
                user.setPassword(accessToken.getToken());
                Intent result = new Intent();
                result.putExtra("user", user);
                RegistrationActivity.this.setResult(Activity.RESULT_OK, result);
                RegistrationActivity.this.finish();

            }

            // A RequestException logs out of the Facebook SDK, so the next tap starts a fresh
            // login, and shows the server's message. Any other failure shows a generic Facebook
            // sign-up error through the UI thread.
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof RequestException) {
                    LoginManager.getInstance().logOut();
                    RequestException requestException = (RequestException) e;
                    ToastUtils.showSafeToast(RegistrationActivity.this, requestException.getMessage());
                    clearLoadingState();
                    return;
                }
                showErrorOnUiThread(getString(R.string.error_facebook_sign_up));
            }

            // A null user ends the flow with no message. The request asks only for the email
            // field, and the reply is handled asynchronously in handleMeResponse.
            @Override
            protected void onSuccess(User user) {
                super.onSuccess(user);
                if (user != null) {
                    AccessToken finalAccessToken = accessToken;
                    GraphRequest request = GraphRequest.newMeRequest(finalAccessToken, (jsonObject, response) -> handleMeResponse(user, finalAccessToken, jsonObject, response));
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "email");
                    request.setParameters(parameters);
                    request.executeAsync();
                }
            }
        };
        task.start();
    }

    /**
     * Styles the plain button to match the SDK login button and registers the login callback. A
     * successful login re-enters validateCurrentFacebookToken, a cancel does nothing, and an error
     * shows a toast.
     */
    private void setupFacebookButton() {
        btnFb.setOnClickListener(this);
        btnFb.setGravity(Gravity.CENTER);
        btnFb.setTextColor(getResources().getColor(R.color.white));
        btnFb.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.com_facebook_loginview_text_size));
        btnFb.setTypeface(Typeface.DEFAULT_BOLD);
        btnFb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_facebook_button_icon, 0, 0, 0);
        btnFb.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_compound_drawable_padding));
        btnFb.setPadding(getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_left),
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_top),
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_right),
                getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_bottom));
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                RegistrationActivity.this.validateCurrentFacebookToken();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                ToastUtils.showSafeToastRes(RegistrationActivity.this, R.string.error_facebook_sign_up);
            }
        });
    }

    /**
     * Runs when the loading dialog is cancelled and cancels the sign-up task if one is running.
     */
    private void onRegistrationCancelled(DialogInterface dialogInterface) {
        SafeAsyncTask task;
        if (signUpTask != null) {
            task = signUpTask;
            task.cancel(true);
        }
        Bundle params = new Bundle();
        params.putString("sign_up", "registration");
        params.putString("status", "cancel");
        params.putString("event", "Click");
        params.putString("screen_name", String.valueOf(RegistrationActivity.class));
    }

    /**
     * Request code 13 is matched in onActivityResult, which copies the chosen country's phone code
     * into the field.
     */
    private void openPhoneCodePicker(View v) {
        startActivityForResult(new Intent(this, PhoneCodeListActivity.class), 13);
    }

    /**
     * Called with the selected marketplace country's short name; it looks that country up in
     * CountryManager and shows its dialing code.
     */
    private void setPhoneCode(String countryId) {
        CountryItem initialCountry = countryManager.getCountryByCode(countryId);
        etPhoneCode.setText(initialCountry.getPhoneCode());
    }

    /**
     * Runs on MyTask's background thread because getCountry does I/O. On a JSON or I/O failure it
     * prints the trace and leaves marketPlaceItems as it was, so it stays null.
     */
    private void loadCountries() {
        try {
            marketPlaceItems = userService.getCountry();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the UI thread after countries load. An ArrayAdapter's item id is its position, so
     * getSelectedItemId indexes marketPlaceItems directly; a selection records the item and
     * updates the dialing code.
     */
    private void setupCountrySpinner() {
        ArrayAdapter<SelectItemList> adapter = new ArrayAdapter<SelectItemList>(this,
                R.layout.spinner_item,
                getList());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countryList.setAdapter(adapter);
        countryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int position, long id) {
                selectedMarketPlaceItem = (MarketPlaceItem)
                        marketPlaceItems.get((int) countryList.getSelectedItemId());

                setPhoneCode(selectedMarketPlaceItem.getCountry().getShortName());
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Applies a fixed default country label and dialing code. onCreate calls this after attaching
     * the picker listener, so clearing the listener here leaves the phone code field with no click
     * action.
     */
    private void setDefaultCountry(){
        tv_countryName.setText("Saudi Arabia");
        etPhoneCode.setText("966");

        etPhoneCode.setOnClickListener(null);
    }


    /**
     * Validates the form and, if every check passes, registers on a background task. It returns at
     * once while a previous task is still running.
     */
    public void handleRegistration(final View view) {
        resetErrors();
        if (signUpTask != null) {
            return;
        }
        email = emailText.getText().toString();
        password = passwordText.getText().toString();
        confirmPassword = confirmPasswordText.getText().toString();

        String phoneNumber;
        // The phone number needs at least six characters: "12345" fails and "123456" passes; the
        // dialing code is checked on its own just before.
        phoneNumber = etPhone.getText().toString();

        // The checks run in a fixed order, and only the first failing field gets an error. For
        // example, an empty last name together with a five-digit phone marks only the last name.
        if (TextUtils.isEmpty(et_full_name.getText())) {
            et_full_name.setError(getString(R.string.min_first_name));

        } else if (TextUtils.isEmpty(et_last_name.getText())) {
            et_last_name.setError(getString(R.string.min_last_name));

        } else if (TextUtils.isEmpty(etPhoneCode.getText())) {
            etPhoneCode.setError(getString(R.string.min_phone_length));

        } else if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() < 6) {
            etPhone.setError(getString(R.string.min_phone_length));

        } else if (TextUtils.isEmpty(email)) {
            emailText.setError(getString(R.string.enter_email));

        } else if (!AccountUtils.isValidEmail(email)) {
            emailText.setError(getString(R.string.enter_valid_email));

        } else if (password.length() < 6) {
            // Reached when the password has fewer than six characters, which is stricter than the
            // four-character threshold in updateRegisterButton.
            passwordText.setError(getString(R.string.min_pwd_length));

        } else if (!password.equals(confirmPassword)) {
            confirmPasswordText.setError(getString(R.string.min_confrim_pwd_length));

        } else {

            final RegistrationActivity activity = this;

            // The dialog ignores the back key but closes on an outside touch, which fires the
            // cancel listener and cancels the task.
            final Dialog loadingDialog = new MaterialDialog.Builder(RegistrationActivity.this)
                    .content(R.string.message_registering_in)
                    .progress(true, 0)
                    .cancelable(false)
                    .canceledOnTouchOutside(true)
                    .cancelListener(di -> activity.onRegistrationCancelled(di))
                    .show();

            ApiUtils.hideKeyboard(et_full_name);

            signUpTask = new SafeAsyncTask<Boolean>() {
                // Maps failures to messages. A CustomerNotFoundException shows the account-exists
                // message. A RequestException clears both password fields and focuses the first
                // before showing the server's text. SocketTimeoutException is an IOException, so
                // both give the no-connection message.
                protected void onException(Exception e) {
                    if (e instanceof CustomerNotFoundException) {
                        ToastUtils.showSafeToastRes(RegistrationActivity.this, R.string.account_exists);
                    } else if (e instanceof RequestException) {
                        RequestException requestException = (RequestException) e;
                        passwordText.setText("");
                        confirmPasswordText.setText("");
                        passwordText.requestFocus();
                        ToastUtils.showErrorToast(RegistrationActivity.this, requestException.getMessage());
                    } else if ((e instanceof SocketTimeoutException) || (e instanceof IOException)) {
                        ToastUtils.showSafeToastRes(RegistrationActivity.this, R.string.no_internet_con);
                    } else {
                        ToastUtils.showSafeToastRes(RegistrationActivity.this, R.string.error);
                    }

                }

                // Clearing signUpTask here lets handleRegistration accept a new attempt after
                // either success or failure.
                protected void onFinally() {
                    signUpTask = null;
                    loadingDialog.dismiss();
                }

                // Runs off the UI thread. It starts from the user returned by
                // PreferenceUtils.getUser() and overwrites its profile fields with the form
                // values.
                public Boolean call() throws CustomerNotFoundException, RequestException, UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {

                    user = PreferenceUtils.getUser();

                    user.setFirstName(et_full_name.getText().toString());
                    user.setLastName(et_last_name.getText().toString());
                    user.setLogin(email);
                    user.setEmail(email);
                    // The stored phone is "+" followed by the code and the number: code "966" with
                    // number "501234567" gives "+966501234567".
                    user.setPhone("+"+etPhoneCode.getText() + etPhone.getText().toString());
                    user.setPassword(password);
                    // The marketplace ids are reset to the default before registering. The country
                    // short name starts as "SA" and is replaced by the selected marketplace's
                    // country when one was picked.
                    PreferenceUtils.setMarketPlaceId(ApiUtils.getDefaultMarketPlaceID().intValue());
                    PreferenceUtils.setPublicMarketPlaceId(ApiUtils.getDefaultMarketPlaceID().intValue());
                    PreferenceUtils.setCountryShortName("SA");
                    if (selectedMarketPlaceItem != null) {
                        if (selectedMarketPlaceItem.getCountry() != null) {
                            PreferenceUtils.setCountryShortName(selectedMarketPlaceItem.getCountry().getShortName());
                        }
                    }
                    // A null reply and a reply without a session id both yield false, which makes
                    // onSuccess store this.user and report failure.
                    User result = userService.registerCustomer(user);
                    if (result == null) return false;
                    user = result;

                    String sessionId = user.getSessionId();
                    // With a session id, the user is stored with logged-in set to false, the
                    // password is saved after TripleDES.encrypt, and the account is fetched again.
                    // If that fetch fails it is only printed, so the call still returns true with
                    // the earlier user stored.
                    if (!TextUtils.isEmpty(sessionId)) {
                        PreferenceUtils.setUser(user);
                        PreferenceUtils.setLoggedIn(false);
                        PreferenceUtils.saveEncryptedPassword(TripleDES.encrypt(password, "PASSWORD"));
                        try {
                            PreferenceUtils.setUser(userService.getAccount(sessionId));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // getLogger reads the name and phone fields from this background thread.
                        getLogger();
                        resetErrors();

                        Bundle params = new Bundle();
                        params.putString("sign_up", "registration");
                        params.putString("status", "success");
                        params.putString("user", user.getFirstName());
                        params.putString("event", "Click");
                        params.putString("screen_name", String.valueOf(RegistrationActivity.class));

                        return true;
                    }
                    return false;

                }

                // On false it stores this.user, which is the server's reply if one came back and
                // the form-filled user otherwise. onRegistrationResult then either finishes or
                // shows the failure toast.
                public void onSuccess(Boolean user) {
                    if (!user) {
                        PreferenceUtils.setUser(RegistrationActivity.this.user);
                    }
                    onRegistrationResult(user);
                }
            };
            signUpTask.execute();
        }
    }

    /**
     * Every edit of a watched field re-runs updateRegisterButton.
     */
    private TextWatcher createTextWatcher() {
        return new TextWatcherAdapter() {
            public void afterTextChanged(Editable editable) {
                updateRegisterButton();
            }
        };
    }

    private void clearLoadingState() {

    }

    private void showToast(String msg) {
        ToastUtils.showSafeToast(this, msg);
    }

    /**
     * Static, so it can serve as the dialog's positive-button action without capturing the
     * activity.
     */
    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    private void resetErrors() {
    }

    /**
     * EditText.length() counts the current characters, so a field holding only spaces counts as
     * having text.
     */
    private boolean hasText(EditText editText) {
        return editText.length() > 0;
    }

    /**
     * True for four or more characters.
     */
    private boolean hasMinLength(EditText editText) {
        return editText.length() > 3;
    }

    /**
     * Resources.getColor(int, Theme) exists only from API 23 (M); older releases use the
     * one-argument form.
     */
    public int getColorCompat(int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return getResources().getColor(color);
        } else {
            return getResources().getColor(color, getTheme());
        }
    }

    /**
     * Forwards every result to the Facebook CallbackManager first, so login results reach the
     * callback registered in setupFacebookButton. Request code 2 is the Facebook registration
     * screen: its OK result is logged and passed to the caller as it came. Code 13 is the
     * phone-code picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        callbackManager.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    getLogger();
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
                break;
            case 13:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns a Serializable CountryItem under "countryItem", and focus
                    // then moves to the phone number field.
                    CountryItem countryItem = (CountryItem) data.getSerializableExtra("countryItem");
                    if (countryItem != null) {
                        etPhoneCode.setText(countryItem.getPhoneCode());
                        etPhone.requestFocus();
                    }
                }
                break;
        }

        // A cancelled Facebook registration also closes this screen, returning RESULT_CANCELED to
        // the caller.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_CANCELED) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }

    }

    /**
     * The Facebook button reuses the current token only if it already grants the email permission.
     * Otherwise any existing token is logged out and a new login asks for email, and the outcome
     * arrives in the LoginManager callback.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFb:
                if (AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getPermissions().contains("email")) {
                    validateCurrentFacebookToken();
                } else {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
                }
                return;

            case R.id.btnPasswordInfo:
                showPasswordInfo();
                return;

            case R.id.btn_register:
                handleRegistration(v);
                return;

            default:
                return;
        }
    }

    /**
     * Order matters here: ButterKnife.bind must run before any bound view is touched, and
     * setupFacebookButton must run before onActivityResult uses callbackManager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appEventsLogger = AppEventsLogger.newLogger(this);
        setContentView(R.layout.registration_form_view);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.sign_up);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        countryManager = CountryManager.getInstance(this);

           // Countries load in the background, and MyTask's onPostExecute builds the spinner after
           // this method has returned.
           MyTask myTask = new MyTask();
           myTask.execute();

        toolbar.setBackgroundColor(getColorCompat(android.R.color.transparent));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        accountManager = AccountManager.get(this);


        registerButton.setEnabled(false);
        registerButton.setOnClickListener(this);
        etPhone.addTextChangedListener(textWatcher);
        emailText.addTextChangedListener(textWatcher);
        passwordText.addTextChangedListener(textWatcher);
        confirmPasswordText.addTextChangedListener(textWatcher);

        // The country spinner is hidden and the fixed country label is shown instead. The Facebook
        // button is invisible but is still styled and wired.
        countryList.setVisibility(View.GONE);
        tv_countryName.setVisibility(View.VISIBLE);
        btnFb.setVisibility(View.INVISIBLE);
        setupFacebookButton();

        RegistrationActivity activity = this;

        etPhoneCode.setOnClickListener(view -> activity.openPhoneCodePicker(view));

        // An alpha of 178 out of 255 makes the overlay about 70 percent opaque over the video.
        viewFinder.findView(R.id.overlayView).getBackground().setAlpha(178);




        setDefaultCountry();


    }

    /**
     * Any menu item first hides the keyboard. The home (up) arrow then finishes the activity;
     * other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ApiUtils.hideKeyboard(emailText);
        int i = item.getItemId();
        if (i == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Pauses the video while the activity is in the background; onResume loads it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    /**
     * Reloads the clip on every resume, mutes both channels and starts it; onPrepared starts it
     * again once it is ready. It also refreshes the register button.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(getApplication());
        if (mVideoView != null) {
            loadVideo();
            mVideoView.setVolume(0, 0);
            mVideoView.start();
        }

        updateRegisterButton();
    }

    /**
     * True returns the registered user as the "user" extra with RESULT_OK and closes the screen.
     * False keeps the form open and shows a failure toast.
     */
    public void onRegistrationResult(boolean result) {
        if (result) {
            Intent intent = new Intent();
            intent.putExtra("user", user);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Log.d("TAG", "onRegistrationResult: failed to authenticate");
            ToastUtils.showSafeToastRes(RegistrationActivity.this, R.string.message_register_failed);
        }
    }

    /**
     * Toasts must be shown on the main thread, so this lets the Facebook task's callbacks report
     * errors from any thread.
     */
    public void showErrorOnUiThread(String msg) {
        final RegistrationActivity activity = this;
        runOnUiThread(() -> {
            activity.showToast(msg);
        });
    }

    /**
     * Starts playback as soon as the clip prepared by loadVideo is ready.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mVideoView.start();
    }


    /**
     * Non-static inner AsyncTask, so it holds the activity. It loads countries in doInBackground,
     * then on the main thread hides the loading image and builds the spinner in onPostExecute.
     */
    class MyTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                loadCountries();

            } catch (Exception e) {
               e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            ViewUtils.setVisible(backgroundLoading, false);
            setupCountrySpinner();
        }
    }

}
