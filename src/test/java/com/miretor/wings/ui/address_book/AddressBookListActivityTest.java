/*
 * Fills the backend address book with twelve contacts for the signed-in customer and opens it from
 * home. It then checks that paging loads all twelve, that a search narrows the list, and that the
 * tapped entry becomes the pickup address. Footer rows are subtracted wherever rows are counted,
 * so the loading row never counts as a contact.
 */
package com.miretor.wings.ui.address_book;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.awsal.customer.R;
import com.miretor.wings.AppTest;
import com.miretor.wings.host.Host;
import com.miretor.wings.ui.HomeActivity;

import org.junit.Test;

/** Job: the pickup from the address book, a paged list searched by name. */
public class AddressBookListActivityTest extends AppTest {

    @Test
    public void pagesOfTheAddressBookAreSearchedAndTheTappedEntryBecomesThePickup() {
        for (int i = 1; i <= 12; i++) {
            // The phone number ends in i % 10, so contacts 10, 11 and 12 repeat the final digits
            // 0, 1 and 2.
            backend.addAddressBookEntry(EMAIL, "Contact " + i, "+97150000000" + (i % 10), "Dubai", "Deira", "Tower " + i);
        }
        Host host = start();
        signIn(host, EMAIL, PASSWORD);
        HomeActivity home = host.waitFor(HomeActivity.class);
        host.click(home.findViewById(R.id.from_contacts_view).findViewById(R.id.rl3));
        AddressBookListActivity book = host.waitFor(AddressBookListActivity.class);
        ListView list = book.findViewById(android.R.id.list);
        // The first page of 10 shows the loading row at its end, which loads the second page.
        assertEquals(12, list.getAdapter().getCount() - list.getFooterViewsCount());

        Toolbar toolbar = book.findViewById(R.id.screen_default_toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("contact 1", false);
        host.run();
        // "contact 1" matches Contact 1, 10, 11 and 12 regardless of case, which gives four rows,
        // and the row at position 3 is Contact 12.
        assertEquals(4, list.getAdapter().getCount() - list.getFooterViewsCount());
        list.performItemClick(list.getChildAt(3), 3, 0);
        host.waitFor(HomeActivity.class);

        View from = home.findViewById(R.id.completedFromAddressView);
        assertEquals("Contact 12", ((TextView) from.findViewById(R.id.title)).getText().toString());
        // The description joins building, area and city, in that order.
        assertEquals("Tower 12, Deira, Dubai", ((TextView) from.findViewById(R.id.description)).getText().toString());
    }
}
