/*
 * Runs with the backend's default map provider, which has no provider and order_creation_withmap
 * false. The address screen is then a plain form. The first test fills the pickup, then the
 * drop-off with a phone code chosen from the code list, and checks the address passed to the
 * parcel screen and the entry the backend saved. The second test presses done on a form missing
 * one field at a time. It expects each check's message in the order the form applies them, then
 * cancels.
 */
package com.miretor.wings.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.awsal.customer.R;
import com.miretor.wings.AppTest;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.host.Host;
import com.miretor.wings.ui.Booking;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.PhoneCodeListActivity;
import com.miretor.wings.ui.VolumetricActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job: pickup and drop-off through the address form (the map is off), saved to the address book. */
public class PlaceListNewSDKActivityTest extends AppTest {

    @Test
    public void pickupAndDropOffThroughTheFormTheDropOffSavedToTheAddressBook() throws Exception {
        Host host = start();
        signIn(host, EMAIL, PASSWORD);
        HomeActivity home = host.waitFor(HomeActivity.class);
        Booking.pickup(host, home, "Dubai", "Deira", "Tower 1");
        View from = home.findViewById(R.id.completedFromAddressView);
        // The pickup summary reads building, neighbourhood, city.
        assertEquals("Tower 1, Deira, Dubai", ((TextView) from.findViewById(R.id.description)).getText().toString());

        host.click(home.findViewById(R.id.toAddress).findViewById(R.id.title));
        PlaceListNewSDKActivity form = host.waitFor(PlaceListNewSDKActivity.class);
        // With the map off the collapsed sheet shows the form on screen.
        assertTrue(form.findViewById(R.id.bottom_sheet).getTop() < form.getWindow().getDecorView().getHeight());
        // The done button must be visible for the click below to reach it.
        assertTrue(form.findViewById(R.id.btn_done).isShown());
        ((EditText) form.findViewById(R.id.et_person_name)).setText("Bob Roe");
        ((EditText) form.findViewById(R.id.et_phone)).setText("791234567");
        // Opens the phone code list; the query "jord" narrows it and row 0 is chosen.
        host.click(form.findViewById(R.id.et_phone_code));
        PhoneCodeListActivity codes = host.waitFor(PhoneCodeListActivity.class);
        Toolbar toolbar = codes.findViewById(R.id.screen_default_toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("jord", false);
        // Lets the search filter apply before the list's first child is read.
        host.run();
        ListView list = codes.findViewById(android.R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Returning resumes the same form instance, so the form reference is still valid.
        host.waitFor(PlaceListNewSDKActivity.class);
        ((Spinner) form.findViewById(R.id.addres_type_spinner)).setSelection(1);
        Booking.address(host, form, "Abu Dhabi", "Al Reem", "Villa 9", "Office 4", true);
        host.click(form.findViewById(R.id.btn_done));
        VolumetricActivity parcel = host.waitFor(VolumetricActivity.class);

        // The form hands the order, with its recipient, to the parcel screen as the "order" extra.
        AddressBook to = ((OrderNew) parcel.getIntent().getSerializableExtra("order")).getRecipientAddress();
        // The chosen code is prefixed to the typed digits.
        assertEquals("+962791234567", to.getPhone());
        assertEquals("Villa 9, Al Reem, Abu Dhabi", to.getAddressData());
        // Abu Dhabi belongs to country 1, whose code is AE.
        assertEquals("AE", to.getCountryCode());
        // The address book is listed oldest first, and this is its only entry.
        JSONObject saved = backend.addressBook(EMAIL).get(0);
        assertEquals("Bob Roe", saved.getString("name"));
        // Spinner position 1 is saved as "business".
        assertEquals("business", saved.getString("address_type"));
        assertEquals("Office 4", saved.getString("apartment"));
        // The backend completes the neighbourhood from its known list by id or name.
        assertEquals("Al Reem", saved.getJSONObject("neighborhood").getString("name"));
        // The backend keeps the latitude the app sent, so it equals the one passed on.
        assertEquals(to.getLat(), saved.getDouble("lat"), 1e-9);
    }

    @Test
    public void theFormNamesWhatIsMissingAndCancelGivesTheTitleBack() {
        Host host = start();
        signIn(host, EMAIL, PASSWORD);
        HomeActivity home = host.waitFor(HomeActivity.class);
        host.click(home.findViewById(R.id.fromAddress).findViewById(R.id.title));
        PlaceListNewSDKActivity form = host.waitFor(PlaceListNewSDKActivity.class);
        EditText name = form.findViewById(R.id.et_person_name);
        EditText phone = form.findViewById(R.id.et_phone);
        EditText email = form.findViewById(R.id.et_email);
        ((Spinner) form.findViewById(R.id.addres_type_spinner)).setSelection(1);

        // Empty name: the first check.
        name.setText("");
        assertMessage(host, form, R.string.sender_name_required);
        name.setText("Ann Lee");
        // Five digits fail the minimum phone length.
        phone.setText("12345");
        assertMessage(host, form, R.string.min_phone_length);
        phone.setText("501234567");
        // "ann@" fails the e-mail format.
        email.setText("ann@");
        assertMessage(host, form, R.string.enter_valid_email);
        email.setText(EMAIL);
        // With name, phone and e-mail valid, the missing city is reported next.
        assertMessage(host, form, R.string.city_name_required);
        // City set, region empty.
        Booking.address(host, form, "Dubai", "", "", "", false);
        assertMessage(host, form, R.string.region_name_required);
        Booking.address(host, form, "Dubai", "Deira", "", "", false);
        assertMessage(host, form, R.string.building_name_is_required);
        // Building set, office still empty; that is the last message.
        Booking.address(host, form, "Dubai", "Deira", "Tower 1", "", false);
        assertMessage(host, form, R.string.office_name_is_required);

        // Cancelling returns home with the pickup title visible again, and nothing reaches the
        // address book.
        host.click(form.findViewById(R.id.btn_cancel));
        host.waitFor(HomeActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.fromAddress).getVisibility());
        assertTrue(backend.addressBook(EMAIL).isEmpty());
    }

    /**
     * Presses done and expects that message as the latest toast while the form stays on top; the
     * form must not close on a failed check.
     */
    private static void assertMessage(Host host, PlaceListNewSDKActivity form, int message) {
        host.click(form.findViewById(R.id.btn_done));
        assertEquals(form.getString(message), ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof PlaceListNewSDKActivity);
    }
}
