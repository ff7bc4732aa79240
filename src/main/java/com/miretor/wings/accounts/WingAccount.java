/*
 * Wraps an Android Account and its AccountManager to read the stored password, user data, and an
 * auth token of the fixed type com.awsal.customer.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AccountsException;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class WingAccount {
    private static final String TAG = "WingAccount";

    private final AccountManager accountManager;
    private final Account account;


    public WingAccount(Account account, AccountManager accountManager) {
        this.account = account;
        this.accountManager = accountManager;
    }

    public String getAuthToken() {
        // notifyAuthFailure is false, so when the token needs user input the bundle carries an
        // intent and no token, and this returns null; getResult blocks until AccountManager
        // answers.
        AccountManagerFuture<Bundle> future
                = accountManager.getAuthToken(this.account,
                "com.awsal.customer",
                false, null, null);
        try {
            Bundle result = future.getResult();
            return result != null ? result.getString(AccountManager.KEY_AUTHTOKEN) : null;
        } catch (AccountsException e) {
            Log.e(TAG, "Auth token lookup failed", e);
            return null;
        }
        catch (IOException e) {
            Log.e(TAG, "Auth token lookup failed", e);
            return null;
        }
    }

    public String getPassword() {
        return accountManager.getPassword(this.account);
    }

    public String getSessionToken() {
        // Reads user data stored under the KEY_AUTHTOKEN key, which is separate from the token
        // cache that getAuthToken queries.
        return accountManager.getUserData(this.account, AccountManager.KEY_AUTHTOKEN);
    }

    public String getUsername() {
        return account.name;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + this.account.name + "]";
    }
}
