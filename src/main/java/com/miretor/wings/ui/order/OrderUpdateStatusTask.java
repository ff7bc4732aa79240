/*
 * Sends the new status for one order through UserService inside a progress dialog task, with the
 * order and status fixed at construction.
 */
package com.miretor.wings.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

/**
 * Sets an order's status (for example CANCELLED) and yields whether the server accepted it.
 */
public class OrderUpdateStatusTask extends ProgressDialogTask<Boolean> {
    private UserService userService;
    private Long orderId;
    private OrderStatus status;

    public OrderUpdateStatusTask(UserService userService, Context context, Long orderId, OrderStatus status) {
        super(context);
        this.userService = userService;
        this.orderId = orderId;
        this.status = status;
    }

    /**
     * Shows the progress message before the background work starts, and returns this task so calls
     * can be chained.
     */
    public OrderUpdateStatusTask showAndExecute() {
        showProgress(R.string.message_updating);
        execute();
        return this;
    }

    @Override
    protected Boolean doInBackgroundWithAccount(Account account) {
        return userService.updateOrderStatus(orderId, status);
    }
}
