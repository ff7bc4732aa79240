/*
 * Runs the forgot-password screen. The user types an email address, and the Register button is
 * enabled only while the text is non-empty and passes AccountUtils.isValidEmail. Pressing the
 * button, Enter or the keyboard's Done action calls handleRegistration, which shows a cancelable
 * progress dialog. It then starts a SafeAsyncTask that asks publicService for a password reset,
 * passing a string resource picked by the stored profile number. The task's callbacks report the
 * outcome as a confirmation dialog or an error toast, then dismiss the progress dialog and clear
 * registerTask, which is the only guard against overlapping requests.
 */
package com.miretor.wings.accounts;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.DialogFragmentActivity;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.SafeAsyncTask;
import com.miretor.wings.utility.TextWatcherAdapter;
import com.miretor.wings.utility.ToastUtils;

import org.json.JSONException;

public class RecoverPasswordActivity extends DialogFragmentActivity {


    @BindView(R.id.screen_default_toolbar)
    Toolbar toolbar;

    @BindView(R.id.et_code)
    protected EditText codeText;
    @BindView(R.id.btn_register)
    protected Button registerButton;
    private  MaterialDialog progressDialog;
    /**
     * Text captured from codeText when a request starts; call() reads this value instead of the
     * view.
     */
    private String pendingCode;
    /**
     * Created during field initialisation, but attached to codeText only in onCreate after
     * binding.
     */
    private TextWatcher textWatcher = createTextWatcher();
    /**
     * Non-null while a reset request is in flight; handleRegistration refuses to start another
     * until onFinally clears it.
     */
    private SafeAsyncTask<Boolean> registerTask;

    /**
     * Positive-button handler of the success dialog: ends the screen and closes the dialog.
     */
    private void closeDialogAndFinish(MaterialDialog dialog, DialogAction which) {
        finish();
        dialog.dismiss();
    }

    /**
     * Consumes only the key-down half of Enter, so one press submits once; while the button is
     * disabled the event passes through, so keyboard submission obeys the same validation as the
     * button.
     */
    private boolean onCodeKey(View eventSource, int keyCode, KeyEvent keyEvent) {
        if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER
                && registerButton.isEnabled()) {
            handleRegistration(registerButton);
            return true;
        }

        return false;
    }

    /**
     * Same rule for the keyboard's Done action.
     */
    private boolean onCodeEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE && registerButton.isEnabled()) {
            handleRegistration(registerButton);
            return true;
        }

        return false;
    }

    /**
     * Cancelling the progress dialog cancels the in-flight task, if there is one.
     */
    private void onProgressCancel(DialogInterface dialog) {
        if(null != registerTask) {
            this.registerTask.cancel(true);
        }
    }

    /**
     * Update the Register button state based on edit field contents
     */
    private void updateRegisterButton() {
        boolean enabled = isCodeNonEmpty(this.codeText) &&  AccountUtils.isValidEmail(this.codeText.getText().toString());
        this.registerButton.setEnabled(enabled);
    }




    protected void dismissProgressDialog() {
        if(null != this.progressDialog) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * True shows a dialog whose OK button closes this screen; false keeps the screen open and
     * shows the invalid-email toast, the same message used for non-request exceptions.
     */
    public void showRecoveryResult(boolean result) {
        if(result) {
            new MaterialDialog.Builder(this).title(R.string.forgot_message_text).onPositive((dialog, which) ->
                    closeDialogAndFinish(dialog, which))
                    .positiveText(R.string.ok).build().show();
        } else  {
            Log.d("TAG", "onAuthenticationResult: failed to authenticate");
            ToastUtils.showErrorRes(this, R.string.enter_valid_email);
        }
    }

    protected void showProgressDialog() {
        progressDialog = new MaterialDialog.Builder(this)
                .content(R.string.message_recovering)
                .progress(true, 0).progressIndeterminateStyle(false)
                .cancelable(true)
                .cancelListener(dialog -> onProgressCancel(dialog)).show();
    }

    public void handleRegistration(View v) {
        // A second press while a request is running is ignored.
        if(registerTask != null) {
            return;
        }

        pendingCode = codeText.getText().toString();

        showProgressDialog();
        ApiUtils.hideKeyboard(codeText);

        registerTask = new SafeAsyncTask<Boolean>() {


            @Override
            protected void onException(Exception e) {
                // Request failures show their own message; any other exception falls back to the
                // generic invalid-email toast.
                if(e instanceof RequestException) {
                    RequestException requestException = (RequestException)e;
                    ToastUtils.showErrorToast(RecoverPasswordActivity.this, requestException.getMessage());
                }
                else {
                    ToastUtils.showErrorRes(RecoverPasswordActivity.this, R.string.enter_valid_email);
                }

            }

            @Override
            protected void onFinally() {
                // Runs after both success and failure, so the progress dialog never outlives the
                // request and the next press can start a new task.
                dismissProgressDialog();
                registerTask = null;
            }

            @Override
            public Boolean call() throws JSONException {
                // Profile 1, 2 or 3 selects the matching string resource as the second argument;
                // any other number sends the empty default.
                Integer runmode=PreferenceUtils.getProfileNumber();
                String password = "";
                if(runmode==1){
                   password=getString(R.string.change_password_live);
                }
                else if(runmode==2){
                    password=getString(R.string.change_password_prelive);
                }
                else if(runmode==3){
                    password=getString(R.string.change_password_staging);
                }
                return publicService.requestPasswordReset(pendingCode,password);
            }

            @Override
            public void onSuccess(Boolean result) {
                showRecoveryResult(result);
            }
        };
        registerTask.execute();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result for request code 3 with RESULT_OK is passed on as this activity's own RESULT_OK
        // before finishing.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);

            Bundle bundle = new Bundle();
            bundle.putString("forgot_password", "recovery");
            bundle.putString("status", "success");
            bundle.putString("event","Click");
            bundle.putString("screen_name",String.valueOf(RecoverPasswordActivity.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recover_password);

        Window window = this.getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.theme_dialer_high));

        // Binding must come before the toolbar and codeText calls below, which would otherwise use
        // null fields.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.recover_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Handle default field actions
        codeText.setOnKeyListener((view, keyCode, keyEvent) -> {
            return onCodeKey(view, keyCode, keyEvent);
        });

        codeText.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            return onCodeEditorAction(textView, actionId, keyEvent);
        });
        codeText.addTextChangedListener(textWatcher);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply closes the screen.
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sets the enabled state when the screen shows, since the watcher only reacts to later
        // edits.
        updateRegisterButton();
    }

    private boolean isCodeNonEmpty(EditText codeText) {
        return codeText.length() > 0;
    }


    /**
     * Every edit re-runs the validation, so the button tracks the field as the user types.
     */
    private  TextWatcher createTextWatcher() {
        return new TextWatcherAdapter() {
            public void afterTextChanged(final Editable editable) {

                updateRegisterButton();

            }
        };
    }
}
