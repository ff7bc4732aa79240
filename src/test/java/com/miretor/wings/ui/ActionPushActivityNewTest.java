/*
 * Each test builds a cash order on the backend and may move it to a given state. Through tap, it
 * logs a push for the order, signs in, shows an action push with a comma-separated list of
 * actions, and taps the first one. The fields keep the host, order id, order number and shown
 * notification, so tests can tap further actions or read the order back. The tests follow where
 * each action leads: dialling the driver, a toast when there is none, the drop-off address form,
 * the reschedule slot dialog across a recreation, the rating dialog, and the tracking, details and
 * new-order screens.
 */
package com.miretor.wings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.awsal.customer.R;
import com.miretor.wings.AppTest;
import com.miretor.wings.Pushes;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.host.Host;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.miretor.wings.ui.search.PlaceListNewSDKActivity;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job: the action screen a push's action opens (ActionPushActivityNew). */
public class ActionPushActivityNewTest extends AppTest {

    /**
     * All four fields are set by tap and stay null or zero until it runs.
     */
    private Host host;
    private long order;
    private String number;
    /**
     * The last test taps actions[1] and actions[2] as the second and third entries of the actions
     * string.
     */
    private Notification shown;

    /**
     * A booked order (with a driver on the way, delivered, or in another status, as the state says), the app signed
     * in, and a push about it with these actions; the user taps the first.
     */
    private long tap(String actions, String state) {
        // The order is placed first, because the number, the state change and the push log all
        // need its id.
        order = backend.placeOrder(EMAIL, "cash");
        number = backend.order(order).optString("order_number");
        // "driver" assigns a driver with phone 971500000055, "delivered" delivers the order, any
        // other non-null state is set as the raw status, and null leaves it as placed.
        if ("driver".equals(state)) backend.assignDriver(order, "Sam Driver", "971500000055", 25.2, 55.27);
        else if ("delivered".equals(state)) backend.deliver(order, "Omar Said");
        else if (state != null) backend.setOrderStatus(order, state);
        // The log id is returned so a test can check what the tap did to this push's log entry.
        long log = backend.addPushLog(EMAIL, order);
        host = Pushes.signedIn(this);
        shown = Pushes.actionPush(host, order, number, log, actions);
        // Only the first action is tapped here; later ones are tapped by the test through shown.
        host.tap(shown.actions[0].actionIntent);
        return log;
    }

    @Test
    public void thePushIsMarkedViewedAndCallTheDriverDialsTheOrdersDriver() {
        long log = tap("call_the_driver", "driver");
        // The tap alone moves the log entry to viewed.
        assertEquals("viewed", backend.pushLogStatus(log));
        // The dial intent is the last one sent, so it is read from the end of the list.
        Intent dial = host.outsideIntents().get(host.outsideIntents().size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number is the phone passed to assignDriver in tap, unchanged.
        assertEquals("tel:971500000055", dial.getDataString());
        // After dialling, the app is left on home.
        assertTrue(host.top() instanceof HomeActivity);
    }

    @Test
    public void withoutADriverCallTheDriverOnlySaysSo() {
        tap("call_the_driver", null);
        // With a null state no driver exists, so no intent goes out and only the toast appears.
        assertEquals(0, host.outsideIntents().size());
        assertEquals("Driver/Supplier phone number haven't yet", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof HomeActivity);
    }

    @Test
    public void aNewDropOffAddressIsStoredAndConfirmed() {
        tap("change_drop_off_address", null);
        PlaceListNewSDKActivity form = host.waitFor(PlaceListNewSDKActivity.class);
        // Fills Sharjah, Al Majaz, Villa 3, apartment 2, without saving to the address book.
        Booking.address(host, form, "Sharjah", "Al Majaz", "Villa 3", "2", false);
        host.click(form.findViewById(R.id.btn_done));
        LocationSuccessChangeActivity done = host.waitFor(LocationSuccessChangeActivity.class);
        // The new address is read back from the order's recipient_data on the backend.
        JSONObject recipient = backend.order(order).optJSONObject("recipient_data");
        assertEquals("Sharjah", recipient.optJSONObject("city").optString("name"));
        assertEquals("Villa 3", recipient.optString("building"));

        host.click(done.findViewById(R.id.btnDetails));
        OrderDetailsActivityNew details = host.waitFor(OrderDetailsActivityNew.class);
        // This screen receives the whole OrderNew as a serializable extra, whereas the routes
        // below pass order_id.
        assertEquals(order, ((OrderNew) details.getIntent().getSerializableExtra("order")).getId().longValue());
    }

    @Test
    public void aRescheduledDropOffTakesTheChosenSlot() {
        tap("reschedule_drop_off", "picked_up");
        // The order is first set to picked_up; the slot dialog is found by its nextButton.
        host.waitForDialog(R.id.nextButton);
        // The device turns: the screen and its slot dialog are rebuilt from their saved state.
        host.recreate();
        // The dialog is looked up again, because recreate rebuilds it.
        Dialog slots = host.waitForDialog(R.id.nextButton);
        host.click(slots.findViewById(R.id.nextButton));
        ListView list = slots.findViewById(R.id.listView);
        // Picks the first row of the slot list.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        OrderDetailsActivityNew details = host.waitFor(OrderDetailsActivityNew.class);
        assertEquals(order, details.getIntent().getLongExtra("order_id", -1));
        // The expected id is tomorrow's ISO date without dashes, times 10, plus 1; eight digits D
        // become D followed by 1, about 2×10^8, which fits in an int.
        String tomorrow = LocalDate.now().plusDays(1).toString().replace("-", "");
        assertEquals(Integer.parseInt(tomorrow) * 10 + 1, backend.order(order).optInt("drop_off_timeslot_availability_id"));
    }

    @Test
    public void aRatingIsStoredWithItsNote() {
        tap("rate_score", "delivered");
        Dialog feedback = host.waitForDialog(R.id.feedbackSend);
        // image5 is the tap that must give the score of 5 checked below.
        host.click(feedback.findViewById(R.id.image5));
        ((EditText) feedback.findViewById(R.id.commentText)).setText("Quick and careful");
        host.click(feedback.findViewById(R.id.feedbackSend));
        assertEquals(5, backend.feedback(order).optInt("score"));
        assertEquals("Quick and careful", backend.feedback(order).optString("note"));
        // After sending, the app is back at home.
        assertTrue(host.top() instanceof HomeActivity);
    }

    @Test
    public void theTrackingAndNewOrderActionsOpenTheirScreens() {
        tap("track_on_map,order_details,new_order", null);
        OrderDetailsActivityNew map = host.waitFor(OrderDetailsActivityNew.class);
        assertEquals(order, map.getIntent().getLongExtra("order_id", -1));
        // page_tab is 2 for the tracking action and 0 for order details, as checked below.
        assertEquals(2, map.getIntent().getIntExtra("page_tab", 0));
        assertNull(Pushes.notification(1));

        host.tap(shown.actions[1].actionIntent);
        OrderDetailsActivityNew details = host.waitFor(OrderDetailsActivityNew.class);
        // A second details screen must open, not the tracking one reused.
        assertTrue(details != map);
        assertEquals(order, details.getIntent().getLongExtra("order_id", -1));
        assertEquals(0, details.getIntent().getIntExtra("page_tab", 0));

        // Log lines from before this tap are skipped, so only what the new-order action produced
        // is searched.
        int seen = host.log().size();
        host.tap(shown.actions[2].actionIntent);
        host.waitFor(HomeActivity.class);
        // The action screen shows itself first when the order comes back slowly.
        assertTrue(host.log().subList(seen, host.log().size()).stream().anyMatch(l -> l.startsWith("== WelcomeActivity")));
    }
}
