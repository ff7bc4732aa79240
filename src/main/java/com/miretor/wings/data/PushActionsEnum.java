/*
 * Enumerates push actions, each with a numeric id, a snake_case key and an English caption. Ids
 * run 0 to 9 in declaration order, so each id equals the constant's ordinal. No lookup from id or
 * key is provided here.
 */
package com.miretor.wings.data;

public enum PushActionsEnum {
        RESCHEDULE(0, "reschedule", "Reschedule"),
        RATE_SCORE(1, "rate_score", "Help Us Improve"),
        ORDER_DETAILS(2, "order_details", "View Order Details"),
        SHOP_ITEM_VIEW(3, "shop_item_view", "View Shop Item"),
        SHOP_CART(4, "shop_cart", "View Shopping Cart"),
        CHANGE_ADDRESS(5, "change_address", "Change Address"),
        CALL_THE_DRIVER(6, "call_the_driver", "Call the Driver"),
        CHECKOUT(7, "checkout", "Checkout"),
        NEW_ORDER(8, "new_order", "Create Order"),
        TRACK_SHIPMENT(9, "track_shipment", "Track Shipment");

        Integer id;
        String name;
        String value;

    PushActionsEnum(Integer id, String name, String value) {
        this.id = id;
        // The field name holds the snake_case key, and value holds the display caption.
        this.name = name;
        this.value = value;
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
     * Setters mutate the shared constant for everyone who uses it.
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
