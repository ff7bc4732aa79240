/*
 * Lets a user confirm their account with a verification code and hands the User back to the
 * caller. onCreate reads the User from the "user" intent extra, registers with EventBus and asks
 * the server to send a code. The code is either typed into codeText or taken from an incoming
 * Message event; handleRegistration then checks it together with the user's session id on a
 * background SafeAsyncTask. On success the verified flag is saved in preferences and on the User,
 * which is returned with RESULT_OK. registrationTask holds the running check, so only one runs at
 * a time, and cancelling the progress dialog cancels it.
 */
package com.miretor.wings.accounts;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.data.Message;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.ui.ViewUtils;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.SafeAsyncTask;
import com.miretor.wings.utility.TextWatcherAdapter;
import com.miretor.wings.utility.ToastUtils;
import com.google.android.material.textfield.TextInputEditText;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.commons.lang3.math.NumberUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class CodeConfirmationActivity extends DialogFragmentActivity {
    /**
     * Text field containing the account verification code.
     */
    @BindView(R.id.et_code) TextInputEditText codeText;
    /**
     * Shows the prompt built from R.string.enter_verification and the user's phone number.
     */
    @BindView(R.id.textView)
    protected TextView textView;
    @BindView(R.id.btn_register) Button registerButton;
    @BindView(R.id.btnResend) Button btnResend;
    /**
     * Its click handler, set in onCreate, returns the user without checking any code.
     */
    @BindView(R.id.btnSkip) Button btnSkip;
    @BindView(R.id.screen_default_toolbar)
    Toolbar        toolbar;
    /**
     * Task performing the actual registration.
     */
    private SafeAsyncTask registrationTask;
    /**
     * Watcher for the account verification code.
     */
    private TextWatcher codeWatcher = createCodeWatcher();
    /**
     * Verification code entered by the user.
     */
    private String verificationCode;
    /**
     * Replaced on each showProgressDialog call, so only the most recently shown dialog is
     * dismissed.
     */
    private MaterialDialog progressDialog;
    /**
     * Read from the "user" intent extra; the same object is marked verified and sent back in the
     * result.
     */
    private User user;

    /**
     * @param view The view.
     * @param keyCode The value in <code>event.getKeyCode()</code>.
     * @param event Description of the key event.
     */
    private boolean handleEnterKey(final View view, final int keyCode, final KeyEvent event) {
        // Acts only on key-down, so a single Enter press submits once. It also requires the
        // register button to be enabled, meaning the field is not empty. Returning false lets the
        // field handle the key as usual.
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            if (registerButton.isEnabled()) {
                handleRegistration(registerButton);
                return (true);
            }
        }
        return (false);
    }

    private boolean handleEditorAction(final TextView view, final int actionId, final KeyEvent event) {
        // Same rule as for the Enter key, applied to the keyboard's Done action.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (registerButton.isEnabled()) {
                handleRegistration(registerButton);
                return (true);
            }
        }
        return (false);
    }

    /**
     * Only the code check is stored in registrationTask, so cancelling while a code is being
     * requested just closes the dialog.
     */
    private void onProgressDialogCancel(final DialogInterface dialogInterface) {
        if (null != registrationTask) {
            registrationTask.cancel(true);
        }
    }

    /**
     * The resend flag only picks the success message; this task is not stored in registrationTask,
     * so it is not guarded against repeats.
     */
    private void requestVerificationCode(final boolean resend) {
        ApiUtils.hideKeyboard(codeText);
        showProgressDialog();

        new SafeAsyncTask<Boolean>() {

            @Override
            protected void onException(final Exception exception) {
                // A RequestException shows the general error toast. SocketTimeoutException is
                // itself an IOException, so both report a connection problem.
                if (exception instanceof RequestException) {
                    final RequestException requestException = (RequestException) exception;
                    ToastUtils.showToast(CodeConfirmationActivity.this, R.string.error);
                } else if (exception instanceof SocketTimeoutException || exception instanceof IOException) {
                    ToastUtils.showToast(CodeConfirmationActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showToast(CodeConfirmationActivity.this, R.string.error);
                }
            }

            @Override
            public void onSuccess(Boolean success) {
                if (success) {
                    ToastUtils.showToast(CodeConfirmationActivity.this, resend ? R.string.success_resend : R.string.success_send);
                } else {
                    ToastUtils.showToast(CodeConfirmationActivity.this, R.string.error);
                }
            }

            @Override
            protected void onFinally() {
                dismissProgressDialog();
            }

            @Override
            public Boolean call() {
                // Asks the server to send a code for the current session.
                return userService.verifyUser(getUser(CodeConfirmationActivity.this).getSessionId());
            }
        }.execute();
    }

    /**
     * Runs on every text change through codeWatcher and again in onResume.
     */
    private void updateRegisterButton() {
        final boolean enable = hasText(codeText);
        registerButton.setEnabled(enable);
    }

    protected void dismissProgressDialog() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shared by a successful check and by the skip button; both end the screen with RESULT_OK and
     * the user in the "user" extra.
     */
    public void returnUserResult() {
        Intent intent = new Intent();
        intent.putExtra("user", user);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * @param view The view.
     */
    public void handleRegistration(final View view) {
        // A check is already running; onFinally clears the field, so taps made before it finishes
        // are ignored.
        if (registrationTask != null) {
            return;
        }
        // The code is copied into a field on the main thread so that call() can read it from the
        // background thread.
        this.verificationCode = codeText.getText().toString();
        showProgressDialog();
        ApiUtils.hideKeyboard(codeText);
        (registrationTask = new SafeAsyncTask<Boolean>() {

            @Override
            protected void onException(Exception ex) {
                // Network failures get the connection message. Any other failure, including a
                // JSONException from call(), is reported as a bad code.
                if (ex instanceof SocketTimeoutException || ex instanceof IOException) {
                    ToastUtils.showToast(CodeConfirmationActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showToast(CodeConfirmationActivity.this, R.string.message_bad_verification_code);
                }
            }

            @Override
            protected void onFinally() {
                dismissProgressDialog();
                // Clearing the guard here, after both success and failure, allows a new attempt.
                registrationTask = null;
            }

            @Override
            public void onSuccess(Boolean verified) {
                if (verified) {
                    ToastUtils.showToast(CodeConfirmationActivity.this, getResources().getString(R.string.success_verified));
                    // update verification status
                    PreferenceUtils.setVerified(verified);
                    getUser(CodeConfirmationActivity.this).setVerified(verified);
                    returnUserResult();
                } else {
                    ViewUtils.setGone(btnResend, false);
                    ToastUtils.showToast(CodeConfirmationActivity.this, R.string.message_bad_verification_code);
                }
            }

            @Override
            public Boolean call() throws JSONException {
                // Sends the snapshot taken in handleRegistration, not the field's current text.
                return userService.verifyUserCode(getVerificationCode(CodeConfirmationActivity.this),
                        getUser(CodeConfirmationActivity.this).getSessionId());
            }
        }).execute();
    }

    protected void showProgressDialog() {
        // Cancelling the dialog with back or an outside touch routes to onProgressDialogCancel.
        progressDialog = new MaterialDialog.Builder(this).content(R.string.message_activating)
                                                   .progress(true, 0)
                                                   .progressIndeterminateStyle(false)
                                                   .cancelable(true)
                                                   .cancelListener(this::onProgressDialogCancel)
                                                   .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.code_confirmation);

        // These flags and the translucent status bar let the layout draw under the status bar. The
        // toolbar is then padded by the status bar height so it still sits below it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Binding has to happen before setSupportActionBar, because the toolbar field is filled by
        // ButterKnife.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        if (toolbar != null) {
            toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
        }

        getSupportActionBar().setTitle(R.string.phone_number_verification);

        if (getIntent() != null && getIntent().getExtras() != null) {
            this.user = (User) getIntent().getExtras().getSerializable("user");
        }
        // Lets Message events reach onMessageEvent; onDestroy unregisters to match.
        EventBus.getDefault().register(this);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewUtils.setGone(btnResend, false);

        // Used when the phone is null or shorter than four characters.
        String phone = "your mobile number";
        if (user.getPhone() != null && user.getPhone().toString().length() >= 4) {
            phone = user.getPhone();
        }
        textView.setText(getString(R.string.enter_verification, phone));
        codeText.setOnKeyListener(this::handleEnterKey);
        codeText.setOnEditorActionListener(this::handleEditorAction);
        codeText.addTextChangedListener(codeWatcher);
        btnSkip.setOnClickListener(this::onSkipClicked);
        // The first request passes false, so its success toast reads as "sent" and not "resent".
        requestVerificationCode(false);
    }

    /**
     * Returns the user unchanged, with RESULT_OK, so the caller gets no verified flag.
     */
    private void onSkipClicked(View view) {
        returnUserResult();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void submitAutoDetectedCode() {
        handleRegistration(codeText);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Message message) {
        String body = message.getMessage();
        // Bodies of six characters or fewer are ignored.
        if (TextUtils.isEmpty(body) || !(body.length() > 6)) {
            return;
        }

        // Takes the first six characters that begin at the first digit and keeps them only if all
        // are digits. Example: "Your code is 123456." splits into ["Your code is ", "."];
        // tokens[0] has 13 characters, 13 + 6 = 19 is not more than 20, and substring(13, 19) is
        // "123456". If the digits end the body, the trailing empty token is dropped, leaving one
        // token, so the body is ignored. A four-digit run followed by text fails the isDigits
        // check.
        String[] tokens = body.split("\\d{1,6}");
        if (tokens.length > 1 && tokens[0].length() + 6 <= body.length()) {
            String code = body.substring(tokens[0].length(), tokens[0].length() + 6);
            if (NumberUtils.isDigits(code)) {
                // The field is set first because handleRegistration reads the code from codeText.
                codeText.setText(code);
                // The subscriber already runs on the main thread, so this runs the submission
                // right away.
                runOnUiThread(this::submitAutoDetectedCode);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The Up button ends the screen with RESULT_CANCELED and no user.
        if (menuItem.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED, null);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    private boolean hasText(final EditText editText) {
        // Counts every character, so a field holding only spaces still counts as having text.
        return (editText.length() > 0);
    }

    /**
     * @return Text watcher that updates the register button when the code changes.
     */
    private TextWatcher createCodeWatcher() {
        // Only afterTextChanged is overridden; the adapter supplies the other callbacks.
        return new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(Editable s) {
                updateRegisterButton();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Text restored while the screen was hidden does not pass through a fresh tap, so the
        // button state is recomputed here.
        updateRegisterButton();
    }

    /**
     * Takes a View so its signature matches a click callback; it always shows the "resent" success
     * message.
     */
    public void resendVerificationCode(View view) {
        requestVerificationCode(true);
    }

    /**
     * These static accessors let the anonymous tasks, and other classes in the package, read and
     * change the activity's private state.
     */
    static String getVerificationCode(CodeConfirmationActivity instance) {
        return instance.verificationCode;
    }

    static User getUser(CodeConfirmationActivity instance) {
        return instance.user;
    }

    static void setRegistrationTask(CodeConfirmationActivity instance, SafeAsyncTask task) {
        instance.registrationTask = task;
    }

    static void notifyCodeChanged(CodeConfirmationActivity instance) {
        instance.updateRegisterButton();
    }
}
