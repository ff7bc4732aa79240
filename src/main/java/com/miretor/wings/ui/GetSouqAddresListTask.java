/*
 * Loads the user's Souq address book entries as a list of AddressBook objects.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

import java.util.List;

public class GetSouqAddresListTask extends ProgressDialogTask<List<AddressBook>> {

    UserService userService;
    /**
     * The protected constructor limits creation to this package and subclasses.
     */
    protected GetSouqAddresListTask(UserService userService, Context context) {
        super(context);
        this.userService = userService;
    }
    /**
     * Shows the loading message before starting, then returns the task.
     */
    public GetSouqAddresListTask get() {
        showProgress(R.string.loading);
        execute();
        return this;
    }
    @Override
    protected List doInBackgroundWithAccount(Account account) {
        // The account is not passed on; the service call takes no arguments.
        return userService.getSouqAddressBookList();
    }
}
