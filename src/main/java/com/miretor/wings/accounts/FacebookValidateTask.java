/*
 * Fetches the Facebook profile for an access token through the public service as a progress-dialog
 * task.
 */
package com.miretor.wings.accounts;

import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.PublicProgressDialogTask;

import org.json.JSONException;

public class FacebookValidateTask extends PublicProgressDialogTask<User>
{
    private String token;

    PublicService service;
    protected FacebookValidateTask(Context context, PublicService service, String token)
    {
        super(context);
        this.token = token;
        this.service = service;
    }

    public FacebookValidateTask start() {
        // The loading progress is shown before execution starts, so it stays up while call fetches
        // the profile.
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    public User call() throws RequestException, JSONException
    {
        return service.getFacebookProfile(token);
    }
}
