package com.miretor.wings.data;

/**
 * Pager of order list items, keyed by order id; subclasses fetch the pages.
 */
public abstract class OrdersPagerNew extends ResourcePager<OrderListItem> {

    @Override
    protected Object toKey(Object resource) {
        return ((OrderListItem) resource).getId();
    }
}
