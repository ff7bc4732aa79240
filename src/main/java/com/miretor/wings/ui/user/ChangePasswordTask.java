/*
 * Sends an old and new password to UserService.changePassword after showing a loading dialog, and
 * uses its Boolean reply as the task result.
 */
package com.miretor.wings.ui.user;

import android.accounts.Account;
import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

public class ChangePasswordTask extends ProgressDialogTask<Boolean> {
    private String oldPassword;
    UserService userService;
    private String newPassword;

    /**
     * Protected, so only this package or a subclass can create the task.
     */
    protected ChangePasswordTask(Context activity, UserService userService, String oldPassword, String newPassword) {
        super(activity);
        this.oldPassword = oldPassword;
        this.userService = userService;
        this.newPassword = newPassword;
    }

    /**
     * Shows the dialog before execute() and returns this so the caller can keep the started task.
     */
    public ChangePasswordTask executeWithProgress() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected Boolean doInBackgroundWithAccount(Account account) {
        return userService.changePassword(oldPassword, newPassword);
    }

}
