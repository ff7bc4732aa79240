/*
 * Lists three delivery instruction choices. Each has a numeric id for dropdown items, a JSON
 * string for the server, and a localized label resolved from string resources.
 */
package com.miretor.wings.data;

import android.content.Context;
import android.text.TextUtils;

import com.awsal.customer.R;

import java.util.ArrayList;
import java.util.List;

public enum RecipientDropDownEnum {
    DONT_DELIVER(0, "do_not_deliver"),
    LEAVE_CONCIERGE(1, "leave_with_concierge"),
    LEAVE_DOOR(2, "leave_at_door");

    Integer id;
    String jsonValue;

    RecipientDropDownEnum(int id, String jsonValue) {
        this.id = id;
        this.jsonValue = jsonValue;
    }

    /**
     * Unlike fromId, this returns null for null, empty or unknown strings, so callers must handle
     * a missing choice. Matching is case-sensitive.
     */
    public static RecipientDropDownEnum fromJsonValue(String jsonValue) {
        if (TextUtils.isEmpty(jsonValue))
            return null;
        for (RecipientDropDownEnum t : values())
            if (jsonValue.equals(t.getJsonValue()))
                return t;
        return null;
    }

    /**
     * Items are built in id order 0, 1, 2, each labelled through getLabel with the given context.
     */
    public static List buildSelectItems(Context context) {
        List<SelectItemList> list = new ArrayList<>();
        list.add(new SelectItemList(DONT_DELIVER.getId(), getLabel(DONT_DELIVER, context)));
        list.add(new SelectItemList(LEAVE_CONCIERGE.getId(), getLabel(LEAVE_CONCIERGE, context)));
        list.add(new SelectItemList(LEAVE_DOOR.getId(), getLabel(LEAVE_DOOR, context)));
        return list;
    }

    public static String getLabel(RecipientDropDownEnum item, Context context) {
        switch (item) {
            case DONT_DELIVER:
                return context.getString(R.string.dont_deliver);
            case LEAVE_CONCIERGE:
                return context.getString(R.string.leave_concierge);
            case LEAVE_DOOR:
                return context.getString(R.string.leave_door);
        }
        return context.getString(R.string.please_select);
    }

    public static RecipientDropDownEnum fromId(long id) {
        switch ((int) id) {
            case 0:
                return DONT_DELIVER;
            case 1:
                return LEAVE_CONCIERGE;
            case 2:
                return LEAVE_DOOR;
            default:
                // Any int outside 0 to 2, such as -1 or 7, gives LEAVE_CONCIERGE. The long is cast
                // to int first, so 4294967296 truncates to 0 and gives DONT_DELIVER.
                return LEAVE_CONCIERGE;

        }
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
