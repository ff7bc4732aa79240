/*
 * Sends a user's profile with updateProfile, then fetches the profile again and copies the
 * server's verified flag onto the caller's user object. It returns the update result. execute
 * shows an updating message before starting the work.
 */
package com.miretor.wings.ui.user;

import android.accounts.Account;
import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

public class UserUpdateTask extends ProgressDialogTask<Boolean> {

    UserService userService;
    private User user;

    protected UserUpdateTask(UserService userService, Context context, User user) {
        super(context);
        this.user = user;
        this.userService = userService;
    }

    @Override
    protected Boolean doInBackgroundWithAccount(Account account) {
        boolean isUpdated = userService.updateProfile(user);
        // This local variable shadows the field; the flag is written to this.user, the caller's
        // object, so the caller sees the change.
        User user = userService.getCustomerProfile();
        if (user != null) {
            this.user.setVerified(user.isVerified());
        }

        return isUpdated;
    }

    public UserUpdateTask execute() {
        showProgress(R.string.message_updating);
        super.execute();
        return this;
    }
}
