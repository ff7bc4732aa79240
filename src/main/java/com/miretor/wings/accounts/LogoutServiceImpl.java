/*
 * Signs the user out by removing the first account of the app's type from AccountManager and
 * resetting the login-related preferences, then runs a caller's callback. logout and logoutAndRun
 * both start the same LogoutTask. Its call() does the removal and reset, and onSuccess runs the
 * callback whatever Boolean call() returned.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;

import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.SafeAsyncTask;

import java.io.IOException;

import javax.inject.Inject;

public class LogoutServiceImpl implements LogoutService {
    protected final Context context;
    protected final AccountManager accountManager;

    @Inject
    public LogoutServiceImpl(Context context, AccountManager accountManager) {
        this.context = context;
        this.accountManager = accountManager;
    }

    @Override
    public void logout(Runnable callback) {
        (new LogoutTask(this.context, callback)).execute();
    }

    @Override
    public void logoutAndRun(Runnable callback) {
        (new LogoutTask(this.context, callback)).execute();
    }

    /**
     * Holds its own context and callback, so it keeps no reference to the service.
     */
    private static class LogoutTask extends SafeAsyncTask<Boolean> {
        private final Context context;
        private final Runnable callback;

        protected LogoutTask(Context context, Runnable callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public Boolean call() throws AuthenticatorException, OperationCanceledException, IOException {
            AccountManager accountManager = AccountManager.get(this.context);
            if (accountManager != null) {
                Account[] accountForType = accountManager.getAccountsByType("com.awsal.customer");
                // Only the first account is removed; with none, nothing is cleared and FALSE is
                // returned, and onSuccess still runs the callback.
                if (accountForType.length > 0) {
                    AccountManagerFuture<Boolean> future = accountManager.removeAccount(accountForType[0], null, null);
                    // Preferences are reset before waiting on the removal, so they are cleared
                    // even if getResult later throws.
                    PreferenceUtils.setUser(null);
                    PreferenceUtils.setMarketPlaceId(0);
                    PreferenceUtils.setPublicMarketPlaceId(0);
                    // The current and public marketplace ids go to 0, while the old id is set to
                    // the default from ApiUtils.
                    PreferenceUtils.setOldMarketPlaceId(ApiUtils.getDefaultMarketPlaceID());
                    PreferenceUtils.setCountryShortName("");
                    PreferenceUtils.setAccountFlag(false);
                    PreferenceUtils.setLoggedIn(false);
                    PreferenceUtils.saveMarketplaceSettings(null);
                    // getResult blocks until AccountManager reports whether the removal succeeded.
                    return future.getResult();
                }
            }

            return Boolean.FALSE;
        }

        @Override
        protected void onSuccess(Boolean result) {
            super.onSuccess(result);
            this.callback.run();
        }
    }
}
