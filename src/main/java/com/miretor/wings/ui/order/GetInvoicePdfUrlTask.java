/*
 * Fetches the international invoice URL for one invoice id through the user service, as an
 * account-bound progress task.
 */
package com.miretor.wings.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

public class GetInvoicePdfUrlTask extends ProgressDialogTask<String> {
    private Long invoiceId;
    private UserService userService;

    public GetInvoicePdfUrlTask(UserService userService, Context context, Long invoiceId) {
        super(context);
        this.invoiceId = invoiceId;
        this.userService = userService;
    }

    /**
     * Sets the loading message before execute(), then returns the started task.
     */
    public GetInvoicePdfUrlTask get() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected String doInBackgroundWithAccount(Account account) {
        // The account goes unused, and invoiceId is passed to the service as given.
        return userService.getInternationalInvoiceUrl(invoiceId);
    }
}
