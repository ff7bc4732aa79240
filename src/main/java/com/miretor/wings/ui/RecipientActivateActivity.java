/*
 * Looks up the user tied to the order's public id. Depending on what the server returns, it either
 * goes straight home or starts a login or registration screen for a result. The result handler
 * then stores the new account, goes home or closes. Every failure path shows a toast and closes
 * the screen.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.awsal.customer.R;
import com.miretor.wings.accounts.LoginRecipientActivity;
import com.miretor.wings.activity.AccountAuthenticatorActivity;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.order.UserByOrderPublicIdTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;

import java.io.IOException;

/**
 * Opened from the install referrer of a recipient ("is_deep_link_flag", "id" = the order's public
 * id). Validates the recipient, then signs them in (existing account without a session) or has
 * them activate their account, and goes home.
 */
public class RecipientActivateActivity extends AccountAuthenticatorActivity {

    /**
     * Request codes that let onActivityResult tell the registration result from the login result.
     */
    private static final int REGISTRATION_CODE = 2;
    private static final int LOGIN_CODE = 14;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipient_login);

        // Without both the flag and an id there is nothing to check, so the screen closes at once.
        if (getBooleanExtra("is_deep_link_flag") && getStringExtra("id") != null) {
            validateRecipient(getStringExtra("id"));
        } else {
            finish();
        }
    }

    private void validateRecipient(String publicId) {
        new UserByOrderPublicIdTask(this, publicService, publicId) {
            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // Server errors show their own message, network errors a no-connection text and
                // anything else a generic error; each case then closes the screen.
                if (e instanceof RequestException) {
                    ToastUtils.showSafeToast(RecipientActivateActivity.this, e.getMessage());
                } else if (e instanceof IOException) {
                    ToastUtils.showSafeToastRes(RecipientActivateActivity.this, R.string.no_internet_con);
                } else {
                    ToastUtils.showSafeToastRes(RecipientActivateActivity.this, R.string.error);
                }
                finish();
            }

            @Override
            protected void onSuccess(User user) {
                super.onSuccess(user);
                // The cases in order: no user, or an active user with a session, goes home. An
                // active user without a session must log in. Any other user is not yet active and
                // must register.
                if (user == null || (user.isActive() && user.hasSession())) {
                    navigateToHome();
                } else if (user.isActive()) {
                    Intent intent = new Intent(RecipientActivateActivity.this, LoginRecipientActivity.class);
                    intent.putExtra("username", user.getLogin());
                    intent.putExtra("isFacebookAccount", user.isFacebookAccount());
                    // Only Facebook accounts get the facebookId extra; the isFacebookAccount flag
                    // above tells the login screen which case it has.
                    if (user.isFacebookAccount()) {
                        intent.putExtra("facebookId", user.getFacebookId());
                    }
                    startActivityForResult(intent, LOGIN_CODE);
                } else {
                    Intent intent = new Intent(RecipientActivateActivity.this, RecipientRegistrationActivity.class);
                    intent.putExtra("user", user);
                    startActivityForResult(intent, REGISTRATION_CODE);
                }
            }
        }.get();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A registration result should carry the activated user; if it has none, the user saved in
        // preferences is used instead.
        if (requestCode == REGISTRATION_CODE && resultCode == RESULT_OK) {
            // The activated user carries the session id and the password the recipient chose.
            User user = data != null ? (User) data.getSerializableExtra("user") : null;
            if (user == null) {
                user = PreferenceUtils.getUser();
            }
            // The account is named by the login, or by the email when the login is empty.
            String accountName = TextUtils.isEmpty(user.getLogin()) ? user.getEmail() : user.getLogin();
            // The activated user's session id becomes the activity's authToken before the account
            // is registered with the password the recipient chose.
            authToken = user.getSessionId();
            registerAccount(user.getPassword(), new Account(accountName, "com.awsal.customer"));
            navigateToHome();
        } else if (requestCode == LOGIN_CODE && resultCode == RESULT_OK) {
            navigateToHome();
        } else {
            finish();
        }
    }
}
