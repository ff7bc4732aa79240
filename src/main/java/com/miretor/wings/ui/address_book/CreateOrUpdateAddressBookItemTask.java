package com.miretor.wings.ui.address_book;

import android.accounts.Account;
import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

/**
 * Saves one address book entry through UserService on a background thread while a progress dialog
 * is showing.
 */
public class CreateOrUpdateAddressBookItemTask extends ProgressDialogTask<Boolean> {
    private UserService userService;
    private AddressBook addressBook;

    protected CreateOrUpdateAddressBookItemTask(Context context, UserService userService, AddressBook addressBook) {
        super(context);
        this.userService = userService;
        this.addressBook = addressBook;
    }

    @Override
    protected Boolean doInBackgroundWithAccount(Account account) {

        return userService.saveAddressBook(addressBook);

    }

    /**
     * The progress dialog is shown before execute() so it covers the whole save call.
     */
    public void start() {
        showProgress(R.string.loading);
        execute();
    }
}
