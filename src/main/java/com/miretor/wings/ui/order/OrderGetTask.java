/*
 * Loads one order by id and, if includeHistory is set, attaches its status history. get() shows
 * the loading message only when history is off, so a history load runs without it.
 */
package com.miretor.wings.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

public class OrderGetTask extends ProgressDialogTask<Order> {

    private Long id;
    private boolean includeHistory;
    private UserService userService;

    public OrderGetTask(UserService userService, Context context, Long id,
                        boolean includeHistory) {
        super(context);
        this.id = id;
        this.includeHistory = includeHistory;
        this.userService = userService;
    }

    /**
     * Example: includeHistory false gives the loading text and a single getOrder call. True gives
     * no text, plus a getOrderHistory call when the status allows it.
     */
    public OrderGetTask get() {
        if (!includeHistory) {
            showProgress(R.string.loading);
        }
        execute();
        return this;
    }

    @Override
    protected Order doInBackgroundWithAccount(Account account) {
        Order order = userService.getOrder(id);

        // A null result skips the history step and is returned as null.
        if (order != null) {
            // History is fetched only for orders whose status is not UNASSIGNED, and only when
            // includeHistory was requested.
            if (order.getStatus() != OrderStatus.UNASSIGNED && includeHistory) {
                order.setHistoryItems(userService.getOrderHistory(order.getId()));
            }
        }

        return order;
    }
}
