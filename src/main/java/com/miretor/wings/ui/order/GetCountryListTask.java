/*
 * Loads the country list through the public service in the background and yields the Boolean that
 * the service returns.
 */
package com.miretor.wings.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.utility.ProgressDialogTask;

public class GetCountryListTask extends ProgressDialogTask<Boolean> {

    PublicService publicService;

    public GetCountryListTask(Context context, PublicService publicService) {
        super(context);
        this.publicService = publicService;
    }

    /**
     * Unlike most sibling tasks, get() never calls showProgress, so no loading message is set
     * before the load starts.
     */
    public GetCountryListTask get() {
        execute();
        return this;
    }

    @Override
    protected Boolean doInBackgroundWithAccount(Account account) {
        return publicService.getCountryList();
    }
}
