/*
 * A progress-dialog task that saves the given settings through UserService in the background and
 * gives back the Boolean that saveSettings returns.
 */
package com.miretor.wings.ui;

import android.accounts.Account;

import androidx.fragment.app.FragmentActivity;

import com.awsal.customer.R;
import com.miretor.wings.data.SettingsDto;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

public class ChangePushStatusTask extends ProgressDialogTask<Boolean> {

    SettingsDto settings;
    UserService userService;

    public ChangePushStatusTask(FragmentActivity activity, UserService userService, SettingsDto settings) {
        super(activity);
        this.settings = settings;
        this.userService = userService;
    }

    /**
     * Shows the progress message before execute, so it is visible while the save runs, and returns
     * this so calls can be chained.
     */
    public ChangePushStatusTask startUpdate() {
        showProgress(R.string.message_updating);
        execute();
        return this;
    }

    @Override
    protected Boolean doInBackgroundWithAccount(Account account){
        return userService.saveSettings(settings);
    }
}
