/*
 * Fills a registration form from the user passed in and checks the entries in a fixed order. It
 * copies them onto that same User object and sends it for activation through
 * ActivatedRecipientTask. The first failed check shows its error toast and stops, so each tap
 * shows at most one message. On success the user returned by the task, not the edited one, is
 * stored and handed back. On failure the type of the exception picks the toast.
 */
package com.miretor.wings.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.awsal.customer.R;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.CustomerNotFoundException;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.order.ActivatedRecipientTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;

import java.io.IOException;

/**
 * Activates the account of a recipient who has none yet. The "user" extra (from the recipient
 * validation) fills the form; the recipient sets a password. On success the activated user, with
 * its session id and the typed password, is stored and returned as "user" with RESULT_OK.
 */
public class RecipientRegistrationActivity extends DialogFragmentActivity implements View.OnClickListener {

    /**
     * Passwords shorter than this many characters are rejected; a password of exactly 6 characters
     * passes.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;

    private User user;
    private EditText firstNameText;
    private EditText lastNameText;
    private EditText emailText;
    private EditText passwordText;
    private EditText confirmPasswordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipient_registration_view);

        firstNameText = (EditText) viewFinder.findView(R.id.et_first_name);
        lastNameText = (EditText) viewFinder.findView(R.id.et_last_name);
        emailText = (EditText) viewFinder.findView(R.id.et_email);
        passwordText = (EditText) viewFinder.findView(R.id.et_password);
        confirmPasswordText = (EditText) viewFinder.findView(R.id.et_confirm_password);
        ((Button) viewFinder.findView(R.id.btn_register)).setOnClickListener(this);
        ((Button) viewFinder.findView(R.id.btn_cancel)).setOnClickListener(this);

        // Without the extra a blank User is used, so the form starts empty and the request is
        // built from the typed values alone.
        user = (User) getSerializableExtra("user");
        if (user == null) {
            user = new User();
        }
        firstNameText.setText(user.getFirstName());
        lastNameText.setText(user.getLastName());
        emailText.setText(user.getEmail());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                register();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    private void register() {
        String firstName = firstNameText.getText().toString().trim();
        String lastName = lastNameText.getText().toString().trim();
        String email = emailText.getText().toString().trim();
        // Unlike the name and email, the password is not trimmed, so leading or trailing spaces
        // count toward the length and must match the confirmation exactly.
        String password = passwordText.getText().toString();

        // Only the first name is required; an empty last name is accepted and stored as an empty
        // string.
        if (TextUtils.isEmpty(firstName)) {
            ToastUtils.showErrorRes(this, R.string.recipient_name_required);
            return;
        }
        if (!AccountUtils.isValidEmail(email)) {
            ToastUtils.showErrorRes(this, R.string.enter_valid_email);
            return;
        }
        if (password.length() < MIN_PASSWORD_LENGTH) {
            ToastUtils.showErrorRes(this, R.string.valid_length_pass);
            return;
        }
        // Runs after the length check, so a short password reports the length error even when the
        // confirmation also differs.
        if (!password.equals(confirmPasswordText.getText().toString())) {
            ToastUtils.showErrorRes(this, R.string.password_confirm_error);
            return;
        }

        user.setFirstName(firstName);
        user.setLastName(lastName);
        user.setEmail(email);
        // A login already present from the extra is kept; only a missing or empty one falls back
        // to the email just entered.
        if (TextUtils.isEmpty(user.getLogin())) {
            user.setLogin(email);
        }
        user.setPassword(password);

        // The task receives the user field itself, so after a failed attempt the edited values are
        // still on it for the next tap.
        new ActivatedRecipientTask(this, userService, user) {
            @Override
            protected void onSuccess(User activated) {
                super.onSuccess(activated);
                // A null result counts as failure: nothing is stored and the screen stays open.
                if (activated == null) {
                    ToastUtils.showSafeToastRes(RecipientRegistrationActivity.this, R.string.error);
                    return;
                }
                // The typed password is set on the returned user, so the copy saved in preferences
                // and the one handed back both hold it.
                activated.setPassword(password);
                PreferenceUtils.setUser(activated);
                AccountUtils.savePassword(RecipientRegistrationActivity.this, password);
                Intent result = new Intent();
                result.putExtra("user", activated);
                setResult(Activity.RESULT_OK, result);
                finish();
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // A missing customer and any unrecognised exception share the generic error; only
                // a RequestException shows the server's own message.
                if (e instanceof CustomerNotFoundException) {
                    ToastUtils.showSafeToastRes(RecipientRegistrationActivity.this, R.string.error);
                } else if (e instanceof RequestException) {
                    ToastUtils.showSafeToast(RecipientRegistrationActivity.this, e.getMessage());
                } else if (e instanceof IOException) {
                    ToastUtils.showSafeToastRes(RecipientRegistrationActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showSafeToastRes(RecipientRegistrationActivity.this, R.string.error);
                }
            }
        }.get();
    }
}
