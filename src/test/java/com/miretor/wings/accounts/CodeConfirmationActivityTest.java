/*
 * Tests phone verification reached from the profile. openVerification signs in, opens the profile
 * from the drawer, taps verify and waits for the toast saying a code was sent. One test types a
 * wrong code and then the backend's code. The other delivers the code in a system SMS broadcast,
 * built by deliverPdu as a raw GSM PDU. It expects the screen to fill in the field and submit
 * without a tap.
 */
package com.miretor.wings.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.awsal.customer.R;
import com.miretor.wings.AppTest;
import com.miretor.wings.host.Host;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.utility.PreferenceUtils;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job: verify the phone number from the profile. */
public class CodeConfirmationActivityTest extends AppTest {

    private CodeConfirmationActivity openVerification(Host host) {
        signIn(host, EMAIL, PASSWORD);
        HomeActivity home = host.waitFor(HomeActivity.class);
        openDrawerEntry(host, home, R.string.my_profile);
        // The phone is not verified yet, so the profile offers to verify it.
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnVerify).getVisibility());
        host.click(home.findViewById(R.id.btnVerify));
        CodeConfirmationActivity screen = host.waitFor(CodeConfirmationActivity.class);
        String sent = screen.getString(R.string.success_send);
        // Sending happens in the background. Up to 10 run rounds wait for the toast, and the
        // assert after the loop fails if it never comes.
        for (int i = 0; i < 10 && !sent.equals(ShadowToast.getTextOfLatestToast()); i++) {
            host.run();
        }
        assertEquals(sent, ShadowToast.getTextOfLatestToast());
        return screen;
    }

    @Test
    public void aWrongCodeIsRefusedAndTheSentCodeVerifies() {
        Host host = start();
        CodeConfirmationActivity screen = openVerification(host);
        String code = backend.verificationCode(EMAIL);
        EditText field = screen.findViewById(R.id.et_code);

        // A wrong code of the same length: only the first character changes, to 2 if it was 1 and
        // to 1 otherwise. For example, 1234 becomes 2234 and 5678 becomes 1678.
        field.setText(code.charAt(0) == '1' ? "2" + code.substring(1) : "1" + code.substring(1));
        host.click(screen.findViewById(R.id.btn_register));
        assertEquals(screen.getString(R.string.message_bad_verification_code), ShadowToast.getTextOfLatestToast());
        assertFalse(backend.isPhoneVerified(EMAIL));

        field.setText(code);
        host.click(screen.findViewById(R.id.btn_register));
        host.waitFor(HomeActivity.class);
        assertTrue(backend.isPhoneVerified(EMAIL));
        // The app's own stored flag is checked too, not only the backend's.
        assertTrue(PreferenceUtils.isUserVerified());
    }

    @Test
    public void theCodeArrivingBySmsIsFilledInAndSubmitted() {
        Host host = start();
        CodeConfirmationActivity screen = openVerification(host);
        String code = backend.verificationCode(EMAIL);

        // The phone's part: the SMS arrives as the system's broadcast.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {deliverPdu("Verify with: " + code + " Awsal")})
                .putExtra("format", "3gpp");
        // Reaching home after only this broadcast shows that the code was both filled in and
        // submitted.
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        host.waitFor(HomeActivity.class);
        assertEquals(code, ((EditText) screen.findViewById(R.id.et_code)).getText().toString());
        assertTrue(backend.isPhoneVerified(EMAIL));
    }

    /** A GSM SMS-DELIVER PDU from +966500000009 with this text in the 7-bit alphabet. */
    private static byte[] deliverPdu(String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no SMSC
        pdu.write(0x04); // SMS-DELIVER
        // The address length counts digits, not bytes: the 12 digits of the number below.
        pdu.write(12);
        pdu.write(0x91); // international number, semi-octets swapped
        String digits = "966500000009";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair of digits goes into one byte, low digit first. For example, 9 then 6 gives
            // (6 << 4) | 9 = 0x69.
            pdu.write((digits.charAt(i + 1) - '0') << 4 | (digits.charAt(i) - '0'));
        }
        pdu.write(0x00); // protocol id
        pdu.write(0x00); // 7-bit default alphabet
        pdu.write(new byte[] {0x62, 0x21, 0x61, 0x31, 0x00, 0x00, 0x00}, 0, 7); // time stamp
        // The user data length counts septets, one per character, not packed bytes.
        pdu.write(text.length());
        int bits = 0;
        int acc = 0;
        for (char c : text.toCharArray()) {
            // Each character's 7 bits go above the bits still pending. After 'V' (0x56), bits is 7
            // and nothing is written. 'e' (0x65) brings it to 14, so one byte is written and 6
            // bits stay.
            acc |= (c & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(acc & 0xff);
                acc >>>= 8;
                bits -= 8;
            }
        }
        // Leftover bits make a final, partly filled byte. Any bit above the seventh was already
        // dropped by & 0x7f.
        if (bits > 0) pdu.write(acc);
        return pdu.toByteArray();
    }
}
