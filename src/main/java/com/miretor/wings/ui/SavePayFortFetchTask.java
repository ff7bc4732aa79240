/*
 * Saves a customer's PayFort settings in the background through the user service's
 * saveFetchPayFortSettings call, with progress handling inherited from ProgressDialogTask.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

public class SavePayFortFetchTask extends ProgressDialogTask<Boolean>
{
    Long customerId;
    PayFortSettings settings;
    UserService userService;

    public SavePayFortFetchTask(Context context,UserService userService, Long customerId, PayFortSettings settings){
        super(context);
        this.customerId = customerId;
        this.settings = settings;
        this.userService = userService;
    }


    @Override
    protected Boolean doInBackgroundWithAccount(Account account){
        return userService.saveFetchPayFortSettings(customerId, settings);
    }
}
