/*
 * Entry screen for order deep links that carry an {id} path segment. onCreate reads the id and
 * params extras, then branches on the link's first path segment. For "l" links it first checks the
 * recipient with UserByOrderPublicIdTask, which may open a login or registration screen whose
 * result comes back through onActivityResult. Other links go straight to reload. The successful
 * paths end in fetchOrder, which loads the public order, forwards it with the raw params string to
 * RescheduleUpdateInfoActivityNew and then finishes. Tapping the logo more than ten times cycles a
 * stored profile number through three modes.
 */
package com.miretor.wings.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.deeplinkdispatch.DeepLink;
import com.awsal.customer.R;
import com.miretor.wings.accounts.LoginRecipientActivity;
import com.miretor.wings.activity.AccountAuthenticatorActivity;
import com.miretor.wings.data.PublicOrder;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.order.OrderByPublicIdTask;
import com.miretor.wings.ui.order.UserByOrderPublicIdTask;
import com.miretor.wings.utility.Constants;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

@DeepLink({
        "https://shipping.example/wdl/{id}",
        "http://shipping.example/wdl/{id}",
        "http://wp2.shipping.example/wdl/{id}",
        "https://shipping.example/l/{id}",
        "https://wp2.shipping.example/l/{id}",
        "http://shipping.example/l/{id}",
        "http://wp2.shipping.example/l/{id}",
        })
public class RescheduleUpdateActivity extends AccountAuthenticatorActivity implements Constants {

	// Public order id from the link's {id} segment; both lookup tasks use it, and it is stamped
	// onto the fetched order.
	private String publicId;
	// Raw params string from the link extras, passed on unchanged to the next screen.
	private String params;
	protected ViewFinder viewFinder4;
	// First path segment of the link, e.g. "l" for a link whose path is /l/{id}.
	private String prefix;

	// Counts logo taps; reset to zero in onCreate and after each mode switch.
	private int tapCount = 0;
	private void onLogoTapped(final View view) {
		tapCount++;
		// Taps one to ten only count; the eleventh resets the count and advances the profile.
		if (tapCount > 10) {
			tapCount = 0;
			Integer oldNumber = PreferenceUtils.getProfileNumber();
			Integer newNumber = oldNumber;
			// Cycles 1 to 2, 2 to 3 and 3 back to 1. Any other stored value stays as it is, so the
			// switch matches no case and nothing is saved or shown.
			if (oldNumber == 1 || oldNumber == 2) {
				newNumber = oldNumber + 1;
			} else if (oldNumber == 3) {
				newNumber = 1;
			}

			switch (newNumber) {
				case 1:
					PreferenceUtils.setProfileNumber(1);
					ToastUtils.showSafeToast(this, "LAUNCHING LIVE MODE");
					break;
				case 2:
					PreferenceUtils.setProfileNumber(2);
					ToastUtils.showSafeToast(this, "LAUNCHING QA MODE");
					break;
				case 3:
					PreferenceUtils.setProfileNumber(3);
					ToastUtils.showSafeToast(this, "LAUNCHING STAGING MODE");
					break;

			}
		}
	}

	// Loads the public order for publicId; both success and failure finish this activity.
	private void fetchOrder() {
		new OrderByPublicIdTask(publicService, this, publicId) {
			@Override
			protected void onException(Exception exception) {
				super.onException(exception);
				// RequestException shows its own message, I/O failures (SocketTimeoutException
				// included) show the no-connection string, and anything else shows the exception
				// message.
				if (exception instanceof RequestException) {
					RequestException requestException = (RequestException) exception;
					ToastUtils.showSafeToast(RescheduleUpdateActivity.this, requestException.getMessage());
				} else if (exception instanceof SocketTimeoutException || exception instanceof IOException) {
					ToastUtils.showErrorRes(RescheduleUpdateActivity.this, R.string.no_internet_con);
				} else {
					ToastUtils.showSafeToast(RescheduleUpdateActivity.this, exception.getMessage());
				}
				RescheduleUpdateActivity.this.finish();
			}

			@Override
			protected void onSuccess(PublicOrder publicOrder) {
				super.onSuccess(publicOrder);

				// The id used for the lookup is copied onto the order before it is passed on.
				publicOrder.setPublicId(publicId);
				Intent intent = new Intent(RescheduleUpdateActivity.this, RescheduleUpdateInfoActivityNew.class);
				// RescheduleUpdateInfoActivityNew reads these "order" and "params" extras back in
				// its onCreate.
				intent.putExtra("order", publicOrder);
				intent.putExtra("params", params);
				startActivity(intent);
				RescheduleUpdateActivity.this.finish();
			}
		}.get();
	}


	// Looks up the user attached to the order and routes on that user's state. No user goes home,
	// an active user with a session reloads the order, an active user without one goes to login
	// (request code 14), and an inactive user goes to registration (request code 2).
	private void getValidateRecipient() {
		new UserByOrderPublicIdTask(this, publicService, publicId) {
			@Override
			protected void onException(Exception exception) {
				super.onException(exception);
				// Network failures close the screen; request failures and other failures show the
				// same apology and go home.
				if (exception instanceof RequestException) {
					ToastUtils.showSafeToast(RescheduleUpdateActivity.this, "Sorry, but the order can not be viewed currently");
					navigateToHome();
				} else if (exception instanceof SocketTimeoutException || exception instanceof IOException) {
					ToastUtils.showErrorRes(RescheduleUpdateActivity.this, R.string.no_internet_con);
					RescheduleUpdateActivity.this.finish();
				} else {
					ToastUtils.showSafeToast(RescheduleUpdateActivity.this, "Sorry, but the order can not be viewed currently");
					navigateToHome();
				}
			}

			@Override
			protected void onSuccess(User responseObj) {
				super.onSuccess(responseObj);
				if (responseObj != null) {
					if (responseObj.isActive()) { //existent user
						if (responseObj.hasSession()) { //has actual session
							reload();

						} else {
							Intent intent = new Intent(RescheduleUpdateActivity.this, LoginRecipientActivity.class);
							intent.putExtra("username", responseObj.getLogin());
							intent.putExtra("isFacebookAccount", responseObj.isFacebookAccount());
							// The Facebook id extra is added only for Facebook accounts.
							if (responseObj.isFacebookAccount()) {
								intent.putExtra("facebookId", responseObj.getFacebookId());
							}
							RescheduleUpdateActivity.this.startActivityForResult(intent, 14);
						}
					} else { // new user
						Intent intent = new Intent(RescheduleUpdateActivity.this, RecipientRegistrationActivity.class);
						intent.putExtra("user", responseObj);
						RescheduleUpdateActivity.this.startActivityForResult(intent, 2);
					}
				} else {
					navigateToHome();
				}
			}
		}.get();
	}

	// Publishes the account name, type and authToken as the authenticator result with RESULT_OK,
	// then reloads the order instead of finishing; fetchOrder closes the screen afterwards.
	// authToken must already be set when this runs.
	protected void finishWithAccount(final String accountName) {
		final Intent intent = new Intent();
		intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName);
		intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.awsal.customer");
		intent.putExtra(AccountManager.KEY_AUTHTOKEN, authToken);
		setAccountAuthenticatorResult(intent.getExtras());
		setResult(RESULT_OK, intent);
		reload();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The registration result (code 2) needs RESULT_OK and data; RESULT_OK with null data
		// falls to the final branch and finishes.
		if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
			User user = (User) data.getSerializableExtra("user");
			String password;
			String accountName;
			if (user != null) {
				password = user.getPassword();
				accountName = TextUtils.isEmpty(user.getLogin()) ? user.getEmail() : user.getLogin();
			} else {
				user = PreferenceUtils.getUser();
				password = user.getPassword();
				accountName = TextUtils.isEmpty(user.getLogin()) ? user.getEmail() : user.getLogin();
			}
			// Set before finishWithAccount, which puts authToken into its result.
			authToken = user.getSessionId();
			Account account = new Account(
					accountName, "com.awsal.customer");
			registerAccount(password, account);
			finishWithAccount(accountName);
		} else if (requestCode == 14 && resultCode == RESULT_OK) {
			reload();
		} else {
			finish();
		}
	}


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.recipient_login);
		viewFinder4 = new ViewFinder(this);
		View imageView = viewFinder4.findView(R.id.imageView);
		tapCount = 0;
		// Logo taps feed onLogoTapped's hidden mode switch.
		imageView.setOnClickListener(v -> RescheduleUpdateActivity.this.onLogoTapped(v));

		Intent intent = getIntent();
		// Link data is read only when the deep-link flag extra is set; otherwise the screen shows
		// the layout and loads nothing.
		if (intent.getBooleanExtra("is_deep_link_flag", false)) {
			if (intent.getExtras() != null) {
				Bundle bundle = intent.getExtras();
				publicId = bundle.getString("id");
				params = bundle.getString("params");
				prefix = intent.getData().getPathSegments().get(0);
				// The prefix is the link's first path segment (no template names it). "l" links
				// validate the recipient and clear the saved user; all other prefixes load the order
				// directly.
				if (prefix.equalsIgnoreCase("l")) {
					getValidateRecipient();
					// The saved user is cleared after the recipient check has been started.
					PreferenceUtils.setUser(null);
				} else {
					reload();
				}
			}
		}
	}

	// Common entry point for loading the order after login, after registration, for an existing
	// session and for non-"l" links.
	private void reload() {
		fetchOrder();
	}
}
