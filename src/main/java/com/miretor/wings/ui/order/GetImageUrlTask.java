/*
 * Resolves one attachment id to its URL through the user service, run as a background progress
 * task.
 */
package com.miretor.wings.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

public class GetImageUrlTask extends ProgressDialogTask<String> {
    UserService userService;
    Long imageId;

    public GetImageUrlTask(Context context, UserService userService, Long imageId) {
        super(context);
        this.userService = userService;
        this.imageId = imageId;
    }

    @Override
    protected String doInBackgroundWithAccount(Account account) {
        // The account is ignored, and imageId is passed through unchanged.
        return userService.getAttachmentUrl(imageId);
    }

    /**
     * Despite its name, this method never calls showProgress. It only runs execute() and returns
     * the task.
     */
    public GetImageUrlTask runWithProgress() {
        execute();
        return this;
    }
}
