/*
 * Saves a customer's PayFort settings in the background through the user service's
 * savePayFortSettings; apart from that call it matches SavePayFortFetchTask field for field.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

public class SavePayfortTask extends ProgressDialogTask<Boolean>
{
    Long customerId;
    PayFortSettings settings;
    UserService userService;

    public SavePayfortTask(Context context,UserService userService, Long customerId, PayFortSettings settings){
        super(context);
        this.customerId = customerId;
        this.settings = settings;
        this.userService = userService;
    }


    @Override
    protected Boolean doInBackgroundWithAccount(Account account){
        return userService.savePayFortSettings(customerId, settings);
    }
}
