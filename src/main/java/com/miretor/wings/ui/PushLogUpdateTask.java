/*
 * Background task, shown with a progress dialog, that sends a push log id and token to the user
 * service's update call and returns that call's Boolean result.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

public class PushLogUpdateTask extends ProgressDialogTask<Boolean> {

    UserService userService;
    long pushLogId;
    String pushLogToken;

    public PushLogUpdateTask(Context context, UserService userService, long pushLogId, String pushLogToken) {
        super(context);
        this.userService = userService;
        this.pushLogId = pushLogId;
        this.pushLogToken = pushLogToken;
    }

    /**
     * Runs off the UI thread with the account the base task supplies, although that account is not
     * used here.
     */
    @Override
    protected Boolean doInBackgroundWithAccount(Account account) {
        return userService.updatePushLog(pushLogId, pushLogToken);
    }

    /**
     * Returns this, so creating, starting and storing the task fit in one chained expression.
     */
    public PushLogUpdateTask execute() {
        super.execute();
        return this;
    }
}
