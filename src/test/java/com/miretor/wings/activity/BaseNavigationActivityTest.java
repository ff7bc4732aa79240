package com.miretor.wings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.accounts.AccountManager;

import com.awsal.customer.R;
import com.miretor.wings.AppTest;
import com.miretor.wings.accounts.LoginActivity;
import com.miretor.wings.host.Host;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.utility.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job: sign out from the drawer. */
public class BaseNavigationActivityTest extends AppTest {

    @Test
    public void signOutRemovesTheAccountClearsTheSessionAndReturnsToTheStart() {
        Host host = start();
        signIn(host, EMAIL, PASSWORD);
        HomeActivity home = host.waitFor(HomeActivity.class);
        assertEquals(EMAIL, PreferenceUtils.getUser().getEmail());

        openDrawerEntry(host, home, R.string.log_out);
        host.waitFor(LoginActivity.class);

        assertEquals(0, AccountManager.get(RuntimeEnvironment.getApplication())
                .getAccountsByType("com.awsal.customer").length);
        assertNull(PreferenceUtils.getUser().getEmail());
        assertEquals("", PreferenceUtils.getSessionId());
        assertNull(PreferenceUtils.getUserSettings());
        assertEquals(Long.valueOf(0), PreferenceUtils.getMarketplaceId());
    }
}
