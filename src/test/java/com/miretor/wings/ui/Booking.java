package com.miretor.wings.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.awsal.customer.R;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.host.Host;
import com.miretor.wings.ui.search.PlaceListNewSDKActivity;

import java.time.Duration;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Gets a booking on the New-booking screen to "addresses and parcel done" through the address
 * form (the map is off) and the parcel screen, tapping as the customer does; or, for the later
 * steps, hands HomeFragmentNew the answers those screens give (requests 23/24 "GOOGLE_PLACE",
 * request 40 "order").
 */
public final class Booking {

    public static final double[] DUBAI = {25.2048, 55.2708};
    public static final double[] ABU_DHABI = {24.4539, 54.3773};

    private Booking() {
    }

    /** Taps the pickup title and fills the form with the customer's own name and phone. */
    public static void pickup(Host host, HomeActivity home, String city, String neighborhood, String building) {
        host.click(home.findViewById(R.id.fromAddress).findViewById(R.id.title));
        PlaceListNewSDKActivity form = host.waitFor(PlaceListNewSDKActivity.class);
        address(host, form, city, neighborhood, building, "12", false);
        host.click(form.findViewById(R.id.btn_done));
        host.waitFor(HomeActivity.class);
    }

    /** Taps the drop-off title, fills the form for this recipient; the parcel screen opens next. */
    public static VolumetricActivity dropOff(Host host, HomeActivity home, String name, String phone,
            String city, String neighborhood, String building) {
        host.click(home.findViewById(R.id.toAddress).findViewById(R.id.title));
        PlaceListNewSDKActivity form = host.waitFor(PlaceListNewSDKActivity.class);
        ((EditText) form.findViewById(R.id.et_person_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        address(host, form, city, neighborhood, building, "3", false);
        host.click(form.findViewById(R.id.btn_done));
        return host.waitFor(VolumetricActivity.class);
    }

    /**
     * Picks the city and neighbourhood from their suggestion lists (loaded from the backend) and
     * types building and apartment; saveAddress ticks "save to address book".
     */
    public static void address(Host host, PlaceListNewSDKActivity form, String city, String neighborhood,
            String building, String apartment, boolean saveAddress) {
        choose(host, form.findViewById(R.id.et_city), city);
        choose(host, form.findViewById(R.id.et_neighborhood), neighborhood);
        ((EditText) form.findViewById(R.id.et_building)).setText(building);
        ((EditText) form.findViewById(R.id.et_apartment)).setText(apartment);
        ((CheckBox) form.findViewById(R.id.chbSaveAddress)).setChecked(saveAddress);
    }

    /** Types the name into the field and taps its suggestion (the app finds the row by the text); "" leaves it empty. */
    private static void choose(Host host, AutoCompleteTextView field, String name) {
        field.setText(name);
        if (!name.isEmpty()) field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        host.run();
    }

    /** Keeps the first sample parcel, types its actual weight and item value, and taps Done. */
    public static void parcel(Host host, VolumetricActivity parcel, String weight, String itemValue) {
        type(host, parcel.findViewById(R.id.et_weight), weight);
        type(host, parcel.findViewById(R.id.et_item_value), itemValue);
        host.click(parcel.findViewById(R.id.btn_done));
        host.waitFor(HomeActivity.class);
    }

    /** Puts the cursor in the field (the one left loses focus, as on a device) and types the text. */
    public static void type(Host host, EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        host.run();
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
