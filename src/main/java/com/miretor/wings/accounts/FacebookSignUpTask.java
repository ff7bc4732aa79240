/*
 * Sends the given user to the public service's Facebook registration as a progress-dialog task,
 * whose outcome the caller handles by overriding its callbacks.
 */
package com.miretor.wings.accounts;

import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.PublicProgressDialogTask;

import org.json.JSONException;

public class FacebookSignUpTask extends PublicProgressDialogTask<User>
{
    PublicService service;
    private User user;

    protected FacebookSignUpTask(Context context, PublicService service, User user)
    {
        super(context);
        this.user = user;
        this.service =  service;
    }

    public FacebookSignUpTask start() {
        // The loading progress is shown before execution starts, so it stays up while call runs
        // the request.
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    public User call() throws RequestException, JSONException
    {
        return service.registerFacebookUser(user);
    }
}
