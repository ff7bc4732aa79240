/*
 * Lists the courier speed levels, each with a numeric id and the code the server uses, and maps a
 * code back to its constant.
 */
package com.miretor.wings.data;

import android.text.TextUtils;

public enum CourierType {
    URGENT(0, "BULLET"),
    SAME_DAY(1, "SAME_DAY"),
    NEXT_DAY(2, "NEXT_DAY"),
    SAVER(3, "IN_5_DAYS"),
    FBS(4, "FBS"),;

    Integer id;
    String value;

    CourierType(Integer id, String value) {
        this.id = id;
        this.value = value;
    }


    /**
     * Matches case-insensitively against each constant's code, so "same_day" gives SAME_DAY; a
     * null, empty or unmatched code falls back to URGENT instead of null.
     */
    public static CourierType fromValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return URGENT;
        }
        for (CourierType b : CourierType.values()) {
            if (value.equalsIgnoreCase(b.getValue())) {
                return b;
            }
        }
        return URGENT;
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
