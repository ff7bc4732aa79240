/*
 * Resolves a list of attachment ids to a list of URLs in a single user-service call, run as a
 * background progress task.
 */
package com.miretor.wings.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import java.util.ArrayList;

public class GetImageUrlsTask extends ProgressDialogTask<ArrayList<String>> {
    UserService userService;
    ArrayList imageIds;

    public GetImageUrlsTask(Context context, UserService userService, ArrayList<Long> imageIds) {
        super(context);
        this.userService = userService;
        this.imageIds = imageIds;
    }

    @Override
    protected ArrayList doInBackgroundWithAccount(Account account) {
        // The whole id list goes out in one request. The size and order of the result are whatever
        // the service returns for that list.
        return userService.getAttachmentUrls(imageIds);
    }

    /**
     * Starts the task without setting a loading message, the same as the single-image task.
     */
    public GetImageUrlsTask runWithProgress() {
        execute();
        return this;
    }
}
