package com.miretor.wings.data;

/**
 * EventBus event carrying an order's current status, posted when the order details are shown or
 * the status changes.
 */
public class RefreshTab {

    private final OrderStatus status;

    public RefreshTab(OrderStatus status) {
        this.status = status;
    }
}
