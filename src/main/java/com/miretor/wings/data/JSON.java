package com.miretor.wings.data;

/**
 * Reads an envelope's scalar data the way org.json coerces values: a Boolean or the text
 * "true"/"false" (any case) gives a Boolean, a String is kept and any other non-null value gives
 * its String.valueOf text. Anything else gives null.
 */
final class JSON {

    private JSON() {
    }

    static Boolean asBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String text = (String) value;
            if ("true".equalsIgnoreCase(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text)) {
                return false;
            }
        }
        return null;
    }

    static String asString(Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        if (value != null) {
            return String.valueOf(value);
        }
        return null;
    }
}
