/*
 * Opens the profile from the drawer, edits it in the edit screen, and changes the password in a
 * dialog. Each test checks the screens and the customer the backend holds. openProfile sets the
 * host and home fields, and every helper after it reads them. So it runs first in each test.
 * passwordDialog fills the dialog without sending it. changePassword sends it and returns the
 * snackbar text, where both local and backend errors appear.
 */
package com.miretor.wings.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.AppTest;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.CountryItem;
import com.miretor.wings.host.Host;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.PhoneCodeListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job: the profile, its edit screen and the password change. */
public class UserProfileFragmentTest extends AppTest {

    /**
     * Set by openProfile; passwordDialog and changePassword use host.
     */
    private Host host;
    private HomeActivity home;

    private View openProfile() {
        return openProfile(EMAIL);
    }

    private View openProfile(String email) {
        host = start();
        signIn(host, email, PASSWORD);
        home = host.waitFor(HomeActivity.class);
        openDrawerEntry(host, home, R.string.my_profile);
        // The profile is the fragment in the default container after the drawer entry.
        return home.getSupportFragmentManager().findFragmentById(R.id.screen_default_container).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String snackbar(View root) {
        // The snackbar's message view uses the Material library's id.
        return text(root, com.google.android.material.R.id.snackbar_text);
    }

    /** Fills the change-password dialog; returns it unsent. */
    private MaterialDialog passwordDialog(View profile, String current, String fresh, String confirm) {
        host.click(profile.findViewById(R.id.reset_password));
        // The dialog that the reset button just opened is the latest one.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.current_password)).setText(current);
        ((EditText) dialog.findViewById(R.id.new_password)).setText(fresh);
        ((EditText) dialog.findViewById(R.id.confirm_password)).setText(confirm);
        return dialog;
    }

    private String changePassword(View profile, String current, String fresh, String confirm) {
        host.click(passwordDialog(profile, current, fresh, confirm).getActionButton(DialogAction.POSITIVE));
        // The snackbar is read from the profile view after the click returns.
        return snackbar(profile);
    }

    @Test
    public void editThePhoneWithANewCodeThenChangeThePassword() {
        View profile = openProfile();
        assertEquals("Ann Lee", text(profile, R.id.profile_fullname));
        assertEquals("966500000001", text(profile, R.id.profile_phone));
        assertEquals(EMAIL, text(profile, R.id.profile_email));

        host.click(profile.findViewById(R.id.fab_edit));
        UserProfileEditActivity edit = host.waitFor(UserProfileEditActivity.class);
        // An ACTION_UP touch on the code spinner opens the phone code list.
        edit.findViewById(R.id.country_code_spinner).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        PhoneCodeListActivity codes = host.waitFor(PhoneCodeListActivity.class);
        ListView list = codes.findViewById(android.R.id.list);
        // Looks the country up by name, so the list's order does not matter.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Saudi Arabia".equals(((CountryItem) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        host.waitFor(UserProfileEditActivity.class);
        ((EditText) edit.findViewById(R.id.phone_number)).setText("512345678");
        host.click(edit.findViewById(R.id.fab_edit));
        // Confirms the save dialog that the edit screen's button opened.
        host.click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        host.waitFor(HomeActivity.class);

        // The backend stores the phone as sent; changing it also clears the verified flag.
        assertEquals("+966512345678", backend.customer(EMAIL).optString("phone"));
        // The profile view already on screen shows the new phone after returning.
        assertEquals("+966512345678", text(profile, R.id.profile_phone));

        assertEquals(home.getString(R.string.new_password_set), changePassword(profile, PASSWORD, "Secret22", "Secret22"));
        // The backend sets a password only when current_password matches the stored one.
        assertTrue(backend.acceptsPassword(EMAIL, "Secret22"));
        // The app's local account also holds the new password.
        assertTrue(AccountUtils.matchesPassword("Secret22"));
    }

    @Test
    public void savingTheEditScreenKeepsNamesThatHoldSpaces() {
        backend.addCustomer("mary@example.com", PASSWORD, "Mary Ann", "van Dyke", "971500000002");
        View profile = openProfile("mary@example.com");
        // The full name is the first and last names joined by one space.
        assertEquals("Mary Ann van Dyke", text(profile, R.id.profile_fullname));

        host.click(profile.findViewById(R.id.fab_edit));
        UserProfileEditActivity edit = host.waitFor(UserProfileEditActivity.class);
        // Saves with no edits; the backend takes first_name and last_name straight from the body.
        // A split at the first space would turn them into "Mary" and "Ann van Dyke".
        host.click(edit.findViewById(R.id.fab_edit));
        host.click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        host.waitFor(HomeActivity.class);
        assertEquals("Mary Ann", backend.customer("mary@example.com").optString("first_name"));
        assertEquals("van Dyke", backend.customer("mary@example.com").optString("last_name"));
    }

    @Test
    public void theLocalRulesStopAPasswordChangeBeforeTheStandIn() {
        View profile = openProfile();
        // An empty new password is refused before any request.
        assertEquals(home.getString(R.string.password_empty_error), changePassword(profile, PASSWORD, "", ""));
        // A wrong current password is caught by comparing it with the locally stored one.
        assertEquals(home.getString(R.string.invalid_current_password), changePassword(profile, "wrong1", "Secret22", "Secret22"));
        assertEquals(home.getString(R.string.password_confirm_error), changePassword(profile, PASSWORD, "Secret22", "Secret23"));
        // None of the three reached the backend, so the old password still works.
        assertTrue(backend.acceptsPassword(EMAIL, PASSWORD));

        // Moving on from the new password checks its length, then a lowercase letter, then a capital
        // letter, then a digit.
        MaterialDialog dialog = passwordDialog(profile, PASSWORD, "abc", "");
        EditText fresh = (EditText) dialog.findViewById(R.id.new_password);
        String[][] rules = {{"abc", home.getString(R.string.valid_length_pass)},
                {"SECRET22", home.getString(R.string.valid_lower_pass)},
                {"secret22", home.getString(R.string.valid_upper_pass)},
                {"Secrets", home.getString(R.string.valid_digit_pass)}};
        // Each weak password shows its rule in the snackbar and keeps focus on the field. "abc" is
        // too short, "SECRET22" lacks a lowercase letter, "secret22" a capital, "Secrets" a digit.
        for (String[] rule : rules) {
            fresh.setText(rule[0]);
            fresh.onEditorAction(EditorInfo.IME_ACTION_NEXT);
            // Lets the snackbar post before it is read.
            host.run();
            assertEquals(rule[1], snackbar(profile));
            assertTrue(fresh.hasFocus());
        }
        // A password meeting all four rules moves focus to the confirm field.
        fresh.setText("Secret22");
        fresh.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        assertTrue(dialog.findViewById(R.id.confirm_password).hasFocus());
    }

    @Test
    public void theStandInRefusesACurrentPasswordChangedElsewhere() {
        View profile = openProfile();
        // The password changes only in the backend, so the app's local check still passes. The
        // backend then refuses the change with its own message, shown as is.
        backend.setPassword(EMAIL, "changed9");
        assertEquals("The current password is not correct", changePassword(profile, PASSWORD, "Secret22", "Secret22"));
        // The refused change leaves the new password unset.
        assertFalse(backend.acceptsPassword(EMAIL, "Secret22"));
    }
}
