/*
 * Tests push handling by feeding messages to the app's Firebase service through Pushes, then
 * reading the notifications posted and the intents they hold. An action push must report its log
 * as received, turn each comma-separated action into a button, and open order history when one is
 * tapped. Other push types must map to their target screens by notification id. A token Firebase
 * issues before sign-in must be registered for the customer once signed in.
 */
package com.miretor.wings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.widget.TextView;

import com.awsal.customer.R;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.host.Host;
import com.miretor.wings.ui.ActionPushActivityNew;
import com.miretor.wings.ui.AssignDriverActivity;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.order.OrderSuccessActivityNew;
import com.miretor.wings.ui.order.details.OrderHistoryActivityNew;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job: push messages, as Firebase hands them to MyGcmListenerService while the app runs. */
public class PushTest extends AppTest {

    private Host host;

    @Test
    public void anActionPushIsMarkedReceivedAndItsActionsOpenTheActionScreen() {
        long order = backend.placeOrder(EMAIL, "cash");
        long log = backend.addPushLog(EMAIL, order);
        host = Pushes.signedIn(this);
        // Pushes also sends the actions as their titles, with ~ in place of commas, and returns
        // the notification posted under id 1.
        Notification shown = Pushes.actionPush(host, order, backend.order(order).optString("order_number"), log,
                "order_details,track_shipment");
        assertEquals("received", backend.pushLogStatus(log));
        // Two actions in the string give two buttons, in the same order.
        assertEquals(2, shown.actions.length);
        assertEquals("track_shipment", shown.actions[1].title.toString());
        // The shadow's saved intent shows what the button would launch without sending it. Only
        // the chosen action is passed on, not the whole list.
        Intent action = shadowOf(shown.actions[1].actionIntent).getSavedIntent();
        assertEquals(ActionPushActivityNew.class.getName(), action.getComponent().getClassName());
        assertEquals("track_shipment", action.getStringExtra("actions"));

        // The action screen is expected to go on to order history, carrying the order as a
        // serializable extra.
        host.tap(shown.actions[1].actionIntent);
        OrderHistoryActivityNew history = host.waitFor(OrderHistoryActivityNew.class);
        assertEquals(order, ((OrderNew) history.getIntent().getSerializableExtra("order")).getId().longValue());
    }

    @Test
    public void otherPushesOpenTheScreenOfTheirKindAndOnesWithoutATypeNone() {
        host = Pushes.signedIn(this);
        // The order id serves as the notification id: this push is posted under 7.
        Pushes.deliver(host, "message", "Confirm it", "title", "New order", "type", "awaiting_confirmation", "order_id", "7");
        long order = backend.placeOrder(EMAIL, "cash");
        backend.assignDriver(order, "Sam Driver", "971500000055", 25.2, 55.27);
        // Both driver pushes carry the same order id, so they share one notification id. The
        // checks below see the later driver_assigned one.
        Pushes.deliver(host, "message", "Driver chosen", "type", "driver_chosen", "order_id", "" + order);
        Pushes.deliver(host, "message", "A driver is coming", "type", "driver_assigned", "order_id", "" + order);
        // Both promotions, one without an order_id and one with an empty one, are expected under
        // id 0, which opens home.
        Pushes.deliver(host, "message", "20% off today", "type", "promotion");
        // A push without a type posts nothing, so id 9 stays empty.
        Pushes.deliver(host, "message", "No type", "order_id", "9");
        Pushes.deliver(host, "message", "No order", "type", "promotion", "order_id", "");

        assertEquals(OrderSuccessActivityNew.class.getName(), target(Pushes.notification(7)).getComponent().getClassName());
        assertEquals(7L, target(Pushes.notification(7)).getLongExtra("order_id", 0));
        assertEquals(AssignDriverActivity.class.getName(), target(Pushes.notification((int) order)).getComponent().getClassName());
        assertEquals("driver_assigned", target(Pushes.notification((int) order)).getStringExtra("push_type"));
        assertEquals(HomeActivity.class.getName(), target(Pushes.notification(0)).getComponent().getClassName());
        assertNull(Pushes.notification(9));

        host.tap(Pushes.notification((int) order).contentIntent);
        AssignDriverActivity driver = host.waitFor(AssignDriverActivity.class);
        assertEquals("Sam Driver", ((TextView) driver.findViewById(R.id.tvName)).getText().toString());
        host.click(driver.findViewById(R.id.btnCall));
        // The call leaves the app as a tel: intent, which the host records instead of starting.
        // The last one recorded is the call.
        assertEquals("tel:971500000055", host.outsideIntents().get(host.outsideIntents().size() - 1).getDataString());
    }

    @Test
    public void theTokenFirebaseGaveBeforeSignInIsRegisteredForTheCustomer() throws JSONException {
        host = start();
        // The token arrives while nobody is signed in, on a freshly created service instance.
        Robolectric.buildService(MyGcmListenerService.class).create().get().onNewToken("fcm-token-1");
        signIn(host, EMAIL, PASSWORD);
        host.waitFor(HomeActivity.class);
        // Device registration runs after sign-in. Up to 20 run rounds wait for the backend to list
        // a device before index 0 is read.
        for (int i = 0; i < 20 && backend.devices(EMAIL).isEmpty(); i++) host.run();
        JSONObject device = backend.devices(EMAIL).get(0);
        assertEquals("fcm-token-1", device.getString("reg_id"));
        assertEquals("CUSTOMER_ANDROID", device.getString("device_type"));
        assertEquals("awsal-customer", device.getString("project_id"));
    }

    private static Intent target(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }
}
