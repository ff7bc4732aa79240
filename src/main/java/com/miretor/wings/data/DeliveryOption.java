/*
 * Lists how a delivery was completed, pairing each option with the string used in JSON and a
 * localized label, with PLEASE_SELECT as the placeholder.
 */
package com.miretor.wings.data;

import android.content.Context;
import android.text.TextUtils;

import com.awsal.customer.R;

public enum DeliveryOption {

    PLEASE_SELECT(0,null),
    DELIVERED(1,"delivered"),
    LEFT_CONCIERGE(2,"left_with_concierge"),
    LEFT_DOOR(3,"left_at_door"),
    ;



    Integer id;
    String jsonValue;

    DeliveryOption(int id, String jsonValue){
        this.id = id;
        this.jsonValue = jsonValue;
    }

    /**
     * Matching is case-sensitive and returns null for a null, empty or unknown value.
     * PLEASE_SELECT can never be returned, since its JSON value is null and equals never matches
     * null.
     */
    public static DeliveryOption fromJsonValue(String value){
        if(TextUtils.isEmpty(value)){
            return null;
        }
        for(DeliveryOption item: DeliveryOption.values()){
            if(value.equals(item.getJsonValue())){
                return item;
            }
        }
        return null;
    }

    /**
     * deliveryOption must not be null, because switching on a null enum throws
     * NullPointerException; PLEASE_SELECT and the default branch share the please-select string.
     */
    public static String getLabel(DeliveryOption deliveryOption,Context context){
        String label = "";
        switch (deliveryOption){
            case LEFT_DOOR:
                label = context.getString(R.string.deliv_option_door);
                break;
            case LEFT_CONCIERGE:
                label = context.getString(R.string.deliv_option_concierge);
                break;
            case DELIVERED:
                label = context.getString(R.string.deliv_option_deliv);
                break;
            case PLEASE_SELECT:
            default:
                label = context.getString(R.string.please_select);
                break;
        }
        return label;
    }

    public Integer getId() {
        return id;
    }

    public String getJsonValue() {
        return jsonValue;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setJsonValue(String jsonValue) {
        this.jsonValue = jsonValue;
    }
}
