/*
 * Places orders between two customers and checks the My orders screen: the sent tab at position 0,
 * the received tab at position 1, paging, the search dialog, and opening a row's details. The
 * helpers rows and openMyOrders are package-level so that OrderDetailsActivityNewTest can reuse
 * them. rows reaches the fragment of a tab through the pager adapter and keeps only the order
 * entries of its list.
 */
package com.miretor.wings.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.AppTest;
import com.miretor.wings.data.OrderListItem;
import com.miretor.wings.host.Host;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.order.details.OrderDetailsActivityNew;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job: my orders, sent and received, paged and searched; a tap opens the order. */
public class MyOrdersTest extends AppTest {

    /**
     * The second customer's email, which OrderDetailsActivityNewTest also uses when it registers
     * the same account.
     */
    static final String BOB = "bob@example.com";

    /** The rows (orders) the list of this tab shows. */
    static List<OrderListItem> rows(ViewPager pager, int tab) {
        // The pager adapter supplies the fragment for the tab, and that fragment's list view holds
        // the rows.
        ListView list = ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView().findViewById(android.R.id.list);
        List<OrderListItem> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only OrderListItem entries are collected, so any other adapter item, such as a
            // loading row, is skipped.
            if (list.getAdapter().getItem(i) instanceof OrderListItem) rows.add((OrderListItem) list.getAdapter().getItem(i));
        }
        return rows;
    }

    static ViewPager openMyOrders(Host host, HomeActivity home) {
        // The drawer entry replaces home's content with the pager of order tabs, which is then
        // looked up on home.
        openDrawerEntry(host, home, R.string.my_orders);
        return home.findViewById(R.id.fragment_home_view_pager);
    }

    @Test
    public void sentAndReceivedTabsArePagedSearchedAndOpenTheTappedOrder() {
        backend.addCustomer(BOB, "secret2", "Bob", "Ray", "971500000077");
        long toBob = backend.placeOrderTo(EMAIL, BOB, "cash");
        // The order to Bob comes first, followed by ten more, which makes eleven sent orders
        // spread over two pages of ten.
        for (int i = 0; i < 10; i++) backend.placeOrder(EMAIL, "cash");
        long fromBob = backend.placeOrderTo(BOB, EMAIL, "cash");
        Host host = start();
        signIn(host, EMAIL, PASSWORD);
        HomeActivity home = host.waitFor(HomeActivity.class);
        ViewPager pager = openMyOrders(host, home);

        // Pages of 10: the list loads the next page as its end comes into view.
        assertEquals(11, rows(pager, 0).size());
        // The order to Bob was placed first and appears last, at index 10, so the list shows newer
        // orders first.
        assertEquals(toBob, rows(pager, 0).get(10).getId().longValue());
        assertEquals(1, rows(pager, 1).size());
        // The received tab names the sender by first and last name.
        assertEquals("Bob Ray", rows(pager, 1).get(0).getSenderName());

        Toolbar toolbar = home.findViewById(R.id.screen_default_toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.newSearch).isVisible());
        // Search opens a dialog, and the "bob" filter takes effect only when its positive button
        // is pressed.
        toolbar.getMenu().performIdentifierAction(R.id.newSearch, 0);
        MaterialDialog search = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) search.getCustomView().findViewById(R.id.etFilter)).setText("bob");
        host.click(search.getActionButton(DialogAction.POSITIVE));
        // After filtering, the sent tab holds only the order to Bob and the received tab leads
        // with the order from Bob.
        assertEquals(toBob, rows(pager, 0).get(0).getId().longValue());
        assertEquals(1, rows(pager, 0).size());
        assertEquals(fromBob, rows(pager, 1).get(0).getId().longValue());

        ListView received = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView().findViewById(android.R.id.list);
        // The row view is built from the adapter, so the click and the number check work without a
        // laid-out screen.
        View row = received.getAdapter().getView(0, null, received);
        assertEquals(backend.order(fromBob).optString("order_number"), ((TextView) row.findViewById(R.id.tvOrderNumber)).getText().toString());
        received.performItemClick(row, 0, 0);
        OrderDetailsActivityNew details = host.waitFor(OrderDetailsActivityNew.class);
        // The details title formats the order number into the order title string.
        assertEquals(home.getString(R.string.order_title, backend.order(fromBob).optString("order_number")),
                ((TextView) details.findViewById(R.id.tvTitle)).getText().toString());
    }
}
