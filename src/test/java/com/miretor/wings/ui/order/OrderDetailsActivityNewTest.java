/*
 * Checks the order details screen opened from My orders: its three tabs as the order status moves,
 * the history list, cancelling, and moving the pickup and drop-off slots. details fills the host
 * and home fields and opens the first row of a tab, while page and text read the pages of the
 * details pager. Status changes made on the backend reach the screen only after tenSeconds
 * advances the main looper and runs the host. pickTomorrow drives the slot dialog and returns the
 * slot it picked, so the test can compare it with what the backend stored.
 */
package com.miretor.wings.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.AppTest;
import com.miretor.wings.data.TimeSlot;
import com.miretor.wings.host.Host;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.order.details.OpenOrderMapNewFragment;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;
import com.miretor.wings.ui.order.details.OrderHistoryActivityNew;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs: an order's details and history, cancelling it, moving its pickup or drop-off slot. */
public class OrderDetailsActivityNewTest extends AppTest {

    /**
     * Both fields are set by details, which each test calls before using them.
     */
    private Host host;
    private HomeActivity home;

    /** Signed in, My orders open, the first row of the tab tapped: its details. */
    private OrderDetailsActivityNew details(int tab) {
        host = start();
        signIn(host, EMAIL, PASSWORD);
        home = host.waitFor(HomeActivity.class);
        ViewPager pager = MyOrdersTest.openMyOrders(host, home);
        ListView list = ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView().findViewById(android.R.id.list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return host.waitFor(OrderDetailsActivityNew.class);
    }

    private static Fragment page(OrderDetailsActivityNew details, int tab) {
        ViewPager pager = details.findViewById(R.id.completed_order_view_pager);
        return (Fragment) pager.getAdapter().instantiateItem(pager, tab);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Ten seconds pass: the details reload. */
    private void tenSeconds() {
        // Moves the main looper's clock ten seconds ahead so the delayed reload fires, then lets
        // the work it starts finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        host.run();
    }

    @Test
    public void theTabsFollowTheOrderAsItsStatusMovesAndTheHistoryListsItOldestFirst() {
        long id = backend.placeOrder(EMAIL, "cash");
        // A new order shows the sender, the unassigned status, cash on page 1 and the map fragment
        // on page 2, with the cancel button visible.
        OrderDetailsActivityNew details = details(0);
        View info = page(details, 0).getView();
        assertEquals("Ann Lee", text(info, R.id.senderName));
        assertEquals(details.getString(R.string.order_status_unassigned), text(info, R.id.orderStatusNameId));
        assertEquals(details.getString(R.string.cash), text(page(details, 1).getView(), R.id.cashStatus));
        assertTrue(page(details, 2) instanceof OpenOrderMapNewFragment);
        assertEquals(View.VISIBLE, details.findViewById(R.id.btnCancel).getVisibility());

        // Assigning the driver and then marking the order picked up gives the history three
        // entries.
        backend.assignDriver(id, "Sam Hill", "971500000055", 25.2, 55.27);
        backend.setOrderStatus(id, "picked_up");
        tenSeconds();
        info = page(details, 0).getView();
        assertEquals(String.format(details.getString(R.string.order_status_text_picked_up), "Sam Hill"),
                text(info, R.id.orderStatusNameId));
        assertEquals("Sam Hill", text(info, R.id.driverName));
        // After the pickup the cancel button is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.btnCancel).getVisibility());
        // The title bar names the driver, with the call button beside.
        assertEquals(details.getString(R.string.driver_title, "Sam Hill"), text(details.getWindow().getDecorView(), R.id.tvCustomerName));
        assertEquals(View.VISIBLE, details.findViewById(R.id.tvCustomerName).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.driverPhoneCall).getVisibility());

        host.click(info.findViewById(R.id.orderStatusNameId));
        OrderHistoryActivityNew history = host.waitFor(OrderHistoryActivityNew.class);
        ListView rows = history.findViewById(R.id.order_history_list);
        // The history holds three rows in order, oldest first: unassigned, accepted, picked up.
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals(details.getString(R.string.order_status_unassigned), text(rows.getAdapter().getView(0, null, rows), R.id.status_text));
        assertEquals(details.getString(R.string.order_status_accepted), text(rows.getAdapter().getView(1, null, rows), R.id.status_text));
        assertEquals(details.getString(R.string.order_status_picked_up), text(rows.getAdapter().getView(2, null, rows), R.id.status_text));
    }

    @Test
    public void theSenderCancelsAnOrderNotYetPickedUpAndReturnsHomeToRefreshedLists() {
        long id = backend.placeOrder(EMAIL, "cash");
        OrderDetailsActivityNew details = details(0);
        // The home activity from sign-in is where the cancel returns, and its pager should show
        // the refreshed status.
        HomeActivity lists = home;
        host.click(details.findViewById(R.id.btnCancel));
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(details.getString(R.string.msg_cancel), confirm.getContentView().getText().toString());
        host.click(confirm.getActionButton(DialogAction.POSITIVE));

        // Confirming cancels the order on the backend and closes the details screen.
        assertEquals("cancelled", backend.order(id).optString("status"));
        assertTrue(host.top() instanceof HomeActivity);
        ViewPager pager = lists.findViewById(R.id.fragment_home_view_pager);
        assertEquals("cancelled", MyOrdersTest.rows(pager, 0).get(0).getOrderStatus().getValue());
    }

    @Test
    public void onlyTheSenderMayCancelAndOnlyBeforeThePickup() {
        // Bob sends an order to the signed-in customer, so the received tab has a row to open.
        backend.addCustomer(MyOrdersTest.BOB, "secret2", "Bob", "Ray", "971500000077");
        backend.placeOrderTo(MyOrdersTest.BOB, EMAIL, "cash");
        long id = backend.placeOrder(EMAIL, "cash");
        OrderDetailsActivityNew received = details(1);
        // On a received order the cancel button is hidden.
        assertEquals(View.GONE, received.findViewById(R.id.btnCancel).getVisibility());

        // The courier picks the order up while its details still offer the cancel.
        received.finish();
        host.run();
        ViewPager pager = home.findViewById(R.id.fragment_home_view_pager);
        ListView list = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(android.R.id.list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        OrderDetailsActivityNew details = host.waitFor(OrderDetailsActivityNew.class);
        // The status changes only on the backend, with no reload, so the button still shows; the
        // backend refuses the cancel, the status stays picked_up and a toast reports why.
        backend.setOrderStatus(id, "picked_up");
        host.click(details.findViewById(R.id.btnCancel));
        host.click(((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE));
        assertEquals("picked_up", backend.order(id).optString("status"));
        assertTrue(ShadowToast.showedToast("Order " + backend.order(id).optString("order_number")
                + " is picked_up and can no longer be cancelled"));
    }

    /** Opens the slot dialog from this icon, moves to tomorrow and picks the slot at this row. */
    private TimeSlot pickTomorrow(View icon, int row) {
        host.click(icon);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        host.click(dialog.findViewById(R.id.nextButton));
        ListView slots = (ListView) dialog.findViewById(R.id.listView);
        TimeSlot slot = (TimeSlot) slots.getAdapter().getItem(row);
        // The row index is passed as both position and id.
        slots.performItemClick(slots.getAdapter().getView(row, null, slots), row, row);
        host.run();
        return slot;
    }

    @Test
    public void thePickupSlotMovesBeforeThePickupAndTheDropOffSlotAfterIt() {
        long id = backend.placeOrder(EMAIL, "cash");
        OrderDetailsActivityNew details = details(0);
        View info = page(details, 0).getView();
        // Before the pickup only the pickup slot can be changed.
        assertEquals(View.GONE, info.findViewById(R.id.changePlacedTime).getVisibility());
        // Row 0 on tomorrow's list is the morning slot; row 2, used later, is the evening slot.
        TimeSlot morning = pickTomorrow(info.findViewById(R.id.changePickUpTime), 0);
        JSONObject order = backend.order(id);
        assertEquals(morning.getTimeslot_availability_id().intValue(), order.optInt("pickup_timeslot_availability_id"));
        assertTrue(text(info, R.id.pickUpTimeData).endsWith("Morning(09:00-12:00)"));

        backend.setOrderStatus(id, "picked_up");
        tenSeconds();
        info = page(details, 0).getView();
        // After the pickup the pickup icon is hidden and the drop-off icon can be used.
        assertEquals(View.GONE, info.findViewById(R.id.changePickUpTime).getVisibility());
        host.click(info.findViewById(R.id.changePlacedTime));
        // The drop-off dialog shows the recipient's address.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("1, Main street, Abu Dhabi", text(dialog.getCustomView(), R.id.addressText));
        // The dialog is dismissed so that pickTomorrow can open a new one from the same icon.
        dialog.dismiss();
        TimeSlot evening = pickTomorrow(info.findViewById(R.id.changePlacedTime), 2);
        order = backend.order(id);
        assertEquals(evening.getTimeslot_availability_id().intValue(), order.optInt("drop_off_timeslot_availability_id"));
        // The stored drop-off availability id matches the chosen slot, and the shown time ends
        // with its evening range.
        assertTrue(text(info, R.id.dropOffTimeData).endsWith("Evening(16:00-20:00)"));
    }
}
