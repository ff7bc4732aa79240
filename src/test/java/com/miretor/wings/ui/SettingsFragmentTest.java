/*
 * Checks the settings screen's push and SMS switches: openSettings signs in and opens the settings
 * entry, and each test clicks the checkboxes and reads the result from the backend's customer
 * record and from `PreferenceUtils`. Each switch saves only its own flag, and when the backend
 * refuses the session the saved value stays as it was.
 */
package com.miretor.wings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.AppTest;
import com.miretor.wings.accounts.LoginActivity;
import com.miretor.wings.host.Host;
import com.miretor.wings.utility.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job: the push and SMS settings. */
public class SettingsFragmentTest extends AppTest {

    private Host host;
    private HomeActivity home;

    /**
     * Leaves `host` and `home` set and returns the settings fragment's view.
     */
    private View openSettings() {
        host = start();
        signIn(host, EMAIL, PASSWORD);
        home = host.waitFor(HomeActivity.class);
        openDrawerEntry(host, home, R.string.settings);
        return home.getSupportFragmentManager().findFragmentById(R.id.screen_default_container).getView();
    }

    @Test
    public void theSwitchesAreSavedToTheStandInAndThePreferences() {
        View settings = openSettings();
        CheckBox push = settings.findViewById(R.id.chbPush);
        CheckBox sms = settings.findViewById(R.id.chbSms);
        // Both switches start on for a new customer.
        assertTrue(push.isChecked());
        assertTrue(sms.isChecked());

        // A click saves the new value both on the backend and locally, and the other switch's
        // value stays untouched.
        host.click(push);
        assertFalse(backend.customer(EMAIL).optBoolean("push_status"));
        assertFalse(PreferenceUtils.getPushNotification());
        assertTrue(backend.customer(EMAIL).optBoolean("sms_status"));

        host.click(sms);
        assertFalse(backend.customer(EMAIL).optBoolean("sms_status"));
        assertFalse(PreferenceUtils.getSMSReceive());
        assertFalse(backend.customer(EMAIL).optBoolean("push_status"));
    }

    @Test
    public void aRefusedSessionWhoseNewSignInIsDeclinedShowsTheExpiredDialog() {
        View settings = openSettings();
        // With the tokens revoked, the next save is refused and the app turns to the sign-in
        // screen.
        backend.revokeTokens();
        host.click(settings.findViewById(R.id.chbPush));
        // Back on the sign-in screen above home (Robolectric takes every activity for a task root,
        // where back would not finish it).
        host.waitFor(LoginActivity.class).finish();
        host.waitFor(HomeActivity.class);

        // Declining the new sign-in shows the already-logged dialog, and the push setting stays on
        // both locally and on the backend.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.msg_you_are_already_logged), dialog.getContentView().getText().toString());
        assertTrue(PreferenceUtils.getPushNotification());
        assertTrue(backend.customer(EMAIL).optBoolean("push_status"));
    }
}
