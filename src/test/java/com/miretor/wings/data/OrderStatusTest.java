/*
 * Checks HistoryItem's status parsing: a known server string maps to its OrderStatus constant,
 * getLabel turns it into text through app resources, and getValue gives back the server string. An
 * absent or unrecognised status becomes UNASSIGNED.
 */
package com.miretor.wings.data;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The status the order JSON carries is the one the screens show. */
@RunWith(RobolectricTestRunner.class)
public class OrderStatusTest {

    @Test
    public void historyItemsParseTheServerStatusAndShowItsLabel() throws Exception {
        HistoryItem item = new HistoryItem(new JSONObject().put("status", "out_for_delivery"));
        assertEquals(OrderStatus.OUT_FOR_DELIVERY, item.getStatus());
        // getLabel needs a Context, so the application comes from RuntimeEnvironment.
        assertEquals("Out for delivery",
                OrderStatus.getLabel(RuntimeEnvironment.getApplication(), item.getStatus()));
        assertEquals("out_for_delivery", item.getStatus().getValue());
    }

    @Test
    public void missingOrUnknownStatusIsUnassigned() throws Exception {
        assertEquals(OrderStatus.UNASSIGNED, new HistoryItem(new JSONObject()).getStatus());
        assertEquals(OrderStatus.UNASSIGNED,
                new HistoryItem(new JSONObject().put("status", "teleported")).getStatus());
    }
}
