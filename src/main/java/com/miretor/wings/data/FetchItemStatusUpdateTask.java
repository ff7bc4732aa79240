/*
 * Sends a new status for one fetch item through UserService in the background, with an updating
 * message shown as progress.
 */
package com.miretor.wings.data;

import android.accounts.Account;
import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

public class FetchItemStatusUpdateTask extends ProgressDialogTask<Boolean> {

    Long itemId;
    String status;
    UserService service;

    public FetchItemStatusUpdateTask(Context context, UserService service, Long itemId, String status) {
        super(context);
        this.service = service;
        this.itemId = itemId;
        this.status = status;
    }

    /**
     * Shows the progress message before execute starts the background work, and returns this task
     * so the call can be chained.
     */
    public FetchItemStatusUpdateTask start(){
        showProgress(R.string.message_updating);
        execute();
        return this;
    }

    @Override
    protected Boolean doInBackgroundWithAccount(Account account) {
        return service.updateFetchItemStatus(itemId,status);
    }
}
