/*
 * Loads the customer profile, then requests marketplace settings using that profile's session id
 * and saves them through PreferenceUtils before returning the profile.
 */
package com.miretor.wings.ui.user;

import android.accounts.Account;
import android.content.Context;

import com.miretor.wings.accounts.AuthenticatedUserTask;
import com.miretor.wings.data.SettingsItem;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.PreferenceUtils;

import java.io.IOException;

import org.json.JSONException;

public class UserGetTask extends AuthenticatedUserTask<User> {

    UserService userService;
    public UserGetTask(UserService userService, Context context){

    super(context);
    this.userService = userService;
    }


    @Override
	protected User doInBackgroundWithAccount(final Account account) {
// The settings request needs this profile's session id, so the two calls have to run in this
// order.
User user = userService.getCustomerProfile();

        // IO or JSON failures in the settings step are only printed; nothing is saved by this
        // call, and the profile is still returned.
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
