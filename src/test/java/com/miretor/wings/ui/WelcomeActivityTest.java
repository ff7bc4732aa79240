/*
 * Starts the app from its launcher against the test backend and checks where the welcome checks
 * lead: the sign-in screen, the upgrade dialog, the wait for a network, home for a stored account,
 * or the country prompt. Tests that reach the country dialog start the host with
 * Host.start(backend.url(), false) rather than start(). The chosen country is checked in two
 * places: the values stored through PreferenceUtils and the marketplace header the backend
 * recorded on a later request.
 */
package com.miretor.wings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.awsal.customer.R;
import com.miretor.wings.AppTest;
import com.miretor.wings.accounts.LoginActivity;
import com.miretor.wings.host.Host;
import com.miretor.wings.utility.PreferenceUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job: the start, from the launcher through the welcome checks. */
public class WelcomeActivityTest extends AppTest {

    @Test
    public void withoutAccountTheChecksEndOnTheSignInScreen() {
        Host host = start();
        host.waitFor(LoginActivity.class);
        // The host log starts with the first activity the launcher opened, so entry 0 names the
        // welcome screen.
        assertTrue(host.log().get(0).startsWith("== WelcomeActivity"));
    }

    @Test
    public void aVersionListWithoutThisVersionShowsTheUpgradeDialog() {
        // The backend lists only version 0.1, so the installed version is missing from the list
        // and the upgrade dialog appears.
        backend.setAppVersions("0.1");
        Host host = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The newest log entry records the dialog, matched by the localized upgrade text.
        assertTrue(host.log().get(host.log().size() - 1).contains(
                RuntimeEnvironment.getApplication().getString(R.string.upgrade)));
        // The dialog stops the start from going on, so the welcome screen is still on top.
        assertTrue(host.top() instanceof WelcomeActivity);
    }

    @Test
    public void offlineWaitsOnTheNetworkScreenThenGoesOn() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Host host = start();
        host.waitFor(NetworkActivity.class);

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Changing the network info alone does not move the app on; the connectivity broadcast is
        // what lets the waiting screen continue.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.waitFor(LoginActivity.class);
    }

    @Test
    public void withSignedInAccountTheStartOpensNewBooking() {
        // The first host signs in and leaves the account stored, so the second host goes straight
        // to home without a sign-in.
        Host first = start();
        signIn(first, EMAIL, PASSWORD);
        first.waitFor(HomeActivity.class);

        Host second = Host.start(backend.url(), false);
        HomeActivity home = second.waitFor(HomeActivity.class);
        assertNotNull(home.findViewById(R.id.screen_default_drawer_layout));
        // Home shows the new booking fragment in its default container.
        assertEquals(HomeFragmentNew.class, home.getSupportFragmentManager()
                .findFragmentById(R.id.screen_default_container).getClass());
    }

    @Test
    public void theSupportedCountriesAreOfferedAndTheChoiceSetsTheMarketplaceOfLaterRequests() {
        Host host = Host.start(backend.url(), false);
        RadioGroup countries = host.waitForDialog(R.id.radiogroup).findViewById(R.id.radiogroup);
        // Three supported countries are offered, and index 1 is Saudi Arabia.
        assertEquals(3, countries.getChildCount());
        assertEquals("Saudi Arabia", ((RadioButton) countries.getChildAt(1)).getText().toString());
        chooseCountry(host, 1);
        // Choosing index 1 stores marketplace 3 together with its currency and short country code.
        assertEquals(3L, PreferenceUtils.getMarketplaceId().longValue());
        assertEquals("SAR", PreferenceUtils.getCurrencyCode());
        assertEquals("SA", PreferenceUtils.getCountryShortName());

        signIn(host, EMAIL, PASSWORD);
        host.waitFor(HomeActivity.class);
        // The backend saw marketplace 3 on the authenticate request, which shows that requests
        // made after the choice carry it in a header.
        assertEquals("3", backend.marketplaceHeader("/api/v1/customer/authenticate"));
    }

    @Test
    public void aMarketplaceWithoutCountryDataIsOfferedUnderItsName() {
        // Marketplace 7 has no country data, and only 1 and 7 are supported, so the second button
        // falls back to the marketplace name "Worldwide".
        backend.addMarketplaceWithoutCountry(7, "Worldwide", "USD");
        backend.setSupportedMarketplaces(1, 7);
        Host host = Host.start(backend.url(), false);
        RadioGroup countries = host.waitForDialog(R.id.radiogroup).findViewById(R.id.radiogroup);
        assertEquals("Worldwide", ((RadioButton) countries.getChildAt(1)).getText().toString());
        chooseCountry(host, 1);
        assertEquals(7L, PreferenceUtils.getMarketplaceId().longValue());
        host.waitFor(LoginActivity.class);
    }

    @Test
    public void theCountryPromptShowsWhileAnotherWindowHasTheFocus() {
        Host host = Host.start(backend.url(), false);
        Dialog first = host.waitForDialog(R.id.radiogroup);
        WelcomeActivity welcome = (WelcomeActivity) host.top();
        // The first dialog is dismissed so that the prompt can be raised again while the screen is
        // paused.
        first.dismiss();
        // As when another window covers the welcome screen the moment the market places arrive.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(welcome);
        // The prompt is raised between pause and resume, and the choice is made afterwards, so the
        // dialog must survive the screen losing focus.
        WelcomeActivity.promptCountry(welcome);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(welcome);
        chooseCountry(host, 0);
        host.waitFor(LoginActivity.class);
    }
}
