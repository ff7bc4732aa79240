/*
 * Covers sign-up from the login screen: openForm moves from login to the registration form, and
 * fill writes the six text fields with a fixed first and last name. The first test starts the host
 * by hand so it can pick a country, then registers and checks what the backend stored along with
 * the local account and user. The second test sends four inputs, each bad in exactly one field,
 * and expects the matching field error. It then checks that an email already in use is refused
 * with a toast.
 */
package com.miretor.wings.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.widget.EditText;

import com.awsal.customer.R;
import com.miretor.wings.AppTest;
import com.miretor.wings.host.Host;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.utility.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job: register from the sign-in screen's sign-up. */
public class RegistrationActivityTest extends AppTest {

    /**
     * Expects the login screen on top; txtSignUp leads to the registration form, which is returned
     * for filling.
     */
    private static RegistrationActivity openForm(Host host) {
        LoginActivity login = host.waitFor(LoginActivity.class);
        host.click(login.findViewById(R.id.txtSignUp));
        return host.waitFor(RegistrationActivity.class);
    }

    /**
     * The phone code field is never written here; the form supplies it.
     */
    private static void fill(RegistrationActivity form, String phone, String email, String password, String confirm) {
        ((EditText) form.findViewById(R.id.et_full_name)).setText("Bob");
        ((EditText) form.findViewById(R.id.et_last_name)).setText("Stone");
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_login)).setText(email);
        ((EditText) form.findViewById(R.id.et_password)).setText(password);
        ((EditText) form.findViewById(R.id.et_confirm_password)).setText(confirm);
    }

    @Test
    public void signUpCreatesTheCustomerAndSignsInAtHome() throws Exception {
        // Host.start is used in place of start(), and chooseCountry with option 1 follows by hand;
        // the marketplace_id checked below depends on that choice.
        Host host = Host.start(backend.url(), false);
        chooseCountry(host, 1);
        RegistrationActivity form = openForm(host);
        // The phone code is fixed to Saudi Arabia's: a tap opens no list.
        host.click(form.findViewById(R.id.etPhoneCode));
        assertTrue(host.top() instanceof RegistrationActivity);
        // 966 is present without any typing.
        assertEquals("966", ((EditText) form.findViewById(R.id.etPhoneCode)).getText().toString());

        fill(form, "501234567", "bob@example.com", "secret2", "secret2");
        host.click(form.findViewById(R.id.btn_register));
        host.waitFor(HomeActivity.class);

        // The stored phone is '+', the code 966, then the typed digits: 501234567 becomes
        // +966501234567.
        assertEquals("+966501234567", backend.customer("bob@example.com").getString("phone"));
        assertEquals("Bob", backend.customer("bob@example.com").getString("first_name"));
        // The customer belongs to the marketplace of the country chosen at the start (Saudi Arabia).
        assertEquals(3, backend.customer("bob@example.com").getLong("marketplace_id"));
        assertEquals("bob@example.com", AccountManager.get(RuntimeEnvironment.getApplication())
                .getAccountsByType("com.awsal.customer")[0].name);
        assertEquals("bob@example.com", PreferenceUtils.getUser().getEmail());
    }

    @Test
    public void eachCheckShowsItsMessageAndAnEmailInUseIsRefused() {
        Host host = start();
        RegistrationActivity form = openForm(host);
        // Each row is phone, email, password, confirm, with one bad value: a 5-digit phone, an
        // email with no dot in the domain, a 3-character password, and a confirm that differs.
        String[][] cases = {
                {"50123", "bob@example.com", "secret2", "secret2"},
                {"501234567", "bob@example", "secret2", "secret2"},
                {"501234567", "bob@example.com", "abc", "abc"},
                {"501234567", "bob@example.com", "secret2", "secret3"},
        };
        // fields[i] and messages[i] line up with cases[i]: the field that must carry the error and
        // the string it must show.
        int[] fields = {R.id.et_phone, R.id.et_login, R.id.et_password, R.id.et_confirm_password};
        int[] messages = {R.string.min_phone_length, R.string.enter_valid_email, R.string.min_pwd_length,
                R.string.min_confrim_pwd_length};
        for (int i = 0; i < cases.length; i++) {
            fill(form, cases[i][0], cases[i][1], cases[i][2], cases[i][3]);
            host.click(form.findViewById(R.id.btn_register));
            EditText field = form.findViewById(fields[i]);
            // String.valueOf turns a missing error into "null", so the comparison fails instead of
            // throwing.
            assertEquals(form.getString(messages[i]), String.valueOf(field.getError()));
            // Cleared so the form shows no error when the next case is filled and sent.
            field.setError(null);
        }
        // None of the four attempts may have created the customer.
        assertNull(backend.customer("bob@example.com"));

        // EMAIL is the address the other tests sign in with, so an otherwise valid form is refused
        // by the backend.
        fill(form, "501234567", EMAIL, "secret2", "secret2");
        host.click(form.findViewById(R.id.btn_register));
        assertEquals("E-mail " + EMAIL + " is already in use", ShadowToast.getTextOfLatestToast());
        // The refusal keeps the form on top rather than moving to home.
        assertTrue(host.top() instanceof RegistrationActivity);
    }
}
