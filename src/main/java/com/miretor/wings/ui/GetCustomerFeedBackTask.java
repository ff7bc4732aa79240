/*
 * Asks the server whether a given customer needs to leave feedback and yields the answer as a
 * Boolean.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

public class GetCustomerFeedBackTask extends ProgressDialogTask<Boolean> {
    private UserService userService;
    private Long customerId;


    public GetCustomerFeedBackTask(Context context, UserService userService, Long customerId) {
        super(context);
        this.userService = userService;
        this.customerId = customerId;
    }

    /**
     * Despite its name, this does not wait for a result: it starts the task and returns it,
     * without setting a progress message first.
     */
    public GetCustomerFeedBackTask get() {
        execute();
        return this;
    }

    @Override
    protected Boolean doInBackgroundWithAccount(Account account) {
        // The account from the base task is not used; only the customer id goes to the service.
        return userService.needsCustomerFeedback(customerId);
    }
}
