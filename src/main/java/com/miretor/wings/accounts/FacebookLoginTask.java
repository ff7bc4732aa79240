/*
 * Logs a user in with a Facebook token on a background task with a progress dialog. call()
 * exchanges the token for a session id, loads the account and attaches the session id to it. It
 * then saves marketplace settings and returns the User. executeWithProgress shows the dialog
 * before starting the task.
 */
package com.miretor.wings.accounts;

import android.content.Context;
import android.text.TextUtils;

import com.awsal.customer.R;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.PublicProgressDialogTask;

import java.io.IOException;

import org.json.JSONException;

public class FacebookLoginTask extends PublicProgressDialogTask<User> {
    private String facebookToken;
    private UserService userService;

    /**
     * The constructor is protected, so tasks are created within this package or by subclasses.
     */
    protected FacebookLoginTask(final Context context, final UserService userService, final String facebookToken) {
        super(context);
        this.facebookToken = facebookToken;
        this.userService = userService;
    }

    @Override
    public User call() throws Exception {
        String sessionId = userService.authenticateFacebook(facebookToken);
        // An empty or null session id is treated as an unknown Facebook user; the Exception's
        // message is the user-facing string.
        if (TextUtils.isEmpty(sessionId)) {
            throw new Exception(context.getString(R.string.face_user_not_found));
        }
        User user = userService.getAccount(sessionId);
        if (user != null) {
            user.setSessionId(sessionId);
        } else {
            // A session with no account also fails with the same message.
            throw new Exception(context.getString(R.string.face_user_not_found));
        }
        try {
            // Failures loading or saving settings are only logged, so the login still returns the
            // user.
            PreferenceUtils.saveMarketplaceSettings(userService.getMarketplaceSettings(sessionId));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Returns this so a caller can create, start and keep the task in one expression.
     */
    public FacebookLoginTask executeWithProgress() {
        showProgress(R.string.login_activity_authenticating);
        execute();
        return this;
    }
}
