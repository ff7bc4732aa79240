/*
 * Runs the install-referrer path from start to end. An order is placed for a recipient without an
 * account and the app starts. A referrer broadcast without extras must change nothing. One
 * carrying the order link's referrer must then open the recipient registration form, prefilled
 * from the order. Registering with a password must reach home and leave an account holding a token
 * and that password.
 */
package com.miretor.wings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.awsal.customer.R;
import com.miretor.wings.accounts.LoginActivity;
import com.miretor.wings.host.Host;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.RecipientRegistrationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job: the install referrer of an order link; a recipient without an account activates it. */
public class CustomCampaignTrackingReceiverTest extends AppTest {

    @Test
    public void theReferrerIsSavedAndTheRecipientActivatesTheirAccount() {
        backend.addRecipientOrder("PUB77", "bob@example.com", "Bob", "Day", "966500000002");
        Host host = start();
        host.waitFor(LoginActivity.class);
        // An install that came from no link brings no referrer, and nothing happens.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
        // Lets any reaction to the empty broadcast happen now, so the form awaited below can only
        // come from the second broadcast.
        host.run();
        // The store's part: the install referrer of the order link.
        String referrer = "utm_source%3Drecipient%26utm_content%3DPUB77";
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", referrer));
        RecipientRegistrationActivity form = host.waitFor(RecipientRegistrationActivity.class);
        // The referrer is kept as received, still percent-encoded.
        assertEquals(referrer, PreferenceManager.getDefaultSharedPreferences(form).getString("referrer", null));
        assertEquals("Bob", ((EditText) form.findViewById(R.id.et_first_name)).getText().toString());
        assertEquals("bob@example.com", ((EditText) form.findViewById(R.id.et_email)).getText().toString());

        ((EditText) form.findViewById(R.id.et_password)).setText("bobpass1");
        ((EditText) form.findViewById(R.id.et_confirm_password)).setText("bobpass1");
        host.click(form.findViewById(R.id.btn_register));
        host.waitFor(HomeActivity.class);

        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        // Index 0 expects registration to have created an account of this type. An empty array
        // throws here.
        Account account = accounts.getAccountsByType("com.awsal.customer")[0];
        assertEquals("bob@example.com", account.name);
        assertNotNull(accounts.peekAuthToken(account, "com.awsal.customer"));
        // The password typed on the form is stored with the account itself.
        assertEquals("bobpass1", accounts.getPassword(account));
    }
}
