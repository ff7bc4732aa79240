/*
 * Maps the charge-type strings found in JSON to constants.
 */
package com.miretor.wings.data;

public enum  ChargeType {
    COD("cod"),
    COD_FEE("cod_fee"),
    WEIGHT("weight"),
    SERVICE("service"),
    DURATION("duration"),
    SERVICE_CUSTOM("service_custom"),
    TOTAL("total"),
    DISCOUNT("discount");

    private String text;

    ChargeType(String text) {
        this.text = text;
    }

    /**
     * Matches without regard to case. A null or unmatched string returns null rather than a
     * default constant, so callers must handle null.
     */
    public static ChargeType fromText(String v) {
        if (v != null) {
            for (ChargeType c: ChargeType.values()) {
                if (v.equalsIgnoreCase(c.text)) return c;
            }
        }
        return null;
    }

    public String getText() {
        return text;
    }
}
