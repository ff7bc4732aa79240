/*
 * Fetches the airwaybill URL for one id through the user service, as an account-bound progress
 * task that get() starts.
 */
package com.miretor.wings.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

public class GetAWBPdfUrlTask extends ProgressDialogTask<String> {
    private Long awbId;
    private UserService userService;

    public GetAWBPdfUrlTask(UserService userService, Context context, Long awbId) {
        super(context);
        this.awbId = awbId;
        this.userService = userService;
    }

    /**
     * Sets the loading message, then calls execute(), then returns the started task.
     */
    public GetAWBPdfUrlTask get() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected String doInBackgroundWithAccount(Account account) {
        // awbId goes to the service as given, with no null check here; the account is unused.
        return userService.getAirwaybillUrl(awbId);
    }
}
