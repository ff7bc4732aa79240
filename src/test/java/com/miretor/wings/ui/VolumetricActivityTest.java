/*
 * Drives a signed-in customer through pickup and drop-off to the parcel screen, then checks the
 * chargeable weight shown after each edit and the checks the Done button makes before it returns
 * home. toParcel is the shared path into the screen, and it also stores the home activity in a
 * field that the first test reads later for the booked summary. Each test starts its own host, so
 * the field belongs to one test at a time.
 */
package com.miretor.wings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.awsal.customer.R;
import com.miretor.wings.AppTest;
import com.miretor.wings.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job: the parcel after the drop-off, its chargeable weight from the backend on each change. */
public class VolumetricActivityTest extends AppTest {

    /**
     * Set by toParcel, so toParcel must run before anything reads the booking summary from home
     * after the parcel screen closes.
     */
    private HomeActivity home;

    /**
     * Signs in, books the pickup and then the drop-off through the Booking helper, and returns the
     * parcel screen that the drop-off step opens.
     */
    private VolumetricActivity toParcel(Host host) {
        signIn(host, EMAIL, PASSWORD);
        home = host.waitFor(HomeActivity.class);
        Booking.pickup(host, home, "Dubai", "Deira", "Tower 1");
        return Booking.dropOff(host, home, "Bob Roe", "501234567", "Sharjah", "Al Majaz", "Villa 9");
    }

    /**
     * Returns the chargeable weight as displayed text, so the tests compare strings such as "2"
     * rather than numbers.
     */
    private static String chargeable(VolumetricActivity parcel) {
        return ((TextView) parcel.findViewById(R.id.et_volum_weight)).getText().toString();
    }

    @Test
    public void aSampleParcelResizedInInchesAndPoundsIsBooked() {
        Host host = start();
        VolumetricActivity parcel = toParcel(host);
        assertEquals("Envelope", ((TextView) parcel.findViewById(R.id.tv_title_package)).getText().toString());

        // The right arrow steps from the first sample, Envelope, to Small box, whose preset
        // dimensions give the first chargeable value.
        host.click(parcel.findViewById(R.id.imageButtonRight));
        assertEquals("Small box", ((TextView) parcel.findViewById(R.id.tv_title_package)).getText().toString());
        assertEquals("2", chargeable(parcel)); // 30 x 20 x 15 cm / 5000 = 1.8 kg, a domestic parcel counts whole kg
        Booking.type(host, parcel.findViewById(R.id.et_length), "60");
        // Clearing the actual weight leaves the volumetric weight alone to decide the chargeable
        // value.
        Booking.type(host, parcel.findViewById(R.id.et_weight), "");
        assertEquals("4", chargeable(parcel)); // 60 x 20 x 15 / 5000 = 3.6

        host.click(parcel.findViewById(R.id.rb_inches));
        // Choosing inches relabels the dimension fields from centimetres to inches.
        assertEquals("in", ((TextView) parcel.findViewById(R.id.tv_measure_length)).getText().toString());
        Booking.type(host, parcel.findViewById(R.id.et_weight), "10");
        Booking.type(host, parcel.findViewById(R.id.et_item_desc), "Books");
        assertEquals("10", chargeable(parcel)); // 10 lb outweighs 11.8 x 7.9 x 5.9 in / 139 = 3.96
        Booking.type(host, parcel.findViewById(R.id.et_item_box_count), "2");
        // Completes the parcel through the Booking helper, which leaves the screen and returns to
        // home.
        Booking.parcel(host, parcel, "10", "250");

        TextView summary = home.findViewById(R.id.completed_package_menu_view).findViewById(R.id.tv_chargeable);
        // The summary text doubles as the assertion message, so a failure shows what was
        // displayed.
        assertTrue(summary.getText().toString(), summary.getText().toString().contains("10"));
    }

    @Test
    public void theParcelAsksForItsWeightAndTheRequiredChecks() {
        // Terms are set on the backend before the app starts, so the parcel screen loads them
        // along with its checkboxes.
        backend.setTerms("PUBLIC_PROHIBITS", "<p>No batteries</p>", true, false);
        Host host = start();
        VolumetricActivity parcel = toParcel(host);
        CheckBox terms = parcel.findViewById(R.id.chbCodTerms);
        CheckBox prohibited = parcel.findViewById(R.id.chbNotProhibited);

        // With no actual weight entered, the weight check fires before the terms check, so only
        // the weight toast shows.
        host.click(parcel.findViewById(R.id.btn_done));
        assertEquals(parcel.getString(R.string.please_enter_actual_weight), ShadowToast.getTextOfLatestToast());
        ((EditText) parcel.findViewById(R.id.et_weight)).setText("1");
        terms.setChecked(false);
        // Once a weight is set, an unticked terms box alone blocks completion, and the parcel
        // screen stays on top.
        host.click(parcel.findViewById(R.id.btn_done));
        assertEquals(parcel.getString(R.string.please_check_terms), ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof VolumetricActivity);

        terms.setChecked(true);
        // An unticked prohibited-items box does not block completion: the click still returns to
        // home.
        prohibited.setChecked(false);
        host.click(parcel.findViewById(R.id.btn_done));
        host.waitFor(HomeActivity.class);
    }
}
