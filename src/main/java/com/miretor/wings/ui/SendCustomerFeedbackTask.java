/*
 * Submits a feedback item with its feedback id through the user service on a background task,
 * showing a loading progress message while it runs.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.FeedBackItem;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

public class SendCustomerFeedbackTask extends ProgressDialogTask<Boolean>
{
    FeedBackItem feedbackItem;
    UserService userService;
    private Long feedbackId;

    public SendCustomerFeedbackTask(Context context, UserService userService,  FeedBackItem feedbackItem, Long feedbackId)
    {
        super(context);
        this.userService = userService;
        this.feedbackItem = feedbackItem;
        this.feedbackId = feedbackId;
    }

    /**
     * Calls showProgress before execute() and returns this, so a caller can create, start and keep
     * the task in one expression.
     */
    public SendCustomerFeedbackTask get(){
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected Boolean doInBackgroundWithAccount(Account account)
    {
        return userService.submitFeedback(feedbackItem, feedbackId);    }
}
