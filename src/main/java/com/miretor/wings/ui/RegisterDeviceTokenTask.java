/*
 * Background task that sends the device token given at construction to UserService.registerDevice
 * and returns that call's Boolean result; the account supplied by ProgressDialogTask is ignored.
 */
package com.miretor.wings.ui;

import android.accounts.Account;

import androidx.fragment.app.FragmentActivity;

import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

public class RegisterDeviceTokenTask extends ProgressDialogTask<Boolean> {

	String token;

	UserService userService;

	public RegisterDeviceTokenTask(FragmentActivity activity, UserService userService,String token) {
		super(activity);
		this.userService = userService;
		this.token = token;
	}

	@Override
	protected Boolean doInBackgroundWithAccount(final Account account) {
		return userService.registerDevice(token);
	}

}
