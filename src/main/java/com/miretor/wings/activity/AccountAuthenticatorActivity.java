package com.miretor.wings.activity;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.miretor.wings.accounts.AuthenticatedUserTask;
import com.miretor.wings.data.User;
import com.miretor.wings.data.events.SessionEvent;
import com.miretor.wings.ui.DialogFragmentActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>Base class for implementing an Activity that is used to help implement an
 * {@link android.accounts.AbstractAccountAuthenticator}. If the {@link android.accounts.AbstractAccountAuthenticator} needs
 * to use an activity to handle the request then it can have the activity
 * extend AccountAuthenticatorActivity. The {@link android.accounts.AbstractAccountAuthenticator} passes in the response
 * to the intent using the following:</p>
 * <pre>
 *          Intent intent = new Intent(context, CustomAuthenticatorActivity.class);
 *          intent.putExtra({@link android.accounts.AccountManager}.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
 *          return intent;
 * </pre>
 * <p>The activity can then set the result that is returned to the caller of
 * {@link android.accounts.AccountManager} using
 * {@link #setAccountAuthenticatorResult(android.os.Bundle)}:
 * <pre>
 *          final Intent intent = new Intent();
 *          intent.putExtra({@link android.accounts.AccountManager}.KEY_ACCOUNT_NAME, accountName);
 *          intent.putExtra({@link android.accounts.AccountManager}.KEY_ACCOUNT_TYPE, accountType);
 *          setAccountAuthenticatorResult(intent.getExtras());
 * </pre>
 */
public abstract class AccountAuthenticatorActivity extends DialogFragmentActivity {
    protected String authToken;
    protected AccountManager accountManager;

    private AccountAuthenticatorResponse authenticatorResponse = null;
    private Bundle accountAuthenticatorResult = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountManager = AccountManager.get(this);
        // The response extra exists only when AccountManager launched this activity.
        // onRequestContinued tells the waiting caller that the request is still being handled
        // here.
        authenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        if (authenticatorResponse != null) {
            authenticatorResponse.onRequestContinued();
        }
    }

    /**
     * Sets the result that will be returned to the caller of
     * {@link AccountManager} using one of the
     * {@link android.accounts.AbstractAccountAuthenticator} methods that take a
     * {@link android.accounts.AccountAuthenticatorResponse} parameter.
     * <p>This method is not required to be called if the account authenticator
     * activity finishes because the user backed out of the activity.
     *
     * @param result the result that will be sent to the caller
     */
    public final void setAccountAuthenticatorResult(Bundle result) {
        this.accountAuthenticatorResult = result;
    }

    /**
     * Puts the token in the account's user data under KEY_AUTHTOKEN. When the token is non-empty,
     * it is also cached under the "com.awsal.customer" token type. AccountLoader runs next, then
     * SessionEvent is posted.
     */
    protected void registerAccount(String accountType, Account account) {
        Bundle bundle = new Bundle();
        bundle.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        accountManager.addAccountExplicitly(account, accountType, bundle);
        if (!TextUtils.isEmpty(authToken)) {
            accountManager.setAuthToken(account, "com.awsal.customer", authToken);
        }

        // Any Exception from the loader is caught and only logged, so SessionEvent is still posted
        // when loading users fails.
        try {
            new AccountLoader(this).call();
        } catch (IOException e) {
            Log.d("Wing", "Exception loading users", e);
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventBus.getDefault().post(new SessionEvent());
    }

    /**
     * Every response passed in the intent gets exactly one reply. With no result set, the caller
     * receives ERROR_CODE_CANCELED. Nulling the field keeps a second finish() from replying again.
     */
    @Override
    public void finish() {
        if (authenticatorResponse != null) {
            // send the result bundle back if set, otherwise send an error.
            if (accountAuthenticatorResult != null) {
                authenticatorResponse.onResult(accountAuthenticatorResult);
            } else {
                authenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
            }
            authenticatorResponse = null;
        }
        super.finish();
    }

    /**
     * Returns an empty list when GET_ACCOUNTS is not granted. Otherwise returns the names of all
     * "com.google" accounts, in the order AccountManager gives them.
     */
    protected List<String> getEmailAddresses() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.GET_ACCOUNTS)
                != PackageManager.PERMISSION_GRANTED) {
            return Collections.emptyList();
        }
        Account[] accounts = accountManager.getAccountsByType("com.google");
        List<String> emailList = new ArrayList<>(accounts.length);
        for (Account account : accounts) emailList.add(account.name);
        return emailList;
    }

    /**
     * Returns an empty list for every account, so running it has no effect beyond what
     * AuthenticatedUserTask does itself.
     */
    protected static class AccountLoader extends AuthenticatedUserTask<List<User>> {
        protected AccountLoader(Context context) {
            super(context);
        }

        @Override
        protected List<User> doInBackgroundWithAccount(Account account) {
            return Collections.emptyList();
        }
    }
}
