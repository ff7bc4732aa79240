/*
 * Goes from the login screen through forgot password to the recovery form, then tries three emails
 * in order. A malformed one keeps the send button disabled, and a well-formed but unknown one gets
 * a toast. The account's own email is sent to the backend as a reset request, after which a dialog
 * appears whose positive button returns to login.
 */
package com.miretor.wings.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.AppTest;
import com.miretor.wings.host.Host;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job: recover a password from the sign-in screen's "forgot password". */
public class RecoverPasswordActivityTest extends AppTest {

    @Test
    public void anUnknownEmailIsRefusedAndAKnownOneGetsTheResetForTheLiveRedirect() {
        Host host = start();
        LoginActivity login = host.waitFor(LoginActivity.class);
        // Both taps are on the same login screen: txtSignIn first, then tv_forgotP opens the
        // recovery form.
        host.click(login.findViewById(R.id.txtSignIn));
        host.click(login.findViewById(R.id.tv_forgotP));
        RecoverPasswordActivity recover = host.waitFor(RecoverPasswordActivity.class);
        EditText email = recover.findViewById(R.id.et_code);

        // There is no dot after the domain, so the button must stay disabled and nothing is sent.
        email.setText("ann@example");
        assertFalse(recover.findViewById(R.id.btn_register).isEnabled());
        // This address is well-formed, so the button works, but the backend has no such customer;
        // the refusal comes as a toast rather than a disabled button.
        email.setText("nobody@example.com");
        host.click(recover.findViewById(R.id.btn_register));
        assertEquals(recover.getString(R.string.enter_valid_email), ShadowToast.getTextOfLatestToast());
        email.setText(EMAIL);
        assertTrue(recover.findViewById(R.id.btn_register).isEnabled());
        host.click(recover.findViewById(R.id.btn_register));

        // Exactly one reset is expected, because the unknown address added none; each entry is the
        // email, a space, then the change_password_live string.
        assertEquals(Collections.singletonList(EMAIL + " " + recover.getString(R.string.change_password_live)),
                backend.passwordResets());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(recover.getString(R.string.forgot_message_text), dialog.getTitleView().getText().toString());
        host.click(dialog.getActionButton(DialogAction.POSITIVE));
        host.waitFor(LoginActivity.class);
    }
}
