package com.miretor.wings.ui;

import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.awsal.customer.R;
import com.miretor.wings.host.Host;
import com.miretor.wings.ui.search.PlaceListNewSDKActivity;

/**
 * Gets a booking on the New-booking screen to "addresses and parcel done" through the address
 * form (the map is off) and the parcel screen, tapping as the customer does.
 */
public final class Booking {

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
}
