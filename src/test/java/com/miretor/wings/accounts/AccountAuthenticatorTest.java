/*
 * Covers two session outcomes. A token close to its expiry is replaced, through the account
 * manager, by one that expires later. When the backend revokes tokens, the next request shows the
 * expired-session dialog, and its OK removes the account and returns to country choice and
 * sign-in. expiry reads a token's exp claim from its JWT payload.
 */
package com.miretor.wings.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.util.Base64;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.AppTest;
import com.miretor.wings.host.Host;
import com.miretor.wings.ui.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job: the session's token, renewed near its expiry, and a refused session signed out. */
public class AccountAuthenticatorTest extends AppTest {

    private static final String TYPE = "com.awsal.customer";

    private static long expiry(String token) throws Exception {
        // The token is header.payload.signature, and the middle part is base64url JSON. For a
        // payload of {"exp":5000}, expiry returns 5000 seconds.
        String payload = new String(Base64.decode(token.split("\\.")[1], Base64.URL_SAFE | Base64.NO_WRAP));
        return new JSONObject(payload).getLong("exp");
    }

    @Test
    public void aTokenNearItsExpiryIsRenewedWithTheStoredPassword() throws Exception {
        // Half an hour, so the first token already counts as near its expiry.
        backend.setTokenLifetimeSeconds(30 * 60);
        Host host = start();
        signIn(host, EMAIL, PASSWORD);
        host.waitFor(HomeActivity.class);
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = accounts.getAccountsByType(TYPE)[0];
        String old = accounts.peekAuthToken(account, TYPE);

        // Tokens issued from now on last a day, so the renewed one can be told apart by its
        // expiry.
        backend.setTokenLifetimeSeconds(24 * 3600);
        // As ApiModule asks for it when the backend answers 401.
        String renewed = accounts.blockingGetAuthToken(account, "accountType", true);

        assertNotEquals(old, renewed);
        assertEquals(renewed, accounts.peekAuthToken(account, TYPE));
        // At least an hour ahead of now, which the half-hour first token cannot be.
        assertTrue(expiry(renewed) > System.currentTimeMillis() / 1000 + 3600);
    }

    @Test
    public void aRefusedSessionShowsTheExpiredDialogWhoseOkSignsOut() {
        Host host = start();
        signIn(host, EMAIL, PASSWORD);
        HomeActivity home = host.waitFor(HomeActivity.class);

        // Every token becomes invalid, so the order list request made from the drawer is refused.
        backend.revokeTokens();
        openDrawerEntry(host, home, R.string.my_orders);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.msg_you_are_already_logged), dialog.getContentView().getText().toString());

        host.click(dialog.getActionButton(DialogAction.POSITIVE));
        // Signing out brings back the start's country prompt before the sign-in screen.
        chooseCountry(host, 0);
        host.waitFor(LoginActivity.class);
        assertEquals(0, AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(TYPE).length);
    }
}
