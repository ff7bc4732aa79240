/*
 * Signs a user in to the app's account type, either with a login and password or with a Facebook
 * access token, and hands the resulting account back through the authenticator result. onCreate
 * reads the intent extras (username, Facebook flag and id, confirmCredentials) and shows either
 * the password form or the Facebook layout. handleLogin, loginWithFacebook and onActivityResult
 * each authenticate, store the User in PreferenceUtils, register an Account and finish. State
 * shared between these callbacks lives in the username, password and authType fields and in the
 * parent's authToken field, so each task callback reads whatever those fields hold when it runs.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.miretor.wings.activity.AccountAuthenticatorActivity;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.CustomerNotFoundException;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.ViewFinder;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.TextWatcherAdapter;
import com.miretor.wings.utility.ToastUtils;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;

public class LoginRecipientActivity extends AccountAuthenticatorActivity implements View.OnClickListener, Constants {
    private String username;
    private AuthType authType;
    /**
     * When true (intent extra confirmCredentials), a successful password login ends through
     * finishAuthentication, which also sets the account password and returns booleanResult,
     * instead of through finishWithAccount.
     */
    private Boolean confirmCredentials;
    /**
     * True when the launching intent carried no username; it picks the failure toast in
     * onLoginResult and, in onResume, lets an already stored account finish the screen at once.
     */
    protected boolean isNewAccount;
    private String password;
    /**
     * Set only when the intent marks a Facebook account; loginWithFacebook compares it with the
     * current token's user id before signing in.
     */
    private String facebookId;
    private MaterialDialog progressDialog;
    /**
     * Kept so that cancelling the progress dialog can cancel the running request.
     */
    private MyRoboAsyncTask loginTask;
    protected ViewFinder viewFinder;
    private AutoCompleteTextView loginField;
    private EditText passwordField;
    private Button loginButton;
    private Button cancelButton;
    private Button facebookButton;
    private Boolean isFacebookAccount;
    private TextView messageView;
    private LinearLayout facebookButtonLayout;
    private LinearLayout simpleLoginLayout;
    /**
     * Created in setupFacebookButton and fed by onActivityResult; Facebook login results reach the
     * registered callback only through it.
     */
    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;
    private AppEventsLogger eventsLogger;

    /**
     * Defaults to an email login that neither confirms credentials nor comes from Facebook;
     * onCreate overwrites the last three from the intent.
     */
    public LoginRecipientActivity() {
        this.authType = AuthType.EMAIL;
        this.confirmCredentials = Boolean.valueOf(false);
        this.isNewAccount = false;
        this.isFacebookAccount = Boolean.valueOf(false);
    }

    /**
     * Styles a plain Button with the Facebook SDK's login-view dimensions and icon, then wires the
     * SDK login callback and a profile tracker. It must run before onActivityResult can be called,
     * since that method dereferences callbackManager.
     */
    private void setupFacebookButton() {
        this.facebookButton = (Button)this.viewFinder.findView(R.id.btnFb);
        this.facebookButton.setOnClickListener(this);
        this.facebookButton.setGravity(Gravity.CENTER);
        this.facebookButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.com_facebook_loginview_text_size));
        this.facebookButton.setTypeface(Typeface.DEFAULT_BOLD);
        this.facebookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_facebook_button_icon, 0, 0, 0);
        this.facebookButton.setCompoundDrawablePadding(this.getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_compound_drawable_padding));
        this.facebookButton.setPadding(this.getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_left), this.getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_top), this.getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_right), this.getResources().getDimensionPixelSize(R.dimen.com_facebook_loginview_padding_bottom));
        this.callbackManager = CallbackManager.Factory.create();
        // A successful Facebook login continues into loginWithFacebook, which reads the token
        // LoginManager has just made current; cancelling does nothing.
        LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
            public void onSuccess(LoginResult loginResult) {
                loginWithFacebook();
            }

            public void onCancel() {
            }

            public void onError(FacebookException e) {
                Log.d("LoginRecipientActivity", "Facebook login failed", e);
                ToastUtils.showError(LoginRecipientActivity.this, e, R.string.connection_failed);
            }
        });
        // Only logs the id of a newly current profile; onDestroy stops it.
        this.profileTracker = new ProfileTracker() {
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                if (currentProfile != null) {
                    Log.i("LoginRecipientActivity", currentProfile.getId());
                }

            }
        };
    }

    /**
     * Passing true lets the running request be interrupted; if no login has started yet there is
     * nothing to cancel.
     */
    private void cancelLogin(DialogInterface dialog) {
        if (this.loginTask != null) {
            this.loginTask.cancel(true);
        }

    }

    /**
     * Starts an email login when Enter goes down in the password field and both fields hold text;
     * otherwise returns false so the key is handled normally.
     */
    private boolean onPasswordKey(View view, int keyCode, KeyEvent event) {
        boolean consumed;
        // Enter key pressed down
        boolean wasPressed = event != null && event.getAction() == 0 && keyCode == 66;
        consumed = false;
        if (wasPressed && this.hasCredentials()) {
            this.authType = AuthType.EMAIL;
            this.handleLogin(null);
            consumed = true;
        }

        return consumed;
    }

    /**
     * Same as onPasswordKey but for the keyboard's Done action (6 is EditorInfo.IME_ACTION_DONE);
     * other actions, or an empty field, are left unconsumed.
     */
    private boolean onPasswordEditorAction(TextView textView, int id, KeyEvent event) {
        boolean consumed;
        if (id == 6 && this.hasCredentials()) {
            this.authType = AuthType.EMAIL;
            this.handleLogin(null);
            consumed = true;
        } else {
            consumed = false;
        }

        return consumed;
    }

    /**
     * True only when neither the login nor the password field is empty; whitespace counts as text.
     */
    private boolean hasCredentials() {
        return !TextUtils.isEmpty(this.loginField.getText()) && !TextUtils.isEmpty(this.passwordField.getText());
    }

    /**
     * Runs after each password edit and from onResume for existing accounts.
     */
    private void updateLoginButton() {
        boolean hasCredentials = this.hasCredentials();
        this.loginButton.setEnabled(hasCredentials);
    }

    /**
     * Signs in with the current Facebook token only if it belongs to the expected facebookId; a
     * different Facebook user gets an error toast naming username, and with no current token
     * nothing happens.
     */
    private void loginWithFacebook() {
        if (AccessToken.getCurrentAccessToken() != null) {
            if (this.facebookId.equals(AccessToken.getCurrentAccessToken().getUserId())) {
                (new FacebookLoginTask(this, this.userService, AccessToken.getCurrentAccessToken().getToken()) {
                    @Override
                    protected void onException(Exception e) {
                        super.onException(e);
                        // A failed server login shows the same message as an id mismatch.
                        ToastUtils.showSafeToast(LoginRecipientActivity.this, String.format(LoginRecipientActivity.this.getResources().getString(R.string.facebook_error_message), new Object[]{LoginRecipientActivity.this.username}));
                    }

                    @Override
                    protected void onSuccess(User user) {
                        super.onSuccess(user);
                        // The Facebook access token becomes the account's password. The
                        // authToken field (the parent's) gets the session id, which registerAccount
                        // caches as the account's token and the finish result carries.
                        String authToken = AccessToken.getCurrentAccessToken().getToken();
                        String accountName = user.getLogin();
                        // The stored User gets the token as its password only when the server sent
                        // none, so PreferenceUtils keeps any password it did send.
                        if (TextUtils.isEmpty(user.getPassword())) {
                            user.setPassword(AccessToken.getCurrentAccessToken().getToken());
                        }

                        PreferenceUtils.setUser(user);
                        LoginRecipientActivity.this.authToken = user.getSessionId();
                        Account account = new Account(accountName, "com.awsal.customer");
                        LoginRecipientActivity.this.registerAccount(authToken, account);
                        LoginRecipientActivity.this.finishWithAccount(accountName);
                    }
                }).executeWithProgress();
            } else {
                ToastUtils.showSafeToast(this, String.format(this.getResources().getString(R.string.facebook_error_message), new Object[]{this.username}));
            }
        }

    }

    /**
     * Runs one login request with the current username and password and reports the outcome
     * through onLoginResult or a toast. For EMAIL logins it first reads both fields; for any other
     * auth type it reuses whatever username and password already hold.
     */
    public void handleLogin(View view) {
        if (this.authType == AuthType.EMAIL) {
            this.username = this.loginField.getText().toString();
            String password = this.passwordField.getText().toString();
            if (password.length() < 4) {
                ToastUtils.showSafeToastRes(this, R.string.min_pwd_length);
            }

            this.password = password;
        }

        // The progress dialog is built once and reused; cancelling it calls cancelLogin, which
        // cancels loginTask.
        if (this.progressDialog == null) {
            this.progressDialog = (new MaterialDialog.Builder(this)).content(R.string.login_activity_authenticating).progress(true, 0).progressIndeterminateStyle(false).cancelable(true).cancelListener((dialog) -> {
                this.cancelLogin(dialog);
            }).show();
        } else if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }

        (this.loginTask = new MyRoboAsyncTask<Boolean>(this) {
            public Boolean call() throws CustomerNotFoundException, RequestException, JSONException {
                // authToken is the parent's field, so a later finish call returns it; a null token
                // is treated as bad credentials, and returning FALSE leads onLoginResult to show
                // the matching toast.
                authToken = userService.authenticate(username, password);
                if (authToken == null) {
                    return Boolean.FALSE;
                } else {
                    User user = userService.getAccount(authToken);
                    // The settings are attached to the User here and, from a second fetch below,
                    // also saved on their own.
                    user.setSettingsItem(userService.getMarketplaceSettings(authToken));
                    PreferenceUtils.setUser(user);

                    // Failures while saving the settings are printed and ignored, so the login
                    // still completes and the account is registered.
                    try {
                        PreferenceUtils.saveMarketplaceSettings(userService.getMarketplaceSettings(authToken));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Account account = new Account(username, "com.awsal.customer");
                    // Unlike the Facebook path, the account stores the typed password.
                    registerAccount(password, account);
                    // Logs the activate-app event after each successful password login.
                    eventsLogger.logEvent("fb_mobile_activate_app");
                    return Boolean.TRUE;
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                // The dialog is dismissed before onLoginResult may finish the activity.
                progressDialog.dismiss();
                onLoginResult(result);
            }

            @Override
            protected void onException(Exception e) {
                // Unknown customer and HTTP 401 both mean bad credentials, other request errors
                // show the server's message, and IOException means no connection; for example a
                // RequestException with status 500 shows its own message. Anything else is logged
                // and, if AccountUtils reports it as unauthorized, handled like a false result.
                progressDialog.dismiss();
                if (e instanceof CustomerNotFoundException) {
                    ToastUtils.showSafeToastRes(LoginRecipientActivity.this, R.string.invalid_login_or_password);
                } else if (e instanceof RequestException) {
                    RequestException requestException = (RequestException)e;
                    if (requestException.getStatus() == 401) {
                        ToastUtils.showSafeToastRes(LoginRecipientActivity.this, R.string.invalid_login_or_password);
                    } else {
                        ToastUtils.showSafeToast(LoginRecipientActivity.this, requestException.getMessage());
                    }
                } else if (e instanceof IOException) {
                    ToastUtils.showSafeToastRes(LoginRecipientActivity.this, R.string.no_internet_con);
                } else {
                    Log.d("LoginRecipientActivity", "Exception requesting authenticated user", e);
                    if (AccountUtils.isUnauthorized(e)) {
                        onLoginResult(Boolean.valueOf(false));
                    } else {
                        ToastUtils.showError(LoginRecipientActivity.this, e, R.string.connection_failed);
                    }
                }

            }
        }).execute();
    }

    /**
     * Used when credentials are confirmed: stores the typed password on the account named username
     * and returns booleanResult plus authtoken, without account name or type, both to the
     * AccountManager caller and as the activity result.
     */
    protected void finishAuthentication(boolean result) {
        Account account = new Account(this.username, "com.awsal.customer");
        this.accountManager.setPassword(account, this.password);
        Intent intent = new Intent();
        intent.putExtra("booleanResult", result);
        intent.putExtra("authtoken", this.authToken);
        this.setAccountAuthenticatorResult(intent.getExtras());
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * Returns the account name, the fixed account type and the current authToken field, giving the
     * same bundle to the AccountManager caller through setAccountAuthenticatorResult and to the
     * starting activity through setResult.
     */
    protected void finishWithAccount(String accountName) {
        Intent intent = new Intent();
        intent.putExtra("authAccount", accountName);
        intent.putExtra("accountType", "com.awsal.customer");
        intent.putExtra("authtoken", authToken);

        this.setAccountAuthenticatorResult(intent.getExtras());
        this.setResult(RESULT_OK, intent);
        this.finish();


    }

    /**
     * On success, finishes with username, or through finishAuthentication when confirmCredentials
     * was requested. On failure the screen stays open: a new account (no username extra) sees the
     * login-or-password message, an existing one only the password message.
     */
    public void onLoginResult(boolean result) {
        if (result) {
            if (!this.confirmCredentials) {
                this.finishWithAccount(this.username);
            } else {
                this.finishAuthentication(true);
            }
        } else if (this.isNewAccount) {
            ToastUtils.showSafeToastRes(this, R.string.invalid_login_or_password);
        } else {
            ToastUtils.showSafeToastRes(this, R.string.invalid_password);
        }

    }

    /**
     * First passes the result to Facebook's callbackManager, which may trigger loginWithFacebook.
     * For request codes 2, 3 and 4 (3 is the password-recovery screen started in onClick) with
     * RESULT_OK and data, the User is taken from the user extra or else from PreferenceUtils, then
     * registered and returned without another login request.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
        ApiUtils.hideKeyboard(this.loginField);
        if ((requestCode == 3 || requestCode == 2 || requestCode == 4) && resultCode == RESULT_OK && data != null) {
            String password;
            String accountName;
            User user;
            if ((User)data.getSerializableExtra("user") != null) {
                user = (User)data.getSerializableExtra("user");
                password = user.getPassword();
                // The login names the account; an empty login falls back to the email.
                if (!TextUtils.isEmpty(user.getLogin())) {
                    accountName = user.getLogin();
                } else {
                    accountName = user.getEmail();
                }
            } else {
                user = PreferenceUtils.getUser();
                password = user.getPassword();
                if (!TextUtils.isEmpty(user.getLogin())) {
                    accountName = user.getLogin();
                } else {
                    accountName = user.getEmail();
                }
            }

            this.authToken = user.getSessionId();
            // An empty password falls back to the session id, which is also the authtoken that
            // finishWithAccount returns.
            this.registerAccount(TextUtils.isEmpty(password) ? this.authToken : password, new Account(accountName, "com.awsal.customer"));
            this.finishWithAccount(accountName);
        }

    }

    /**
     * Hides the keyboard, then routes the Facebook, login, cancel and forgot-password clicks;
     * other views are ignored.
     */
    public void onClick(View v) {
        ApiUtils.hideKeyboard(v);
        switch(v.getId()) {
            case R.id.btnFb:
                // Without a token, or with one lacking the email permission, a Facebook login
                // asking for email starts; its result comes back through onActivityResult and the
                // callback from setupFacebookButton. Otherwise the existing token is used
                // directly.
                if (AccessToken.getCurrentAccessToken() == null || !AccessToken.getCurrentAccessToken().getPermissions().contains("email")) {
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email"));
                    return;
                }

                this.loginWithFacebook();
                return;
            case R.id.btnLogin:
                this.authType = AuthType.EMAIL;
                this.handleLogin(v);
                return;
            case R.id.btnCancel:
                // Cancel finishes without setting a result.
                this.finish();
                return;
            case R.id.tv_forgotP:
                // Request code 3 is one of the codes onActivityResult turns into a finished login.
                this.startActivityForResult(new Intent(this, RecoverPasswordActivity.class), 3);
                return;
            default:
        }

    }

    /**
     * Resets the stored temp data and logged-in flag, binds the views, reads the intent extras and
     * picks which login layout to show.
     */
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.setContentView(R.layout.login_recipient_view);
        this.eventsLogger = AppEventsLogger.newLogger(this);
        this.viewFinder = new ViewFinder(this);
        PreferenceUtils.saveTempData("");
        PreferenceUtils.setLoggedIn(false);
        this.loginField = (AutoCompleteTextView)this.viewFinder.findView(R.id.et_login);
        this.passwordField = (EditText)this.viewFinder.findView(R.id.et_password);
        TextView forgotP = (TextView)this.viewFinder.findView(R.id.tv_forgotP);
        this.simpleLoginLayout = (LinearLayout)this.viewFinder.findView(R.id.simpleLogin);
        this.facebookButtonLayout = (LinearLayout)this.viewFinder.findView(R.id.facebookButLayout);
        this.messageView = (TextView)this.viewFinder.findView(R.id.messageText);
        this.loginButton = (Button)this.viewFinder.findView(R.id.btnLogin);
        this.cancelButton = (Button)this.viewFinder.findView(R.id.btnCancel);
        this.setupFacebookButton();
        // The button itself stays invisible; only its layout is shown or hidden below.
        this.facebookButton.setVisibility(View.INVISIBLE);
        this.loginButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        Intent intent = this.getIntent();
        this.username = intent.getStringExtra("username");
        this.isFacebookAccount = Boolean.valueOf(intent.getBooleanExtra("isFacebookAccount", false));
        if (this.isFacebookAccount.booleanValue()) {
            this.facebookId = intent.getStringExtra("facebookId");
        }

        // No username extra marks a new account: the login field starts empty and onResume may
        // finish with an account already stored.
        this.isNewAccount = this.username == null;
        this.confirmCredentials = Boolean.valueOf(intent.getBooleanExtra("confirmCredentials", false));
        TextWatcherAdapter passwordWatcher = new TextWatcherAdapter() {
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        };
        // Only password edits re-evaluate the login button.
        this.passwordField.addTextChangedListener(passwordWatcher);
        this.passwordField.setOnKeyListener((view, keyCode, event) -> {
            return this.onPasswordKey(view, keyCode, event);
        });
        this.passwordField.setOnEditorActionListener((view, id, event) -> {
            return this.onPasswordEditorAction(view, id, event);
        });
        forgotP.setOnClickListener(this);
        this.loginField.setText(this.username);
        // The Facebook layout replaces the password form only when the intent marks a Facebook
        // account and the SDK already holds a token; otherwise the form and the login button are
        // shown.
        if (this.isFacebookAccount.booleanValue() && AccessToken.getCurrentAccessToken() != null) {
            ViewUtils.setGone(this.facebookButtonLayout, false);
            ViewUtils.setGone(this.simpleLoginLayout, true);
            ViewUtils.setGone(this.loginButton, true);
            this.messageView.setText(this.getResources().getString(R.string.recipient_facebook_message));
        } else {
            ViewUtils.setGone(this.facebookButtonLayout, true);
            ViewUtils.setGone(this.simpleLoginLayout, false);
            ViewUtils.setGone(this.loginButton, false);
            this.messageView.setText(this.getResources().getString(R.string.recipient_local_message));
        }

    }

    /**
     * Stops the profile tracker created in setupFacebookButton so it no longer receives profile
     * changes.
     */
    protected void onDestroy() {
        super.onDestroy();
        this.profileTracker.stopTracking();
    }

    protected void onResume() {
        super.onResume();

        // Reports app activation to Facebook on each resume.
        AppEventsLogger.activateApp(getApplication());
        // For a new account, finishes at once if an account of this app exists with a name and a
        // stored password; an existing account instead refreshes the login button.
        if (this.isNewAccount) {
            Account account = AccountUtils.getAccount(this);
            if (account != null && !TextUtils.isEmpty(account.name) && !TextUtils.isEmpty(AccountManager.get(this).getPassword(account))) {
                this.finishWithAccount(account.name);
            }
        } else {
            this.updateLoginButton();
        }

    }

    public void startActivity(Intent intent) {
        // VIEW intents started from here get the BROWSABLE category, so only activities that
        // accept browsable intents can handle them.
        if (intent != null && "android.intent.action.VIEW".equals(intent.getAction())) {
            intent.addCategory("android.intent.category.BROWSABLE");
        }

        super.startActivity(intent);
    }
}
