/*
 * placeOrder records the order's sender and recipient at the front of the customer's most-used
 * lists. After sign-in, the booking card offers them, one tap each. The test waits past the
 * delayed request, then checks the sender card and the recipient card. Tapping the sender fills
 * the pickup; tapping the recipient goes on to the parcel screen.
 */
package com.miretor.wings.utility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.awsal.customer.R;
import com.miretor.wings.AppTest;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.host.Host;
import com.miretor.wings.ui.HomeActivity;
import com.miretor.wings.ui.VolumetricActivity;

import java.time.Duration;

import org.junit.Test;

/** Job: the recent addresses that the stand-in derives from past orders, offered on New booking. */
public class ContactsViewNewTest extends AppTest {

    @Test
    public void thePastOrdersAddressesBecomeThePickupAndTheDropOffInOneTapEach() {
        backend.placeOrder(EMAIL, "cash");
        Host host = start();
        signIn(host, EMAIL, PASSWORD);
        HomeActivity home = host.waitFor(HomeActivity.class);
        // The recent pickups are asked for 100 ms after the booking card is laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // Lets the request that the idled delay started answer and fill the cards.
        host.run();

        View senders = home.findViewById(R.id.from_contacts_view);
        assertEquals("Ann Lee", ((TextView) senders.findViewById(R.id.tv_c1)).getText().toString());
        // There is one past order, so the second card stays hidden.
        assertEquals(View.GONE, senders.findViewById(R.id.rl2).getVisibility());
        host.click(senders.findViewById(R.id.rl1));
        View from = home.findViewById(R.id.completedFromAddressView);
        // The tapped contact becomes the pickup's title.
        assertEquals("Ann Lee", ((TextView) from.findViewById(R.id.title)).getText().toString());

        View recipients = home.findViewById(R.id.to_contacts_view);
        assertEquals("Omar Said", ((TextView) recipients.findViewById(R.id.tv_c1)).getText().toString());
        host.click(recipients.findViewById(R.id.rl1));
        // With the pickup already set, choosing a recipient goes on to the parcel screen.
        VolumetricActivity parcel = host.waitFor(VolumetricActivity.class);
        OrderNew order = (OrderNew) parcel.getIntent().getSerializableExtra("order");
        assertEquals("Omar Said", order.getRecipientAddress().getName());
    }
}
