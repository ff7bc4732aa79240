/*
 * Activates a recipient account on the server, then refreshes the cached marketplace settings
 * using the session id of the user it gets back. The work runs in call() on the public
 * progress-task base class. get() is the entry point: it sets the loading message and starts the
 * task.
 */
package com.miretor.wings.ui.order;

import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.SettingsItem;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.CustomerNotFoundException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.PublicProgressDialogTask;

import java.io.IOException;

import org.json.JSONException;

public class ActivatedRecipientTask extends PublicProgressDialogTask<User> {
    private User recipient;
    private UserService userService;

    public ActivatedRecipientTask(Context context, UserService userService, User recipient) {
        super(context);
        this.recipient = recipient;
        this.userService = userService;
    }

    public ActivatedRecipientTask get() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    public User call() throws CustomerNotFoundException, JSONException {
        // Exceptions from activation leave call() at once, so a failed activation never reaches
        // the settings step.
        User user = userService.activateRecipient(recipient);

        // Failures while fetching or saving the settings are only logged. The activated user is
        // still returned, and any settings saved earlier stay in place.
        try {
            SettingsItem settings = userService.getMarketplaceSettings(user.getSessionId());
            PreferenceUtils.saveMarketplaceSettings(settings);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return user;
    }
}
