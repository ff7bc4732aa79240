/*
 * Fetches the status history of one order through UserService as a ProgressDialogTask. get() shows
 * the loading message and then calls execute(). The task's work runs in doInBackgroundWithAccount,
 * which returns the result of getOrderHistory for the stored order id and does not use the account
 * it receives.
 */
package com.miretor.wings.ui.order.details;

import android.accounts.Account;
import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.HistoryItem;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import java.util.List;

public class GetOrderHistoryTask extends ProgressDialogTask<List<HistoryItem>> {

    UserService userService;

    private long orderId;

    protected GetOrderHistoryTask(Context context, UserService userService, long orderId) {
        super(context);
        this.userService = userService;
        this.orderId = orderId;
    }

    /**
     * Shows the progress message before execute(), and returns this task so the call can be
     * chained.
     */
    public GetOrderHistoryTask get() {
        showProgress(R.string.loading_order_history);
        execute();
        return this;
    }

    @Override
    protected List<HistoryItem> doInBackgroundWithAccount(Account account) {
        return userService.getOrderHistory(orderId);
    }
}
