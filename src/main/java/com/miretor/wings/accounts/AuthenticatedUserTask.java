/*
 * Base for async tasks that run work for the user's account, retrying once after a successful
 * account update when the work fails as unauthorized.
 */
package com.miretor.wings.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;

import com.miretor.wings.utility.MyRoboAsyncTask;

import java.io.IOException;

public abstract class AuthenticatedUserTask<ResultT> extends
		MyRoboAsyncTask<ResultT> {

	protected abstract ResultT doInBackgroundWithAccount(Account account) throws Exception;

	protected AuthenticatedUserTask(Context context) {
		super(context);
	}

	@Override
	public final ResultT call() throws Exception {
		// Failures while looking up the account are not caught and propagate from call.
		Account account = AccountUtils.getAccount(AccountManager.get(context),
				(Activity) context);

		try {
			return doInBackgroundWithAccount(account);
		} catch (IOException e) {

			// Other IOExceptions, a failed account update, or a failure of the single retry all
			// propagate to the caller.
			if (AccountUtils.isUnauthorized(e)) {
				if (AccountUtils.updateAccount(account, (Activity) context)) {
					// retry
					return doInBackgroundWithAccount(account);
				}
			}
			throw e;
		}
	}
}
