/*
 * Loads one Transaction result for the given TransactionListPages through UserService, without
 * showing a progress message of its own.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.Transaction;
import com.miretor.wings.data.TransactionListPages;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

public class GetTransactionsListTask extends ProgressDialogTask<Transaction> {
    TransactionListPages pages;
    UserService userService;

    public GetTransactionsListTask(Context context, UserService userService, TransactionListPages pages) {
        super(context);
        this.pages = pages;
        this.userService = userService;
    }

    /**
     * Runs the base execute and then returns this task, so a caller can start it and keep the
     * reference in one expression.
     */
    public GetTransactionsListTask execute() {
        super.execute();
        return this;
    }

    @Override
    protected Transaction doInBackgroundWithAccount(Account account) {
        // The account is unused; pages is the only input to the service.
        return userService.getTransaction(pages);
    }
}
