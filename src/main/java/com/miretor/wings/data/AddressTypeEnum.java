/*
 * Defines the two address kinds, each with a numeric id and a lowercase string value, and turns
 * them into localized items for a selection list.
 */
package com.miretor.wings.data;

import android.content.Context;

import com.awsal.customer.R;

import java.util.ArrayList;
import java.util.List;

public enum  AddressTypeEnum {
    RESIDENT(0, "residential"),
    BUSINESS(1, "business");

    /**
     * Package-visible and changeable through the setters. Because enum constants are shared, a
     * change here is seen everywhere the constant is used.
     */
    Integer id;
    String value;

    AddressTypeEnum(Integer id, String value) {
        this.id = id;
        this.value = value;
    }

    /**
     * Returns a raw List of SelectItemList entries in fixed order: RESIDENT with id 0, then
     * BUSINESS with id 1. Each label comes from getDisplayName.
     */
    public static List createSelectItems(Context context){
        List<SelectItemList> items = new ArrayList<>();

        items.add(new SelectItemList(AddressTypeEnum.RESIDENT.getId(),
            AddressTypeEnum.getDisplayName(RESIDENT, context)));
        items.add(new SelectItemList(AddressTypeEnum.BUSINESS.getId(),
            AddressTypeEnum.getDisplayName(BUSINESS, context)));

        return  items;
    }

    public static String getDisplayName(AddressTypeEnum addressTypeEnum, Context context) {
        switch (addressTypeEnum) {
            case RESIDENT:
                return  context.getString(R.string.address_type_resident);

            case BUSINESS:
                return context.getString(R.string.address_type_busines);

            // Reached only for a constant with no case of its own. It falls back to the resident
            // label.
            default:
                return context.getString(R.string.address_type_resident);

        }
    }

    public Integer getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
