/*
 * Lists the states of a fetch item and the lowercase text the server uses for each. fromText
 * matches case-insensitively, so "Confirmed" gives CONFIRMED, and it returns null for null or
 * unknown text.
 */
package com.miretor.wings.data;

public enum FetchItemStatus {

    CREATED("created"),
    AWAITING_CONFIRMATION("awaiting_confirmation"),
    REJECTED("rejected"),
    CONFIRMED("confirmed");

    private String text;

    private FetchItemStatus(String text) {
        this.text = text;
    }

    public static FetchItemStatus fromText(String text) {
        if (text != null) {
            for (FetchItemStatus b : FetchItemStatus.values()) {
                if (text.equalsIgnoreCase(b.text)) {
                    return b;
                }
            }
        }
        return null;
    }

    public String getText() {
        return this.text;
    }

}
