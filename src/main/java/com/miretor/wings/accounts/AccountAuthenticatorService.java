package com.miretor.wings.accounts;

import android.accounts.AccountManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/*
* Bound service through which the AccountManager reaches the AccountAuthenticator.
*/

public class AccountAuthenticatorService extends Service {

    /**
     * Private field for the <code>Authenticator</code>.  Field is only used within this class.
     */
    private static AccountAuthenticator authenticator = null;

    /**
     * Initialize the authenticator if needed.
     *
     * @return The <code>Authenticator</code> used by the service.
     */

    private AccountAuthenticator getAuthenticator() {
        // If the authenticator wasn't already created, create it.
        if (AccountAuthenticatorService.authenticator == null)
            AccountAuthenticatorService.authenticator = new AccountAuthenticator(this);
        // Return the authenticator.
        return AccountAuthenticatorService.authenticator;
    }

    /**
     * Called when the service is bound by the account manager.
     *
     * @param intent The <code>Intent</code> used to bind to the service.
     * @return The <code>IBinder</code> for the authenticator, if needed.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null for any action other than the authenticator action, so only AccountManager
        // bindings get the authenticator.
        IBinder binder = null;
        String action = intent.getAction();
        if (AccountManager.ACTION_AUTHENTICATOR_INTENT.equals(action))
            binder = this.getAuthenticator().getIBinder();
        return binder;
    }
}
