/*
 * Fetches the terms as a list of TermsModel objects through UserService and shows the loading
 * message while the task runs.
 */
package com.miretor.wings.ui;

import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.TermsModel;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.PublicProgressDialogTask;

import java.util.List;

import org.json.JSONException;

public class GetTermsTask extends PublicProgressDialogTask<List<TermsModel>> {

    UserService userService;
    /**
     * Protected, so only this package or a subclass can create the task.
     */
    protected GetTermsTask(UserService userService, Context context) {
        super(context);
        this.userService = userService;
    }
    /**
     * The message is set before execute, so it is in place when the task starts; the task is then
     * returned.
     */
    public GetTermsTask get() {
        showProgress(R.string.loading);
        execute();
        return this;
    }
    @Override
    public List call() throws RequestException, JSONException {
        return userService.getTerms();
    }
}
