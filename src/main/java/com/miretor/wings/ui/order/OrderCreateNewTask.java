/*
 * Creates an order through the user service's V2 create call as an account-bound progress task. It
 * returns the OrderNew that the service sends back.
 */
package com.miretor.wings.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

public class OrderCreateNewTask  extends ProgressDialogTask<OrderNew> {
    private OrderNew orderNew;
    UserService userService;

    public OrderCreateNewTask(UserService userService, Context context, OrderNew orderNew) {
        super(context);
        this.orderNew = orderNew;
        this.userService = userService;
    }

    /**
     * Sets the loading message, starts the task and returns it, so the caller can chain on the
     * running instance.
     */
    public OrderCreateNewTask runWithProgress() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected OrderNew doInBackgroundWithAccount(Account account) {
        // The account is not passed on; the service call works only from orderNew.
        return userService.createOrderV2(orderNew);
    }
}
