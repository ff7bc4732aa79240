/*
 * Feeds order links to the running app through `host.deliver` and checks where each one lands: a
 * reschedule action opens the slot dialog and saves the chosen slot, a tracking link signs the
 * recipient in, a recipient source link opens registration, and an order the user may not see asks
 * them to sign out. orderToOmar places an order on the backend and keeps its id and public id, and
 * the public id goes into the link path. Paths under /wdl/ and /l/ are handled differently when
 * the order is unknown.
 */
package com.miretor.wings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.AppTest;
import com.miretor.wings.accounts.LoginActivity;
import com.miretor.wings.accounts.LoginRecipientActivity;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.host.Host;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.miretor.wings.ui.order.details.OrderHistoryActivityNew;
import com.miretor.wings.utility.PreferenceUtils;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job: a link to an order (as the courier's messages carry it) opens it and does its action. */
public class DeepLinkTest extends AppTest {

    /**
     * Set by orderToOmar: the backend's numeric id for assertions and the public id that links
     * carry.
     */
    private long orderId;
    private String publicId;

    /** Ann's booked order to Omar Said (phone 971500000099). */
    private void orderToOmar() throws JSONException {
        // Places a cash order for the signed-in customer's account.
        orderId = backend.placeOrder(EMAIL, "cash");
        publicId = backend.order(orderId).getString("public_id");
    }

    /** A tapped link, as Android hands it to the app that declares it. */
    private static Intent link(String path) {
        // A view intent in the browsable category on a fixed host with `path` appended.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://shipping.example" + path))
                .addCategory(Intent.CATEGORY_BROWSABLE);
    }

    @Test
    public void theSenderReschedulesTheDropOffFromTheOrderLink() throws JSONException {
        reschedule("reschedule_drop_off", "drop_off_timeslot_availability_id");
    }

    @Test
    public void theSenderReschedulesThePickUpFromTheOrderLink() throws JSONException {
        reschedule("reschedule_pick_up", "pickup_timeslot_availability_id");
    }

    /** The link's action opens the slot dialog; the first slot chosen is stored in the order's field. */
    private void reschedule(String action, String field) throws JSONException {
        orderToOmar();
        Host host = start();
        signIn(host, EMAIL, PASSWORD);
        host.waitFor(HomeActivity.class);
        // The params value is URL-encoded, %3D being '=', so it reads action=<action>.
        host.deliver(link("/wdl/" + publicId + "?params=action%3D" + action));
        host.waitFor(RescheduleUpdateInfoActivityNew.class);

        Dialog slots = ShadowDialog.getLatestDialog();
        host.click(slots.findViewById(R.id.nextButton));
        ListView list = slots.findViewById(R.id.listView);
        // The first slot is kept before the click so its availability id can be compared with what
        // the backend stored.
        TimeSlot morning = (TimeSlot) list.getItemAtPosition(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.run();
        OrderDetailsActivityNew details = host.waitFor(OrderDetailsActivityNew.class);
        // After the slot is saved, the order's details screen opens for the same order.
        assertEquals(orderId, details.getIntent().getLongExtra("order_id", -1));
        // The chosen slot's availability id must land in `field` of the backend's order.
        assertEquals((long) morning.getTimeslot_availability_id(),
                backend.order(orderId).getLong(field));
    }

    @Test
    public void aRecipientWithAnAccountSignsInAndTracksTheShipment() throws JSONException {
        // A customer account whose phone matches the order's recipient.
        backend.addCustomer("omar@example.com", "omarpass", "Omar", "Said", "971500000099");
        orderToOmar();
        Host host = start();
        // No one is signed in, so the link arrives over the login screen.
        host.waitFor(LoginActivity.class);
        host.deliver(link("/l/" + publicId + "?params=action%3Dtrack_shipment"));
        // The recipient login screen comes prefilled with the matching account's email.
        LoginRecipientActivity login = host.waitFor(LoginRecipientActivity.class);
        assertEquals("omar@example.com", ((EditText) login.findViewById(R.id.et_login)).getText().toString());

        ((EditText) login.findViewById(R.id.et_password)).setText("omarpass");
        host.click(login.findViewById(R.id.btnLogin));
        OrderHistoryActivityNew history = host.waitFor(OrderHistoryActivityNew.class);
        assertEquals(orderId, (long) ((OrderNew) history.getIntent().getSerializableExtra("order")).getId());
    }

    @Test
    public void aNewRecipientRegistersAndSeesTheOrder() throws JSONException {
        orderToOmar();
        // The backend knows the recipient for this public id but has no account for them, so the
        // link leads to registration.
        backend.addRecipientOrder(publicId, "omar@example.com", "Omar", "Said", "971500000099");
        Host host = start();
        host.waitFor(LoginActivity.class);
        host.deliver(link("/l/" + publicId + "?params=source%3DRECIPIENT"));
        RecipientRegistrationActivity form = host.waitFor(RecipientRegistrationActivity.class);
        ((EditText) form.findViewById(R.id.et_password)).setText("omarpass");
        ((EditText) form.findViewById(R.id.et_confirm_password)).setText("omarpass");
        host.click(form.findViewById(R.id.btn_register));

        OrderDetailsActivityNew details = host.waitFor(OrderDetailsActivityNew.class);
        assertEquals(orderId, details.getIntent().getLongExtra("order_id", -1));
        // Exactly one log line marks the details screen as opened, so registration opens it only
        // once.
        assertEquals(1, host.log().stream().filter(l -> l.startsWith("== OrderDetailsActivityNew")).count());
        // Registering adds the new account to the device's account manager.
        assertEquals("omar@example.com",
                AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType("com.awsal.customer")[0].name);
    }

    @Test
    public void aLinkToAnUnknownOrderIsRefused() {
        Host host = start();
        host.waitFor(LoginActivity.class);
        // An unknown order under /wdl/ shows a toast and leaves the login screen on top.
        host.deliver(link("/wdl/nope?params=action%3Dtrack_shipment"));
        assertEquals("No order nope", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof LoginActivity);
        // No recipient to validate: the link leads home.
        host.deliver(link("/l/nope?params=action%3Dtrack_shipment"));
        assertTrue(host.top() instanceof HomeActivity);
    }

    @Test
    public void anOrderTheCustomerMayNotSeeOffersToSignOutAndKeepsItForLater() throws JSONException {
        // An order belonging to another customer, so the signed-in user may not see it.
        backend.addCustomer("bob@example.com", "bobpass1", "Bob", "Day", "966500000002");
        long id = backend.placeOrder("bob@example.com", "cash");
        Host host = start();
        signIn(host, EMAIL, PASSWORD);
        host.waitFor(HomeActivity.class);
        host.deliver(link("/wdl/" + backend.order(id).getString("public_id") + "?params=source%3DSENDER"));

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Accepting the dialog signs out; a country must then be chosen before the login screen
        // shows.
        host.click(dialog.getActionButton(DialogAction.POSITIVE));
        chooseCountry(host, 0);
        host.waitFor(LoginActivity.class);
        // The order id is kept in the preferences for after sign-in, and no account remains.
        assertEquals(id, (long) PreferenceUtils.getOrderId());
        assertEquals(0, AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType("com.awsal.customer").length);
    }
}
