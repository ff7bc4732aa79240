/*
 * Names which party pays and converts between this enum, its wire string and the numeric id used
 * by dropdown items. fromValue and fromId fall back to SENDER for input they don't match, and
 * buildSelectItems offers only sender and recipient.
 */
package com.miretor.wings.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public enum PaymentDoneByType {
    CLIENT(2, "Client", "client"),
    SENDER(0, "Sender", "sender"),
    RECIPIENT(1, "Recipient", "recipient");

    Integer id;
    String name;
    String value;

    PaymentDoneByType(int id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    /**
     * Matching against value is exact and case-sensitive. "recipient" gives RECIPIENT, but
     * "Recipient" reaches SENDER through the fallback.
     */
    public static PaymentDoneByType fromValue(String val) {
        if (TextUtils.isEmpty(val))
            return SENDER;
        for (PaymentDoneByType t : values())
            if (val.equals(t.value))
                return t;
        return SENDER;
    }

    public static List buildSelectItems(String label1, String label2) {
        List<SelectItemList> list = new ArrayList<>();
        // Label and name are joined without a space, so a label "Paid by" becomes "Paid
        // by(Sender)".
        list.add(new SelectItemList(SENDER.getId(), label1 + "(" + SENDER.getName() + ")"));
        list.add(new SelectItemList(RECIPIENT.getId(), label2 + "(" + RECIPIENT.getName() + ")"));
        return list;
    }

    public static PaymentDoneByType fromId(long longValue) {
        // The long is cast to int first. Id 1 gives RECIPIENT, and every other id, including 2,
        // gives SENDER.
        switch ((int) longValue) {
            case 0:
                return SENDER;
            case 1:
                return RECIPIENT;
            default:
                return SENDER;
        }
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Constants are shared singletons, so a setter call changes the field for every user of that
     * constant.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
