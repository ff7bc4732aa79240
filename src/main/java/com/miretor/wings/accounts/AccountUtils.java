package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountsException;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.PreferenceUtils;

import java.io.IOException;

/**
 * Static helpers around the app's account (type and token type "com.awsal.customer"): lookup,
 * sign-in through the AccountManager, and the locally stored password and e-mail.
 */
public class AccountUtils {

    private static final String ACCOUNT_TYPE = "com.awsal.customer";
    private static final String TOKEN_TYPE = "com.awsal.customer";

    /**
     * Signed in means an account of the app's type exists on the device.
     */
    public static boolean isLoggedIn() {
        return hasAccount(AccountManager.get(WingApplication.getApplicationCtx()));
    }

    public static boolean isGuest() {
        return !isLoggedIn();
    }

    public static boolean hasAccount(AccountManager manager) {
        return manager.getAccountsByType(ACCOUNT_TYPE).length > 0;
    }

    /**
     * The first account of the app's type, or null when there is none.
     */
    public static Account getAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }

    /**
     * Blocking, so never call it on the main thread. With no account yet, the AccountManager
     * starts the login screen through the app's authenticator and this waits for its result;
     * a cancelled login throws OperationCanceledException.
     */
    public static Account getAccount(AccountManager manager, Activity activity) throws IOException, AccountsException {
        Account[] accounts = manager.getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length > 0) {
            return accounts[0];
        }
        Bundle result = manager.addAccount(ACCOUNT_TYPE, TOKEN_TYPE, null, null, activity, null, null).getResult();
        return new Account(result.getString(AccountManager.KEY_ACCOUNT_NAME), result.getString(AccountManager.KEY_ACCOUNT_TYPE));
    }

    /**
     * The cached auth token of the account, or null; never prompts.
     */
    public static String getAuthToken(Context context) {
        Account account = getAccount(context);
        if (account == null) {
            return null;
        }
        return AccountManager.get(context).peekAuthToken(account, TOKEN_TYPE);
    }

    public static boolean isUnauthorized(Exception e) {
        return e instanceof RequestException && ((RequestException) e).getStatus() == 401;
    }

    /**
     * Blocking: asks the user to sign in again for the account (login screen through the
     * authenticator's updateCredentials). Returns false when that is cancelled or fails.
     */
    public static boolean updateAccount(Account account, Activity activity) {
        AccountManager manager = AccountManager.get(activity);
        try {
            manager.updateCredentials(account, TOKEN_TYPE, null, activity, null, null).getResult();
            return true;
        } catch (AccountsException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void saveEmail(String email) {
        PreferenceUtils.saveEmail(email);
    }

    /**
     * Stores a new password: on the account, and encrypted in the preferences for matchesPassword.
     */
    public static void savePassword(Context context, String password) {
        Account account = getAccount(context);
        if (account != null) {
            AccountManager.get(context).setPassword(account, password);
        }
        try {
            PreferenceUtils.saveEncryptedPassword(TripleDES.encrypt(password, "PASSWORD"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether the password equals the one stored at sign-in.
     */
    public static boolean matchesPassword(String password) {
        try {
            return TripleDES.encrypt(password, "PASSWORD").equals(PreferenceUtils.getEncryptedPassword());
        } catch (Exception e) {
            return false;
        }
    }
}
