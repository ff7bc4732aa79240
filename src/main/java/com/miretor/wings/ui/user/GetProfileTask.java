/*
 * Loads the customer profile through the given UserService; get() shows a loading dialog before
 * execute(), and doInBackgroundWithAccount returns getCustomerProfile()'s result unchanged.
 */
package com.miretor.wings.ui.user;

import android.accounts.Account;
import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

public class GetProfileTask extends ProgressDialogTask<User> {
    UserService userService;
    public GetProfileTask(UserService userService, Context c) {
        super(c);
        this.userService = userService;
    }

    public GetProfileTask get() {
        showProgress(R.string.loading);
        execute();

        return this;
    }

    @Override
    protected User doInBackgroundWithAccount(Account account) {
        return userService.getCustomerProfile();
    }
}
