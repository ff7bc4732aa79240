/*
 * Fetches the user's promo codes through UserService, with a loading dialog shown first only when
 * the constructor flag asks for one.
 */
package com.miretor.wings.ui.user;

import android.accounts.Account;
import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import java.util.List;

public class GetUserPromotionsTask extends ProgressDialogTask<List<PromoCod>> {

    /**
     * Read only in get(); when false, the task starts with no dialog at all.
     */
    private boolean showProgress;
    private UserService userService;

    protected GetUserPromotionsTask(UserService userService, Context context, boolean showProgress) {
        super(context);
        this.showProgress = showProgress;
        this.userService = userService;
    }

    public GetUserPromotionsTask get() {
        if (showProgress)
            showProgress(R.string.loading_promotions);
        execute();

        return this;
    }

    @Override
    protected List doInBackgroundWithAccount(Account account) {
        // Passes null as the only argument and returns the resulting list unchanged as the task
        // result.
        return userService.getPromos(null);
    }
}
