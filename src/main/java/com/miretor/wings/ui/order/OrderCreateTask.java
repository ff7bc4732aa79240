/*
 * Creates an order through the user service in the background and returns the created order.
 * Nothing here sets a loading message or calls execute(); the caller starts the task.
 */
package com.miretor.wings.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.Order;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

public class OrderCreateTask extends ProgressDialogTask<Order> {
    private Order order;
    UserService userService;

    public OrderCreateTask(UserService userService, Context context, Order order) {
        super(context);
        this.order = order;
        this.userService = userService;
    }

    @Override
    protected Order doInBackgroundWithAccount(Account account) {
        // The account argument goes unused.
        return userService.createOrder(order);
    }
}
