/*
 * Drives sign-in for an Android account authenticator. It checks an email and password,
 * authenticates through userService inside a MyRoboAsyncTask, stores the token and user in
 * preferences, registers an AccountManager account and finishes with an authenticator result. A
 * Facebook path first tries to log in with the current access token. If that fails, it validates
 * the token, fetches the email through the Graph API and hands off to a registration screen, whose
 * result comes back through onActivityResult to the same account registration and finish. The
 * confirmCredentials and usernameMissing flags, read from the launching intent in onCreate, decide
 * whether a successful login finishes with a boolean result or with an account, and which error
 * text a failure shows. Eleven logo taps cycle the stored server profile, and a muted looping
 * background video is loaded on resume and paused on pause.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.miretor.wings.activity.AccountAuthenticatorActivity;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.CustomerNotFoundException;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UrlProvider;
import com.miretor.wings.ui.ViewFinder;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TextWatcherAdapter;
import com.miretor.wings.utility.ToastUtils;
import com.yqritc.scalablevideoview.ScalableVideoView;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the login button, register text, forgot-password text and Facebook button in
 * onClick, and starts the background video once MediaPlayer preparation completes.
 */
public class LoginActivity extends AccountAuthenticatorActivity implements View.OnClickListener, Constants, MediaPlayer.OnPreparedListener {

    /**
     * Profile number
     */
    private static final int LIVE_PROFILE = 1;
    /**
     * PreferenceUtils stores these profile numbers. onLogoTapped cycles live to QA to staging and
     * back to live. The URL getters pick QA or staging servers for these values and fall back to
     * production for any other number.
     */
    private static final int QA_PROFILE = 2;
    private static final int STAGING_PROFILE = 3;
    private AuthType authType = AuthType.EMAIL;
    /**
     * Only loadVideo reads this; any value other than 0 or one of the three profile numbers is
     * reset to 0 there.
     */
    int profileMode = 0;
    private RelativeLayout welcomeLayout;
    private RelativeLayout loginLayout;
    private RelativeLayout controlLayout;
    private TextView signInText;
    private TextView signUpText;
    private ScalableVideoView videoView;
    private View logoImage;
    private AppEventsLogger eventsLogger;
    private Button loginButton;
    private String authTokenType;
    /**
     * The user name to log in with.
     */
    private String username;
    private MaterialDialog progressDialog;
    private MyRoboAsyncTask loginTask;
    private EditText loginField;
    private EditText passwordField;
    private Button facebookButton;
    private TextView registerText;
    /**
     * Set from the confirmCredentials intent extra; when true, a successful login finishes through
     * finishWithResult instead of finishWithAccount.
     */
    private Boolean confirmCredentials = false;
    /**
     * The password entered for the login.
     */
    private String password;
    private ProfileTracker profileTracker;
    private CallbackManager callbackManager;
    /**
     * Counts logo taps since the last profile switch; onLogoTapped resets it to 0 once it exceeds
     * 10.
     */
    private int logoTapCount;
    /**
     * True when the launching intent carried no username extra; it chooses the failure message in
     * onLoginResult and lets onResume finish at once with an already stored account.
     */
    protected boolean usernameMissing = false;

    /**
     * Styles the Facebook button from the SDK's own dimensions and drawable, then wires the
     * LoginManager callback and the profile tracker; onCreate calls it after viewFinder2 exists.
     */
    private void setupFacebookButton() {
        facebookButton = (Button) viewFinder2.findView(R.id.btnFb);
        facebookButton.setOnClickListener(this);
        facebookButton.setGravity(Gravity.CENTER);
        facebookButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.com_facebook_loginview_text_size));
        facebookButton.setTypeface(Typeface.DEFAULT_BOLD);
        facebookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_facebook_button_icon, 0, 0, 0);
        facebookButton.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_compound_drawable_padding));
        facebookButton.setPadding(getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_left), getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_top), getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_right), getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_bottom));

        // The button is left GONE, so the alpha and slide animations below only show once
        // something makes the view visible.
        facebookButton.setVisibility(View.GONE);
        facebookButton.setAlpha(0);
        facebookButton.animate().translationY(facebookButton.getHeight()).alpha(1);
        facebookButton.startAnimation(AnimationUtils.makeInChildBottomAnimation(this));
        // Must exist before onActivityResult forwards results to it, otherwise the LoginManager
        // callback below never fires.
        callbackManager = CallbackManager.Factory.create();


        // A successful Facebook login goes through loginWithFacebookToken, which reads the SDK's
        // current access token rather than loginResult; a cancel is silent and an error shows a
        // toast.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        loginWithFacebookToken();

                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException e) {
                        ToastUtils.showSafeToastRes(LoginActivity.this, R.string.error_facebook_sign_up);

                    }
                });
        // Only logs the id of each new non-null profile; onDestroy stops this tracker.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                if (currentProfile != null) {
                    Log.i("Wing", currentProfile.getId());
                }
            }
        };

    }

    /**
     * Asks the Graph "me" endpoint for just the email field, asynchronously; the response goes to
     * onFacebookMeResult along with the user and token captured here.
     */
    private void fetchFacebookEmail(final AccessToken token, final User user) {
        final GraphRequest request = GraphRequest.newMeRequest(token, (object, response) -> onFacebookMeResult(user, token, object, response));
        final Bundle parameters = new Bundle();
        parameters.putString("fields", "email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * The email is copied only when the response object has it, and nothing happens for a null
     * user. Request code 2 is also used by email registration, so onActivityResult finishes both
     * flows the same way.
     */
    private void onFacebookMeResult(final User user, final AccessToken token, final JSONObject object, final GraphResponse response) {
        if (user != null && object != null && object.has("email")) {
            user.setEmail(object.optString("email"));
        }

        if (user != null) {
            // Token and Facebook id come from the access token itself, not from the Graph
            // response, so they are set even when the email is missing.
            user.setFacebookAccessToken(token.getToken());
            user.setFacebookId(token.getUserId());

            final Intent intent = new Intent(this, FacebookRegistrationActivity.class);
            intent.putExtra("user", user);
            final Bundle bundle=new Bundle();
            bundle.putString("sign_up_facebook","registration");
            bundle.putString("event","Click");
            bundle.putString("next_step",String.valueOf(FacebookRegistrationActivity.class));
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Assigned first in onCreate; setupFacebookButton and every later view lookup through it
     * depend on that order.
     */
    protected ViewFinder viewFinder2;

    /**
     * Called for a confirm credentials request. Sets the
     * AccountAuthenticatorResult which is sent back to the caller.
     *
     * @param result the confirmCredentials result.
     */
    protected void finishWithResult(final boolean result) {
        // The account is keyed by the entered username under the app's account type, and the
        // entered password is saved to it before returning.
        final Account account = new Account(username, "com.awsal.customer");
        accountManager.setPassword(account, password);
        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_BOOLEAN_RESULT, result);
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
        // Records the moment of finishing as milliseconds since the epoch, written as a decimal
        // string.
        intent.putExtra("sessionTimeout", String.valueOf(System.currentTimeMillis()));
        // The extras go both to the AccountManager caller, through the authenticator result, and
        // to any startActivityForResult caller, through setResult.
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the account name, the app's account type and the current authToken field to both
     * AccountManager and the starting activity, then closes.
     */
    protected void finishWithAccount(final String accountIdentifier) {
        final Intent intent = new Intent();
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, accountIdentifier);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.awsal.customer");
        intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
        setAccountAuthenticatorResult(intent.getExtras());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * From API 23 the theme-aware overload is used; older versions fall back to the
     * single-argument getColor.
     */
    public int getColorCompat(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getResources().getColor(id, getTheme());
        }

        return getResources().getColor(id);
    }

    /**
     * On success, confirmCredentials picks a boolean result over an account result. On failure,
     * the text depends on whether the caller supplied a username, so a missing one blames login or
     * password and a given one blames only the password.
     */
    public void onLoginResult(final boolean result) {
        if (result) {
            if (!confirmCredentials) {
                finishWithAccount(username);
            } else {
                finishWithResult(true);
            }
        } else {
            if (usernameMissing) {
                ToastUtils.showSafeToastRes(LoginActivity.this, R.string.invalid_login_or_password);
            } else {
                ToastUtils.showSafeToastRes(LoginActivity.this, R.string.invalid_password);
            }

        }
    }

    /**
     * Validates the fields, shows or reuses the progress dialog, and runs the authentication task.
     * Both empty-field checks return before any network work, and the view argument is never read,
     * so the keyboard handlers pass null.
     */
    public void handleLogin(final View view) {
        if (TextUtils.isEmpty(loginField.getText().toString())) {
            loginField.setError(getString(R.string.enter_email));
            return;
        }
        if (TextUtils.isEmpty(passwordField.getText().toString())) {
            passwordField.setError(getString(R.string.invalid_password));
            return;
        }
        // Only EMAIL auth reads the fields; other types keep the username and password already
        // held. For example, "abc" is rejected with a toast and "abcd" is accepted.
        if (authType == AuthType.EMAIL) {
            username = loginField.getText().toString();
            final String value = passwordField.getText().toString();
            if (value.length() < 4) {
                ToastUtils.showSafeToastRes(this, R.string.min_pwd_length);
                return;
            }
            password = value;
        }

        // The dialog is built once and reused later. Cancelling it calls onProgressDismissed,
        // which cancels the running login task.
        if (progressDialog == null) {
            progressDialog = new MaterialDialog.Builder(this)
                    .content(R.string.login_activity_authenticating).progress(true, 0).progressIndeterminateStyle(false)
                    .positiveColor(getResources().getColor(R.color.new_text_color))
                    .negativeColor(getResources().getColor(R.color.new_text_color))
                    .cancelable(true)
                    .cancelListener(dialogInterface -> onProgressDismissed(dialogInterface))
                    .show();

        } else {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        // Steps in call: authenticate, treating a null token as failure; store the token; fetch
        // and store the user, treating null as failure; refresh settings; register the
        // AccountManager account. Exceptions thrown here reach onException, and a return value
        // reaches onSuccess.
        loginTask = new MyRoboAsyncTask<Boolean>(
                this) {

            @Override
            public Boolean call() throws CustomerNotFoundException, JSONException {

                // authToken is the inherited field that finishWithAccount and finishWithResult
                // later put into the result.
                authToken = userService.authenticate(username, password);
                if (authToken == null) return false;

                PreferenceUtils.setAuthToken(authToken);
                final User user = userService.getAccount(authToken);
                if (user == null) return false;
                PreferenceUtils.setUser(user);
                // A failure while refreshing the user or the marketplace settings is only printed,
                // so the login still returns true.
                try {

                    PreferenceUtils.setUser(userService.getAccount(authToken));
                    PreferenceUtils.saveMarketplaceSettings(userService.getMarketplaceSettings(authToken));

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The account is registered with the plain password under the username entered on
                // the form.
                final Account account = new Account(username, "com.awsal.customer");
                registerAccount(password, account);

                eventsLogger.logEvent("fb_mobile_activate_app");
                prepareLogin();
                final Bundle bundle = new Bundle();
                bundle.putString("login", username);
                bundle.putString("event", "Click");
                return true;
            }

            // Maps each failure to a message: an unknown customer or HTTP 401 means bad
            // credentials, any other RequestException shows the server's message, and IOException
            // means no connection.
            @Override
            protected void onException(final Exception e) {
                progressDialog.dismiss();
                if (e instanceof CustomerNotFoundException) {
                    ToastUtils.showSafeToastRes(LoginActivity.this, R.string.invalid_login_or_password);

                } else if (e instanceof RequestException) {
                    final RequestException authException = (RequestException) e;

                    if (authException.getStatus() == 401)
                        ToastUtils.showSafeToastRes(LoginActivity.this, R.string.invalid_login_or_password);
                    else
                        ToastUtils.showSafeToast(LoginActivity.this, authException.getMessage());

                } else if (e instanceof IOException) {
                    ToastUtils.showSafeToastRes(LoginActivity.this, R.string.no_internet_con);
                } else {
                    Log.d("Wing", "Exception requesting authenticated user", e);
                    // Unauthorized errors go through onLoginResult(false), so the text follows
                    // usernameMissing; anything else is reported as a wrong marketplace user.
                    if (AccountUtils.isUnauthorized(e))
                        LoginActivity.this.onLoginResult(false);
                    else {
                        ToastUtils.showSafeToastRes(LoginActivity.this, R.string.marketplace_wrong_user);
                    }

                }
            }

            // Boolean.TRUE.equals treats anything but true as failure for the password save. The
            // result is then passed on to onLoginResult to finish or report.
            @Override
            public void onSuccess(final Boolean result) {
                progressDialog.dismiss();
                if (Boolean.TRUE.equals(result)) {
                    try {
                        PreferenceUtils.saveEncryptedPassword(TripleDES.encrypt(password, "PASSWORD"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                LoginActivity.this.onLoginResult(result);
            }
        };
        loginTask.execute();
    }

    /**
     * Called when the user cancels the progress dialog; it cancels the current login task if one
     * was started.
     */
    private void onProgressDismissed(final DialogInterface dialogInterface) {
        if (loginTask != null) {
            loginTask.cancel(true);
        }
    }

    /**
     * Consumes only an Enter key-down while both fields are non-empty; returning false leaves
     * every other key to the field's default handling.
     */
    private boolean onPasswordKey(final View view, final int keyCode, final KeyEvent keyEvent) {
        if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER && areFieldsFilled()) {
            authType = AuthType.EMAIL;
            handleLogin(null);
            return true;
        }
        return false;
    }

    /**
     * The keyboard's Done action submits the same way as Enter, again only when both fields have
     * text.
     */
    private boolean onPasswordEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE && areFieldsFilled()) {
            authType = AuthType.EMAIL;
            handleLogin(null);
            return true;
        }
        return false;
    }

    /**
     * Each tap increments the counter, so the 11th tap since the last reset switches profile and
     * resets the count.
     */
    private void onLogoTapped(final View view) {
        logoTapCount++;
        if (logoTapCount > 10) {
            logoTapCount = 0;

            int presentProfile;

            final Integer number = PreferenceUtils.getProfileNumber();
            // Next profile from the stored one: 3 becomes 1, 1 becomes 2 and 2 becomes 3. Any
            // other value, such as 0, stays as it is, so the second switch matches nothing and
            // nothing is stored or shown.
            switch (number) {
                case STAGING_PROFILE:
                    presentProfile = LIVE_PROFILE;
                    break;
                case LIVE_PROFILE:
                case QA_PROFILE:
                    presentProfile = number + 1;
                    break;
                default:
                    presentProfile = number;
                    break;
            }
            switch (presentProfile) {
                case LIVE_PROFILE:
                    PreferenceUtils.setProfileNumber(LIVE_PROFILE);
                    ToastUtils.showSafeToast(this, "LAUNCHING LIVE MODE");
                    break;
                case QA_PROFILE:
                    PreferenceUtils.setProfileNumber(QA_PROFILE);
                    ToastUtils.showSafeToast(this, "LAUNCHING QA MODE");
                    break;
                case STAGING_PROFILE:
                    PreferenceUtils.setProfileNumber(STAGING_PROFILE);
                    ToastUtils.showSafeToast(this, "LAUNCHING STAGING MODE");
                    break;
            }
            // The provider is replaced even when no profile changed. The method reference reads
            // the stored profile on each call, so later requests follow the newly saved number.
            UrlProvider.setUrlProviderInstance(this::getBaseUrl);
        }
    }

    /**
     * Both fields must contain at least one character; whitespace counts as text here.
     */
    private boolean areFieldsFilled() {
        return !TextUtils.isEmpty(loginField.getText()) && !TextUtils.isEmpty(passwordField.getText());
    }

    /**
     * Uses request code 2, the same code as the Facebook registration handoff, so onActivityResult
     * treats both results alike.
     */
    private void openRegistration() {
        eventsLogger.logEvent("registration");
        ApiUtils.hideKeyboard(loginField);
        final Intent intent = new Intent(this, RegistrationActivity.class);
        final Bundle bundle=new Bundle();
        bundle.putString("sign_up_intent","registration");
        bundle.putString("event","Click");
        bundle.putString("next_step",String.valueOf(RegistrationActivity.class));
        startActivityForResult(intent, 2);
    }

    /**
     * Every valid profile mode and the reset case load the same raw video. Preparation errors
     * (IllegalStateException or IOException) are caught and playback simply does not start.
     */
    private void loadVideo() {
        try {
            if(profileMode == LIVE_PROFILE || profileMode == QA_PROFILE || profileMode == STAGING_PROFILE || profileMode == 0){
                videoView.setRawData(R.raw.video);
            }else{
                profileMode = 0;
                videoView.setRawData(R.raw.video);
            }
            videoView.invalidate();
            // This activity is the prepared listener; onPrepared starts looping playback once the
            // data is ready.
            videoView.prepare(this);

        } catch (IllegalStateException | IOException e) {
        }
    }

    /**
     * Does nothing when the SDK has no current access token; otherwise logs in with it behind a
     * progress indicator.
     */
    private void loginWithFacebookToken() {
        if (AccessToken.getCurrentAccessToken() != null) {
            new FacebookLoginTask(this, userService, AccessToken.getCurrentAccessToken().getToken()) {
                @Override
                protected void onException(Exception e) {
                    // On failure the token is validated against the public service, which can lead
                    // to the registration handoff instead of a login.
                    super.onException(e);
                    ApiUtils.hideKeyboard(loginField);
                    validateFacebookToken(AccessToken.getCurrentAccessToken());
                }

                @Override
                protected void onSuccess(User user) {
                    super.onSuccess(user);
                    final String token = AccessToken.getCurrentAccessToken().getToken();

                    final String username = user.getLogin();
                    // A user without a password gets the Facebook token as its password, and that
                    // value is what PreferenceUtils stores.
                    if (TextUtils.isEmpty(user.getPassword())) {
                        user.setPassword(AccessToken.getCurrentAccessToken().getToken());
                    }
                    PreferenceUtils.setUser(user);
                    authToken = user.getSessionId();
                    prepareFacebookLogin();
                    final Account account = new Account(username, "com.awsal.customer");
                    // The AccountManager password for this account is the Facebook access token,
                    // not a typed password.
                    registerAccount(token, account);

                    final Bundle bundle=new Bundle();
                    bundle.putString("login_facebook",username);
                    bundle.putString("event","Click");

                    finishWithAccount(username);
                }
            }.executeWithProgress();
        }
    }

    /**
     * Starts on the welcome panel with the login panel hidden; tapping sign-in swaps the two and
     * fades the control layout out.
     */
    private void initViews() {

        controlLayout = (RelativeLayout) findViewById(R.id.controlLayout);
        loginLayout = (RelativeLayout) findViewById(R.id.rlLogin);
        welcomeLayout = (RelativeLayout) findViewById(R.id.rlWelcom);
        signInText = (TextView) findViewById(R.id.txtSignIn);
        signUpText = (TextView) findViewById(R.id.txtSignUp);

        welcomeLayout.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.GONE);

        controlLayout.animate().alpha(1);
        welcomeLayout.animate().alpha(1);


        signInText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                welcomeLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                controlLayout.animate().alpha(0);
                welcomeLayout.animate().alpha(0);
                loginLayout.animate().alpha(1);
            }
        });

        // Sign-up from the welcome panel takes the same registration path as the register text in
        // onClick.
        signUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openRegistration();
            }
        });
    }

    /**
     * Asks the public service whether the token belongs to a known user; a non-null user moves on
     * to fetching the Facebook email.
     */
    private void validateFacebookToken(final AccessToken accessToken) {
        new FacebookValidateTask(this, publicService,
                accessToken.getToken()) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                if (e instanceof RequestException) {
                    // Logging out clears the current token, so the next Facebook tap in onClick
                    // asks for the email permission again instead of reusing the rejected token.
                    LoginManager.getInstance().logOut();
                    final RequestException requestException = (RequestException) e;
                    ToastUtils.showSafeToast(LoginActivity.this, requestException.getMessage());
                } else {
                    ToastUtils.showSafeToast(LoginActivity.this, getResourceString(R.string.error_facebook_sign_up));
                }
            }

            @Override
            protected void onSuccess(final User user) {
                super.onSuccess(user);
                if (user != null) {
                    fetchFacebookEmail(accessToken, user);
                }
            }
        }.start();
    }


    /**
     * Collects results from registration, Facebook registration and password recovery, registers
     * the returned account and finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here is what delivers the Facebook login outcome to the LoginManager callback
        // registered in setupFacebookButton.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        ApiUtils.hideKeyboard(loginField);

        // Code 2 comes from both registration screens and 3 from password recovery; 4 is also
        // accepted. Only RESULT_OK with non-null data continues.
        if ((requestCode == 3 || requestCode == 2 || requestCode == 4) && resultCode == RESULT_OK) {
            if (data != null) {
                User user = (User) data.getSerializableExtra("user");
                String authToken, authAccount;
                if (user != null) {
                    // The user's password serves as the account token, and the account name
                    // prefers the login over the email.
                    authToken = user.getPassword();
                    if (!TextUtils.isEmpty(user.getLogin())) {
                        authAccount = user.getLogin();
                    } else {
                        authAccount = user.getEmail();
                    }
                } else {
                    // Without a user extra, the user saved in preferences is used instead.
                    user = PreferenceUtils.getUser();
                    authToken = user.getPassword();
                    if (!TextUtils.isEmpty(user.getLogin())) {
                        authAccount = user.getLogin();
                    } else {
                        authAccount = user.getEmail();
                    }
                }
                // The field always takes the session id, while the local token falls back to it
                // only when the password is empty. For example, password "" with session id "s1"
                // registers the account with "s1".
                this.authToken = user.getSessionId();
                if (TextUtils.isEmpty(authToken)) {
                    authToken = this.authToken;
                }
                // With neither a login nor an email there is no account name, so nothing is
                // registered and the activity stays open.
                if (TextUtils.isEmpty(authAccount)) return;
                registerAccount(authToken, new Account(authAccount, "com.awsal.customer"));
                finishWithAccount(authAccount);
            }
        }
    }

    /**
     * Hides the keyboard first, then dispatches on the view id. Login forces EMAIL auth before
     * handleLogin, recovery uses request code 3, and the Facebook button chooses a token login or
     * a fresh permission request.
     */
    @Override
    public void onClick(final View view) {
        ApiUtils.hideKeyboard(view);
        switch (view.getId()) {
            case R.id.btLogin:
                prepareLogin();
                authType = AuthType.EMAIL;
                handleLogin(view);
                break;
            case R.id.tvRegister:
                openRegistration();
                break;
            case R.id.tv_forgotP:

                final Intent intent = new Intent(this, RecoverPasswordActivity.class);
                final Bundle bundle=new Bundle();
                bundle.putString("forgot_password","recovery");
                bundle.putString("event","Click");
                bundle.putString("next_step",String.valueOf(RecoverPasswordActivity.class));
                startActivityForResult(intent, 3);
                break;
            case R.id.btnFb:
                prepareFacebookLogin();
                final Bundle bundleFb=new Bundle();
                bundleFb.putString("sign_up_facebook","registration");
                bundleFb.putString("event","Click");

                // A token that already grants email is used directly. Otherwise any existing token
                // is dropped so the login request below asks for the email permission again.
                if (AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().getPermissions().contains("email")) {
                    loginWithFacebookToken();
                } else {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Binds the views, reads the username, authtokenType and confirmCredentials extras, and wires
     * the listeners. initViews runs before the other lookups, and viewFinder2 must exist before
     * setupFacebookButton uses it.
     */
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.login);
        eventsLogger = AppEventsLogger.newLogger(this);
        viewFinder2 = new ViewFinder(this);
        final Toolbar toolbar = (Toolbar) viewFinder2.findView(R.id.screen_default_toolbar);
        toolbar.setVisibility(View.GONE);


        initViews();
        toolbar.setBackgroundColor(getColorCompat(android.R.color.transparent));
        // Clears temporary data and marks the session logged out, so a later login starts from a
        // logged-out state.
        PreferenceUtils.saveTempData("");
        PreferenceUtils.setLoggedIn(false);
        // Alpha 178 out of 255 leaves the overlay about 70 percent opaque over the video.
        viewFinder2.findView(R.id.overlayViewLogin).getBackground().setAlpha(178);
        videoView = (ScalableVideoView) viewFinder2.findView(R.id.video_view_login);
        logoImage = viewFinder2.findView(R.id.imageView);
        loginField = (EditText) viewFinder2.findView(R.id.et_login);
        passwordField = (EditText) viewFinder2.findView(R.id.et_password);
        loginButton = (Button) viewFinder2.findView(R.id.btLogin);
        TextView forgotPass = (TextView) viewFinder2.findView(R.id.tv_forgotP);

        setupFacebookButton();
        loginButton.setEnabled(true);
        loginButton.setOnClickListener(this);
        loginButton.setVisibility(View.VISIBLE);
        loginButton.setAlpha(0);
        loginButton.animate().translationY(loginButton.getHeight()).alpha(1);
        loginButton.startAnimation(AnimationUtils.makeInChildBottomAnimation(this));
        registerText = (TextView) viewFinder2.findView(R.id.tvRegister);
        registerText.setOnClickListener(this);
        final String string = getString(R.string.sign_up);
        registerText.setText(string);
        // The second setText replaces the first, and the paint flag underlines the label in
        // addition to the HTML underline.
        registerText.setText(Html.fromHtml("<u>" + string + "</u>"));
        registerText.setPaintFlags(registerText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        final Intent intent = getIntent();
        // A null username means the caller did not name an account, which sets usernameMissing
        // below.
        username = intent.getStringExtra("username");
        authTokenType = intent.getStringExtra("authtokenType");

        usernameMissing = username == null;
        confirmCredentials = intent.getBooleanExtra("confirmCredentials", false);

        // The same watcher serves both fields, so any edit to either one calls clearPendingState.
        final TextWatcherAdapter clearPendingWatcher = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(final Editable s) {
                clearPendingState();
            }
        };
        loginField.addTextChangedListener(clearPendingWatcher);
        passwordField.addTextChangedListener(clearPendingWatcher);

        // Enter and Done on the password field both submit through handleLogin with EMAIL auth.
        passwordField.setOnKeyListener(this::onPasswordKey);
        passwordField.setOnEditorActionListener(this::onPasswordEditorAction);
        forgotPass.setOnClickListener(this);
        ApiUtils.hideKeyboard(loginField);
        logoTapCount = 0;
        logoImage.setOnClickListener(v -> onLogoTapped(v));
    }

    /**
     * Stops the tracker created in setupFacebookButton when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        profileTracker.stopTracking();
    }


    /**
     * The home button goes to the welcome flow and closes this screen, consuming the event.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                navigateToWelcome();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Pausing here matches onResume, which reloads and restarts the video.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }

    }

    /**
     * Starts looping playback once the player is ready, after the prepare call in loadVideo.
     */
    @Override
    public void onPrepared(final MediaPlayer mp) {
        videoView.start();
        videoView.setLooping(true);
    }

    /**
     * Reloads the muted looping video, then either runs clearPendingState when a username was
     * given or, without one, finishes at once if a stored account has a name and a password.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppEventsLogger.activateApp(getApplication());

        if (videoView != null) {
            loadVideo();
            videoView.setVolume(0f, 0f);
            videoView.start();
            videoView.setLooping(true);
        }

        if (!usernameMissing) {
            clearPendingState();
        } else {
            final Account account = AccountUtils.getAccount(this);
            if (account != null && !TextUtils.isEmpty(account.name) && !TextUtils.isEmpty(AccountManager.get(this).getPassword(account))) {
                finishWithAccount(account.name);
            }
        }
    }

    /**
     * ACTION_VIEW intents get CATEGORY_BROWSABLE added before launch; every other intent passes
     * through unchanged.
     */
    @Override
    public void startActivity(Intent intent) {
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
        }
        super.startActivity(intent);
    }

    private void prepareFacebookLogin() {
    }

    private void prepareLogin() {
    }

    private void clearPendingState() {
    }

    /**
     * Picks a server root from the stored profile: QA and staging map to their own hosts, and any
     * other number keeps the production default.
     */
    private String getBaseSafeArrivalUrl() {

        final int profile = PreferenceUtils.getProfileNumber();

        String server = "https://prodapi.parcel-partner.example";

        switch (profile) {

            case QA_PROFILE:
                server = "https://qaapi.courier-platform.example";
                break;
            case STAGING_PROFILE:
                server = "https://stagingapi.courier-platform.example";
                break;

        }

        return server;
    }

    /**
     * Same selection as the method above with a different production default; QA and staging hosts
     * are the same in both.
     */
    private String getBaseShipoxUrl() {

        final int profile = PreferenceUtils.getProfileNumber();

        String server = "https://prodapi.courier-platform.example";

        switch (profile) {

            case QA_PROFILE:
                server = "https://qaapi.courier-platform.example";
                break;
            case STAGING_PROFILE:
                server = "https://stagingapi.courier-platform.example";
                break;

        }

        return server;
    }
    /**
     * The URL provider installed by onLogoTapped calls this, so its result follows the currently
     * stored profile.
     */
    private String getBaseUrl() {
        return getBaseShipoxUrl();
    }

    /**
     * Checking the watched button forces the first radio on and the second off; unchecking does
     * nothing. Both fields must be set before the listener is attached.
     */
    static class SelectFirstButton implements CompoundButton.OnCheckedChangeListener {
        RadioButton firstButton;

        RadioButton secondButton;

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            if (isChecked) {
                firstButton.setChecked(true);
                secondButton.setChecked(false);
            }
        }
    }

    /**
     * Mirror of SelectFirstButton: checking the watched button turns the second radio on and the
     * first off.
     */
    static class SelectSecondButton implements CompoundButton.OnCheckedChangeListener {
        RadioButton firstButton;

        RadioButton secondButton;

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            if (isChecked) {
                firstButton.setChecked(false);
                secondButton.setChecked(true);
            }
        }
    }
}
