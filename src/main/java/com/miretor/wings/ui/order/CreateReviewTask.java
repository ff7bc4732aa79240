/*
 * Submits one review through the user service as an account-bound progress task and returns the
 * Review the service gives back.
 */
package com.miretor.wings.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.Review;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

public class CreateReviewTask extends ProgressDialogTask<Review> {
    private Review review;
    private UserService userService;

    public CreateReviewTask(UserService userService, Context context, Review review) {
        super(context);
        this.review = review;
        this.userService = userService;
    }

    /**
     * Sets the loading message before execute() so the text is in place when the work starts. It
     * returns this, so the caller keeps the running task.
     */
    public CreateReviewTask get() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected Review doInBackgroundWithAccount(Account account) {
        // The account handed in is not passed to the service call.
        return userService.submitReview(review);
    }
}
