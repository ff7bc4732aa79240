/*
 * Seeds three cash-on-delivery orders for the signed-in customer, then checks the transactions
 * screen. It checks the count on each status tab, and the rows and totals of two tabs. The backend
 * derives each order's status from where its cash is. "recipient" counts as to be collected,
 * "courier" as collected, "company" as withdrawable and "merchant" as withdrawn, in that tab
 * order.
 */
package com.miretor.wings.ui.order;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.awsal.customer.R;
import com.google.android.material.tabs.TabLayout;
import com.miretor.wings.AppTest;
import com.miretor.wings.host.Host;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.utility.ApiUtils;

import org.junit.Test;

/** Job: the cash-on-delivery transactions. */
public class TransactionsFragmentTest extends AppTest {

    /**
     * Reads a TextView's text under root; it fails with a ClassCastException if the id is not a
     * TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void countsPerStatusThenEachTabListsItsOrdersWithTotals() {
        long customer = backend.customer(EMAIL).optLong("customer_id");
        backend.addCodOrder(customer, "A-1", "Bob", "out_for_delivery", 100, 15, "recipient");
        backend.addCodOrder(customer, "A-2", "Cy", "accepted", 50.5, 10, "recipient");
        backend.addCodOrder(customer, "A-3", "Di", "completed", 200, 20, "company");
        Host host = start();
        signIn(host, EMAIL, PASSWORD);
        HomeActivity home = host.waitFor(HomeActivity.class);

        openDrawerEntry(host, home, R.string.transactions);
        View screen = home.getSupportFragmentManager().findFragmentById(R.id.screen_default_container).getView();
        TabLayout tabs = screen.findViewById(R.id.transactions_tab_strip);
        // A-1 and A-2 have their cash with the recipient, giving 2 on tab 0. A-3's cash is with
        // the company, giving 1 on tab 2. No order sits in tabs 1 or 3.
        String[] counts = {"2", "0", "1", "0"};
        for (int i = 0; i < 4; i++) {
            assertEquals(counts[i], text(tabs.getTabAt(i).getCustomView(), R.id.cash_amount));
        }

        ViewPager pager = screen.findViewById(R.id.transactions_view_pager);
        View pending = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        ListView rows = pending.findViewById(R.id.transactions_list);
        assertEquals(2, rows.getAdapter().getCount());
        // Tab 0 totals: cod 100 + 50.5 = 150.5, delivery charges 15 + 10 = 25.
        assertEquals(ApiUtils.formatAmount(150.5), text(pending, R.id.total_amount));
        assertEquals(ApiUtils.formatAmount(25), text(pending, R.id.total_charge));
        assertEquals("AED", text(pending, R.id.currencyId));

        tabs.getTabAt(2).select();
        // Lets the selected tab's request answer before its page is read.
        host.run();
        View withdrawable = ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView();
        View row = ((ListView) withdrawable.findViewById(R.id.transactions_list)).getAdapter().getView(0, null, null);
        // A-3 is the only withdrawable order, so it is row 0.
        assertEquals("A-3", text(row, R.id.order_id));
        assertEquals("Di", text(row, R.id.recipient_name));
        assertEquals(ApiUtils.formatAmount(200), text(withdrawable, R.id.total_amount));
        assertEquals(ApiUtils.formatAmount(20), text(withdrawable, R.id.total_charge));
    }
}
