/*
 * Same shape as GetPayFortTokenTask, but it calls fetchPayFortSettings with the customer id and
 * reference given to the constructor.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

public class GetPayfortFetchSettings extends ProgressDialogTask<PayFortSettings> {

    UserService userService;
    String reference;
    Long customerId;
    public GetPayfortFetchSettings(Context context, UserService userService,Long customerId, String reference) {
        super(context);
        this.customerId = customerId;
        this.reference = reference;
        this.userService = userService;
    }

    @Override
    protected PayFortSettings doInBackgroundWithAccount(Account account) {
        // The account argument is unused; the result is whatever settings the service returns for
        // this customer and reference pair.
        return userService.fetchPayFortSettings(customerId, reference);
    }
}
