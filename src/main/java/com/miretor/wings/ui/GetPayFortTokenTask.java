/*
 * Loads PayFort settings for a customer and a payment reference through
 * UserService.getPayFortSettings. The class has no start method of its own, so callers start it
 * with the inherited execute.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

public class GetPayFortTokenTask extends ProgressDialogTask<PayFortSettings> {

    UserService userService;
    String reference;
    Long customerId;
    public GetPayFortTokenTask(Context context, UserService userService,Long customerId, String reference) {
        super(context);
        this.customerId = customerId;
        this.reference = reference;
        this.userService = userService;
    }

    @Override
    protected PayFortSettings doInBackgroundWithAccount(Account account) {
        // The account argument is ignored; customerId and reference are passed in that order.
        return userService.getPayFortSettings(customerId, reference);
    }
}
