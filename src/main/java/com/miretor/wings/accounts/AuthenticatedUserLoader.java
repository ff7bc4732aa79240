/*
 * Base for background loaders that first resolve the user's account and then load data with it.
 * loadInBackground looks the account up through AccountUtils; on an IOException or
 * AccountsException it returns the subclass's failure value and never calls loadWithAccount.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountsException;
import android.app.Activity;
import android.content.Context;

import com.miretor.wings.utility.AsyncLoader;

import java.io.IOException;

public abstract class AuthenticatedUserLoader<D> extends AsyncLoader<D> {

	protected Context context;

	public abstract D loadWithAccount(Account account);

	/**
	 * Get exception data for failure to get an account
	 *
	 * @return data
	 */
	protected abstract D getAccountFailureData();

	/**
	 * Create AuthenticatedUserLoader
	 *
	 * @param context
	 */
	public AuthenticatedUserLoader(final Context context) {
        super(context);
		this.context = context;
	}

	@Override
	public final D loadInBackground() {
		AccountManager manager = AccountManager.get(context);
		Account account;
		try {
			// The context must be an Activity, otherwise this cast throws ClassCastException.
			account = AccountUtils.getAccount(manager, (Activity) context);
		} catch (IOException e) {
			return getAccountFailureData();
		} catch (AccountsException e) {
			return getAccountFailureData();
		}
		return loadWithAccount(account);
	}
}
