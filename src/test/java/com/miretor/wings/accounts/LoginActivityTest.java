/*
 * Signs in through the login screen with the right and the wrong password. Success must leave
 * exactly one account of the app's type, holding a JWT-shaped token, and the customer's profile in
 * preferences. A wrong password must keep the login screen on top, show the invalid-login toast
 * and create no account.
 */
package com.miretor.wings.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.awsal.customer.R;
import com.miretor.wings.AppTest;
import com.miretor.wings.host.Host;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.utility.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job: sign in with e-mail and password. */
public class LoginActivityTest extends AppTest {

    @Test
    public void signInStoresTheAccountTokenAndProfileAndOpensHome() {
        Host host = start();
        signIn(host, EMAIL, PASSWORD);
        host.waitFor(HomeActivity.class);

        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        Account[] found = accounts.getAccountsByType("com.awsal.customer");
        assertEquals(1, found.length);
        assertEquals(EMAIL, found[0].name);
        String token = accounts.peekAuthToken(found[0], "com.awsal.customer");
        assertNotNull(token);
        // Three dot-separated parts, as in a JWT: header, payload and signature.
        assertEquals(3, token.split("\\.").length);
        assertEquals(EMAIL, PreferenceUtils.getUser().getEmail());
        assertEquals("Ann", PreferenceUtils.getUser().getFirstName());
    }

    @Test
    public void aWrongPasswordShowsTheInvalidLoginMessage() {
        Host host = start();
        signIn(host, EMAIL, "wrong-password");
        // Lets the refused sign-in finish before checking, since no screen change marks its end.
        host.run();
        assertTrue(host.top() instanceof LoginActivity);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invalid_login_or_password),
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, AccountManager.get(RuntimeEnvironment.getApplication())
                .getAccountsByType("com.awsal.customer").length);
    }
}
