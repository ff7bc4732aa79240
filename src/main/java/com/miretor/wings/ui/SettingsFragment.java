/*
 * Shows SMS and push notification toggles seeded from stored preferences and, when either changes,
 * sends both flags to the server with ChangePushStatusTask. The settings DTO holds both flags, so
 * each request also carries the unchanged toggle's value. Preferences are rewritten only after the
 * server reports success; failures end in a toast or, for a 401, the already-logged-in dialog.
 */
package com.miretor.wings.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.awsal.customer.R;
import com.miretor.wings.data.SettingsDto;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class SettingsFragment extends DialogFragment implements CompoundButton.OnCheckedChangeListener
{
	SettingsDto settings =new SettingsDto();
	AppCompatCheckBox smsCheckBox;
	AppCompatCheckBox pushCheckBox;
	TextView versionText;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.settings_view, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Seeding both flags here means a change to one toggle still sends the stored value of the
		// other.
		settings.setPushStatus(PreferenceUtils.getPushNotification());
		settings.setSmsStatus(PreferenceUtils.getSMSReceive());
			smsCheckBox=(AppCompatCheckBox) viewFinder.findView(R.id.chbSms);
			// The checked state is set before the listener is attached so this initial setChecked
			// sends no request; the push box below keeps the same order.
			smsCheckBox.setChecked(PreferenceUtils.getSMSReceive());
			smsCheckBox.setOnCheckedChangeListener(this);
			pushCheckBox=(AppCompatCheckBox) viewFinder.findView(R.id.chbPush);
			versionText=(TextView) viewFinder.findView(R.id.txtAppVersion);
			pushCheckBox.setChecked(PreferenceUtils.getPushNotification());
			pushCheckBox.setOnCheckedChangeListener(this);
			versionText.setVisibility(View.GONE);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Both cases send the whole DTO. Example: with push on and SMS off stored, unticking push
		// sends push=false and SMS=false.
		switch (buttonView.getId()){
			case R.id.chbPush:
				settings.setPushStatus(isChecked);
				changePushStatus();
				break;
			case R.id.chbSms:
				settings.setSmsStatus(isChecked);
				changePushStatus();
				break;
		}

	}

	private void changePushStatus(){
		new ChangePushStatusTask(getActivity(), userService,settings)
		{
			@Override
			protected void onSuccess(Boolean success)
			{
				super.onSuccess(success);
				// On a false result the preferences keep their old values and only an error toast
				// is shown.
				if (success==true){
					PreferenceUtils.setPushNotification(settings.getPushStatus());
					PreferenceUtils.setSMSReceive(settings.getSmsStatus());
				} else {
					ToastUtils.showSafeToastRes(SettingsFragment.this.getActivity(), R.string.error);

				}
			}

			@Override
			protected void onException(Exception exc)
			{
				super.onException(exc);
				if (exc instanceof RequestException)
				{
					RequestException requestException = (RequestException) exc;
					// A 401 opens the already-logged-in dialog, which needs the host activity to
					// be a DialogFragmentActivity; other request errors show the server's message.
					if (requestException.getStatus() == 401)
					{
						((DialogFragmentActivity) SettingsFragment.this.getActivity()).showAlreadyLoggedInDialog();
					}
					else
					{
						ToastUtils.showSafeToast(SettingsFragment.this.getActivity(), requestException.getMessage());
					}
				}
				else if ((exc instanceof SocketTimeoutException) || (exc instanceof IOException))
				{
					// SocketTimeoutException is a subclass of IOException, so any I/O failure
					// lands here with the no-internet toast.
					ToastUtils.showSafeToastRes(SettingsFragment.this.getActivity(), R.string.no_internet_con);
				}
				else
				{
					ToastUtils.showSafeToastRes(SettingsFragment.this.getActivity(), R.string.error);
				}
			}
		}.startUpdate();
	}
}
