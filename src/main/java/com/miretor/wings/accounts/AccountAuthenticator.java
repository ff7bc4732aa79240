/*
 * Authenticator for the app's account type, serving auth tokens from the AccountManager cache.
 * getAuthToken checks the cached token's expiry through UserService, logs in again with the stored
 * password when the token is missing or close to expiry, and caches any new token; if no token can
 * be had, it returns a login intent instead. UserService is injected from the application
 * component in the constructor, so WingApplication must have finished onCreate first. Tokens are
 * stored and looked up under the fixed type "com.awsal.customer", whatever type the caller passes.
 */
package com.miretor.wings.accounts;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.client.UserService;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.inject.Inject;

import org.json.JSONException;

/**
 * Account authenticator for the app's account type. Login and credential updates are
 * handed to {@link LoginActivity}; auth tokens are cached in the AccountManager.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Kept to build login intents and to reach the AccountManager.
     */
    private Context context;

    /**
     * Set from the application component in the constructor; used to read token expiry and to log
     * in with name and password.
     */
    @Inject
    UserService userService;

    /**
     * The cast requires the application context to be WingApplication, and its component is null
     * until onCreate has run.
     */
    @Inject
    public AccountAuthenticator(Context context) {
        super(context);
        this.context = context;
        ((WingApplication ) context.getApplicationContext())
                .getApplicationComponent().inject(this);
    }

/**
 * Returns an intent that opens the login screen to add a new account.
 */
@Override
public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
    // The requested token type travels under the "authtokenType" extra, with the caller's response
    // object under the AccountManager key.
    Intent intent = new Intent(context, LoginActivity.class);
    intent.putExtra("authtokenType", authTokenType);
    intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
    Bundle bundle = new Bundle();
    bundle.putParcelable(AccountManager.KEY_INTENT, intent);
    return bundle;
}

@Override
public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
    return null;
}

@Override
public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
    return null;
}

/**
 * Returns the cached token if it is still valid for at least an hour, otherwise
 * re-authenticates with the stored password. Without a token, returns an intent
 * that opens the login screen.
 */
@Override
public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException {
    Log.d("AccountAuthenticator", "Attempting to get authToken");
    AccountManager am = AccountManager.get(context);
    String authToken = am.peekAuthToken(account, "com.awsal.customer");
    if (!TextUtils.isEmpty(authToken)) {
        // A token whose expiry is null or falls within the next hour is dropped: at 10:00, an
        // expiry of 10:30 is discarded while one at 11:30 is kept.
        Date expiration = userService.getTokenExpiration(authToken);
        if(expiration == null){
            authToken = null;
        }
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        if(expiration == null || !expiration.after(calendar.getTime())){
            authToken = null;
        }
    }
    if (authToken == null) {
        // Without a stored password, authToken stays null and the login intent is returned below.
        final String password = am.getPassword(account);
        if (password != null) {
            // Network and JSON failures both reach the AccountManager as NetworkErrorException.
            try {
                authToken = userService.authenticate(account.name,password);
            } catch (IOException e) {
                e.printStackTrace();
                throw new NetworkErrorException(e);
            } catch (JSONException e) {
                e.printStackTrace();
                throw new NetworkErrorException(e);
            }
        }
    }
    final Bundle result = new Bundle();
    // A null or empty result from authenticate also leads to the login intent.
    if (!TextUtils.isEmpty(authToken)) {
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.awsal.customer");
        result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        // Caching the token lets the next peekAuthToken find it without another login.
        am.setAuthToken(account,"com.awsal.customer",authToken);
    } else {
        final Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name);
        intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, authTokenType);
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        result.putParcelable(AccountManager.KEY_INTENT, intent);
    }
    return result;
}

/**
 * @return the token type itself for the app's account type, otherwise null
 */
@Override
public String getAuthTokenLabel(String authTokenType) {
    // Only the app's own type gets a label, which is the type string itself.
    if ("com.awsal.customer".equals(authTokenType)){
        return authTokenType;
    }
    return null;
}

/**
 * No features are supported.
 */
@Override
public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
    final Bundle result = new Bundle();
    result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
    return result;
}

/**
 * Returns an intent that opens the login screen, prefilled with the account name.
 */
@Override
public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
    final Intent intent = new Intent(context, LoginActivity.class);
    intent.putExtra("authtokenType", authTokenType);
    intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
    // The username extra is added only for a non-empty account name.
    if (!TextUtils.isEmpty(account.name)) {
        intent.putExtra("username", account.name);
    }
    final Bundle bundle = new Bundle();
    bundle.putParcelable(AccountManager.KEY_INTENT, intent);
    return bundle;
}

}
