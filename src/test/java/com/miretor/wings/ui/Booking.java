package com.miretor.wings.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.awsal.customer.R;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.host.Host;

import java.time.Duration;

import org.robolectric.shadows.ShadowActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Test support for the booking jobs: brings the home screen to "addresses and parcel done" the way
 * the address screens (requests 23/24, "GOOGLE_PLACE") and the parcel screen (request 40, "order")
 * hand their answers back to HomeFragmentNew (the parcel screen itself is not opened).
 */
public final class Booking {

    public static final double[] DUBAI = {25.2048, 55.2708};
    public static final double[] ABU_DHABI = {24.4539, 54.3773};

    private Booking() {
    }

    public static AddressBook address(String name, String phone, double[] at, String city) {
        try {
            return new AddressBook(new JSONObject().put("name", name).put("phone", phone)
                    .put("lat", at[0]).put("lon", at[1]).put("address_type", "RESIDENT")
                    .put("street", "Main street").put("building", "1").put("address", "1, Main street, " + city)
                    .put("country", new JSONObject().put("id", 1).put("name", "United Arab Emirates").put("code", "AE"))
                    .put("city", new JSONObject().put("id", 0).put("name", city)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Both addresses picked, then the parcel screen (opened by the app) answers a 30x20x10 cm, 2 kg box. */
    public static HomeFragmentNew addressesAndParcelDone(Host host, HomeActivity home, AddressBook from, AddressBook to) {
        HomeFragmentNew fragment = (HomeFragmentNew) home.getSupportFragmentManager()
                .findFragmentById(R.id.screen_default_container);
        fragment.onActivityResult(23, Activity.RESULT_OK, new Intent().putExtra("GOOGLE_PLACE", from));
        fragment.onActivityResult(24, Activity.RESULT_OK, new Intent().putExtra("GOOGLE_PLACE", to));
        // The app starts the parcel screen 200 ms later; its answer is handed back in its place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        ShadowActivity.IntentForResult parcel = shadowOf(home).getNextStartedActivityForResult();
        if (parcel == null || !VolumetricActivity.class.getName().equals(parcel.intent.getComponent().getClassName())) {
            throw new AssertionError("the parcel screen was not started");
        }
        OrderNew order = (OrderNew) parcel.intent.getSerializableExtra("order");
        VolumetricWeightItem box = new VolumetricWeightItem();
        box.setId(1L);
        box.setName("Box");
        box.setMetric(true);
        box.setMeasure("metric");
        box.setLengthInSM(30.0);
        box.setWidthInSM(20.0);
        box.setHeightInSM(10.0);
        box.setSelectedWeight(2.0);
        order.setVolumetricWeightItem(box);
        order.setPieceCount(1);
        shadowOf(home).receiveResult(parcel.intent, Activity.RESULT_OK, new Intent().putExtra("order", order));
        host.run();
        return fragment;
    }

    /** Taps the row of a step's list whose text contains {@code text}. */
    public static void pick(Host host, View step, String text) {
        ListView list = step.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row).contains(text)) {
                list.performItemClick(row, i, i);
                host.run();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + text(list));
    }

    /** The visible texts under a view, joined by " | ". */
    public static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append(" | ");
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                out.append(text(list.getAdapter().getView(i, null, list)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Taps the FAB menu's button with this label. */
    public static void fab(Host host, HomeActivity home, int label) {
        ViewGroup menu = home.findViewById(R.id.floating_action_menu);
        String wanted = home.getString(label);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof com.github.clans.fab.FloatingActionButton
                    && wanted.equals(((com.github.clans.fab.FloatingActionButton) child).getLabelText())) {
                host.click(child);
                return;
            }
        }
        throw new AssertionError("no FAB " + wanted);
    }
}
