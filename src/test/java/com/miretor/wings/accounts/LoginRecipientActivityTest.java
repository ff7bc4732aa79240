/*
 * Starts the app with a recipient order registered on the test backend, waits for the plain login
 * screen, then sends the store's install-referrer broadcast carrying that order's public code. It
 * expects the recipient sign-in screen to open with the order's email already filled in. After the
 * password is typed and login is tapped, it checks the home screen, the account manager entry with
 * its auth token, and the saved user and settings.
 */
package com.miretor.wings.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.widget.EditText;

import com.awsal.customer.R;
import com.miretor.wings.AppTest;
import com.miretor.wings.host.Host;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.utility.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job: a recipient signs in from the order link that installed the app. */
public class LoginRecipientActivityTest extends AppTest {

    @Test
    public void theRecipientSignsInAndTheCallerGoesHome() {
        // PUB123 must equal the utm_content value in the referrer below; the email tied to this
        // code is what the form is expected to show.
        backend.addRecipientOrder("PUB123", EMAIL);
        Host host = start();
        // The broadcast is sent only once login is up, so it reaches an app that is already
        // running.
        host.waitFor(LoginActivity.class);
        // The store's part: the install referrer of the order link.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Drecipient%26utm_content%3DPUB123"));
        // The referrer is percent-encoded (%3D is '=', %26 is '&'), so it reads
        // utm_source=recipient&utm_content=PUB123.
        LoginRecipientActivity login = host.waitFor(LoginRecipientActivity.class);
        assertEquals(EMAIL, ((EditText) login.findViewById(R.id.et_login)).getText().toString());

        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        host.click(login.findViewById(R.id.btnLogin));
        host.waitFor(HomeActivity.class);

        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        // Index 0 expects the sign-in to have added an account of this type; an empty array throws
        // here.
        Account account = accounts.getAccountsByType("com.awsal.customer")[0];
        assertEquals(EMAIL, account.name);
        // The token is looked up with the same string as the account type.
        assertNotNull(accounts.peekAuthToken(account, "com.awsal.customer"));
        assertNotNull(PreferenceUtils.getUserSettings());
        assertEquals(EMAIL, PreferenceUtils.getUser().getEmail());
    }
}
