/*
 * Loads the transaction order counts from UserService as a list of SelectItem entries, with the
 * loading message shown.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import java.util.List;

public class GetTransactionOrdersCountTask extends ProgressDialogTask<List<SelectItem>> {

    UserService userService;

    public GetTransactionOrdersCountTask(Context context, UserService userService) {
        super(context);
        this.userService = userService;
    }

    /**
     * Shows the loading message, starts the task and returns it for chaining.
     */
    public GetTransactionOrdersCountTask executeWithMessage() {
        this.showProgress(R.string.loading);
        this.execute();
        return this;
    }

    @Override
    protected List doInBackgroundWithAccount(Account account) {
        // The account is ignored; the service call takes no arguments.
        return userService.getTransactionCountOrders();
    }
}
