/*
 * Signs in through the shared helpers and drives the home screen's drawer. Seven entries are
 * checked by the fragment class that then fills screen_default_container. The language entry is
 * checked by its dialog, and support and share by the two intents they send out of the app. Legal
 * and news are opened by calling onNavigationItemSelected with bare ids 7 and 8. A guest who
 * reaches home without an account sees the sign-in button. Log out is checked against the account
 * manager and the stored preferences it resets.
 */
package com.miretor.wings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.AppTest;
import com.miretor.wings.accounts.LoginActivity;
import com.miretor.wings.data.DrawerMenuBean;
import com.miretor.wings.host.Host;
import com.miretor.wings.ui.AboutFragment;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.HomeFragmentNew;
import com.miretor.wings.ui.LegalListFragment;
import com.miretor.wings.ui.NewsListFragment;
import com.miretor.wings.ui.PromotionsFragment;
import com.miretor.wings.ui.SettingsFragment;
import com.miretor.wings.ui.order.MySendReceiveOrderListFragmentNew;
import com.miretor.wings.ui.order.TransactionsFragment;
import com.miretor.wings.ui.user.UserProfileFragment;
import com.miretor.wings.utility.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs: the drawer's entries, and sign out from the drawer. */
public class BaseNavigationActivityTest extends AppTest {

    /**
     * Reads the fragment currently in the container; if it is empty, getClass throws and the test
     * fails.
     */
    private static Class<?> shown(HomeActivity home) {
        Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.screen_default_container);
        return fragment.getClass();
    }

    @Test
    public void eachDrawerEntryOpensItsScreen() {
        Host host = start();
        signIn(host, EMAIL, PASSWORD);
        HomeActivity home = host.waitFor(HomeActivity.class);

        // screens[i] is a drawer label, and expected[i] is the fragment it must show; new_booking
        // comes last and brings back HomeFragmentNew.
        int[][] screens = {
                {R.string.my_orders}, {R.string.promotions}, {R.string.my_profile}, {R.string.transactions},
                {R.string.about_anymove}, {R.string.settings}, {R.string.new_booking}};
        Class<?>[] expected = {MySendReceiveOrderListFragmentNew.class, PromotionsFragment.class,
                UserProfileFragment.class, TransactionsFragment.class, AboutFragment.class,
                SettingsFragment.class, HomeFragmentNew.class};
        // Entries are opened one after another with no back step, so each one must replace
        // whatever the previous entry showed.
        for (int i = 0; i < screens.length; i++) {
            openDrawerEntry(host, home, screens[i][0]);
            assertEquals(expected[i], shown(home));
        }

        openDrawerEntry(host, home, R.string.language_title);
        MaterialDialog language = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(language.isShowing());
        assertEquals(home.getString(R.string.select_language_title), language.getTitleView().getText().toString());
        // Cancelling keeps the current language, so the remaining checks run on this same home
        // screen.
        host.click(language.getActionButton(DialogAction.NEGATIVE));

        // Their intents, for a mail app and a share target, are read in AboutFragmentTest.
        openDrawerEntry(host, home, R.string.customer_support);
        openDrawerEntry(host, home, R.string.share_app);
        // One intent comes from support and one from share; neither may move the app off home.
        assertEquals(2, host.outsideIntents().size());
        assertTrue(host.top() instanceof HomeActivity);
    }

    @Test
    public void legalAndNewsOpenThroughTheirIds() {
        Host host = start();
        signIn(host, EMAIL, PASSWORD);
        HomeActivity home = host.waitFor(HomeActivity.class);

        // The label is empty and the first argument is 0, so only the id 7 selects the legal list.
        home.onNavigationItemSelected(0, new DrawerMenuBean("", 7));
        host.run();
        assertEquals(LegalListFragment.class, shown(home));
        ListView legal = home.findViewById(android.R.id.list);
        // android.R.id.list is the list in the legal screen's view, which is expected to hold six
        // rows.
        assertEquals(6, legal.getAdapter().getCount());
        assertEquals(home.getString(R.string.legals), home.getSupportActionBar().getTitle());

        home.onNavigationItemSelected(0, new DrawerMenuBean("", 8));
        host.run();
        assertEquals(NewsListFragment.class, shown(home));
        assertEquals(home.getString(R.string.news), home.getSupportActionBar().getTitle());
    }

    @Test
    public void aGuestSeesTheSignInButtonWhichAsksToSignIn() {
        Host host = start();
        host.waitFor(LoginActivity.class);
        // A notification's "home" action opens the home screen without an account.
        host.top().startActivity(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        HomeActivity home = host.waitFor(HomeActivity.class);

        View signInButton = home.findViewById(R.id.btn_login);
        assertEquals(View.VISIBLE, signInButton.getVisibility());
        // For a guest, the profile block is hidden while the sign-in button is shown.
        assertEquals(View.GONE, home.findViewById(R.id.profile_content).getVisibility());
        host.click(signInButton);
        host.waitFor(LoginActivity.class);
    }

    @Test
    public void signOutRemovesTheAccountClearsTheSessionAndReturnsToTheStart() {
        Host host = start();
        signIn(host, EMAIL, PASSWORD);
        HomeActivity home = host.waitFor(HomeActivity.class);
        assertEquals(EMAIL, PreferenceUtils.getUser().getEmail());

        openDrawerEntry(host, home, R.string.log_out);
        // Back at the start, which asks for the country again.
        host.waitForDialog(R.id.radiogroup);

        // After log out there is no account of this type and no user email, the session id is
        // empty rather than null, there are no user settings, and the marketplace id is 0.
        assertEquals(0, AccountManager.get(RuntimeEnvironment.getApplication())
                .getAccountsByType("com.awsal.customer").length);
        assertNull(PreferenceUtils.getUser().getEmail());
        assertEquals("", PreferenceUtils.getSessionId());
        assertNull(PreferenceUtils.getUserSettings());
        assertEquals(Long.valueOf(0), PreferenceUtils.getMarketplaceId());
    }
}
