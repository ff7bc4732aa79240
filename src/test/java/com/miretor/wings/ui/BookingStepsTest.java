/*
 * Drives the booking steps on the home screen one after another: parcelReady signs in and fills
 * both addresses and the parcel, then each test picks a package, courier, payment method, cash
 * amount and pickup and drop-off slots through the `Booking` helpers and `host`. Each step fills a
 * "completed" view, and the assertions read those views as text. The helpers share `host` and
 * `home`, so parcelReady must run before shown or slotTomorrow.
 */
package com.miretor.wings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.AppTest;
import com.miretor.wings.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job: package, courier and payment, cash on delivery, pickup and drop-off time slots. */
public class BookingStepsTest extends AppTest {

    /**
     * Set by parcelReady and read by every helper; `home` stays the same activity while the terms
     * screen is opened and closed on top of it.
     */
    private Host host;
    private HomeActivity home;

    /**
     * Starts the app, signs in and waits for home, then completes the address and parcel steps;
     * only the destination coordinates `to` change between tests, and they decide which packages
     * and couriers the route gets.
     */
    private void parcelReady(double[] to) {
        host = start();
        signIn(host, EMAIL, PASSWORD);
        home = host.waitFor(HomeActivity.class);
        Booking.addressesAndParcelDone(host, home, Booking.address("Ann Lee", "966500000001", Booking.DUBAI, "Dubai"),
                Booking.address("Omar Said", "971500000099", to, "Abu Dhabi"));
    }

    /**
     * Reads the whole text under a home view, so assertions can check for a label anywhere in a
     * list or summary.
     */
    private String shown(int id) {
        return Booking.text(home.findViewById(id));
    }

    /** Picks the slot named {@code slot} tomorrow in the time-slot dialog that {@code row} opens. */
    private void slotTomorrow(int row, String slot) {
        host.click(home.findViewById(row));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The next button moves the dialog on a day, which is what makes the chosen slot
        // tomorrow's.
        host.click(dialog.findViewById(R.id.nextButton));
        ListView slots = (ListView) dialog.findViewById(R.id.listView);
        // The day must offer exactly three slots; the loop below also reads only the first three
        // rows.
        assertEquals(3, slots.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            // Each row is built afresh with getView to read its text; every row whose text
            // contains `slot` is clicked, so a name found in two rows gets two clicks in order.
            if (Booking.text(slots.getAdapter().getView(i, null, slots)).contains(slot)) {
                slots.performItemClick(null, i, i);
            }
        }
        // Lets the click's pending work finish so the choice shows in the step before the next one
        // starts.
        host.run();
    }

    @Test
    public void packageCourierPaymentCashAndTimeSlotsAreChosenStepByStep() {
        parcelReady(Booking.ABU_DHABI);
        String packages = shown(R.id.package_view);
        assertTrue(packages, packages.contains("Urgent") && packages.contains("Same day") && packages.contains("Saver"));

        // Choosing a package is what fills the courier menu read next.
        Booking.pick(host, home.findViewById(R.id.package_view), "Same day");
        String couriers = shown(R.id.courier_menu_view);
        assertTrue(couriers, couriers.contains("Falcon Express") && couriers.contains("Oasis Couriers"));

        Booking.pick(host, home.findViewById(R.id.courier_menu_view), "Oasis Couriers");
        // Domestic route, no credit balance: the stand-in offers card, PayPal and cash; the step lists cash.
        ListView methods = home.findViewById(R.id.payment_type_view).findViewById(R.id.listView);
        // The payment list sits inside payment_type_view, so it is looked up there rather than in
        // the activity.
        assertEquals(1, methods.getAdapter().getCount());
        Booking.pick(host, home.findViewById(R.id.payment_type_view), home.getString(R.string.cash));
        assertTrue(shown(R.id.completed_courier_view).contains("Oasis Couriers"));

        Booking.fab(host, home, R.string.c_cash_on_delivery);
        View cash = home.findViewById(R.id.cash_view);
        ((EditText) cash.findViewById(R.id.et_cash)).setText("150");
        // With only the amount entered the done button stays hidden; it appears once the
        // cash-on-delivery terms box is checked.
        assertEquals(View.GONE, cash.findViewById(R.id.fab_done).getVisibility());
        // The terms link opens its own activity; finishing it and waiting for home puts home back
        // on top before the checkbox is set.
        host.click(cash.findViewById(R.id.linkImage));
        host.waitFor(TermsAndConditionsActivity.class).finish();
        host.waitFor(HomeActivity.class);
        ((CheckBox) cash.findViewById(R.id.chbCodTerms)).setChecked(true);
        host.click(cash.findViewById(R.id.fab_done));
        // The amount typed, 150, must come back in the completed cash summary.
        assertTrue(shown(R.id.completed_cash_view), shown(R.id.completed_cash_view).contains("150"));

        Booking.fab(host, home, R.string.tell_us_when);
        slotTomorrow(R.id.ll_pickup_time, "Morning");
        slotTomorrow(R.id.ll_dropoff_time, "Evening");
        // Both slots must be chosen before done saves the time-slot step into its completed view.
        host.click(home.findViewById(R.id.timeslot_view).findViewById(R.id.fab_done));
        String slots = shown(R.id.completed_timeslot_view);
        assertTrue(slots, slots.contains("Morning") && slots.contains("Evening"));
    }

    @Test
    public void withNoCourierOnTheRouteThePackageItselfStandsInAsTheCourier() {
        // Ruwais is some 280 km from Dubai, beyond the reach of the only urgent courier.
        parcelReady(new double[] {24.1103, 52.7306});
        // Only the package is picked here; the courier step is passed over because no courier
        // serves the route.
        Booking.pick(host, home.findViewById(R.id.package_view), "Urgent");
        assertTrue(shown(R.id.completed_courier_view).contains(home.getString(R.string.no_courier)));
        // With no courier chosen, the payment step still offers cash.
        assertTrue(shown(R.id.payment_type_view).contains(home.getString(R.string.cash)));
    }
}
