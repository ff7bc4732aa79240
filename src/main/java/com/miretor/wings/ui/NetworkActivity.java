/*
 * Shows a layout until a connectivity broadcast arrives while ApiUtils reports an available
 * network, then sets RESULT_OK and finishes. The receiver is registered in onCreate for
 * connectivity broadcasts and unregistered in onDestroy.
 */
package com.miretor.wings.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.awsal.customer.R;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.TypefaceUtils;

public class NetworkActivity extends DialogFragmentActivity {
	@BindView(R.id.textView)
	TextView textView;

	@BindView(R.id.textView2)
	TextView textView2;

	private NetworkReceiver receiver = new NetworkReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_view);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		ButterKnife.bind(this);
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// The instance registered here replaces the one from the field initializer, and it is the
		// one onDestroy unregisters. The two must be the same object, or unregisterReceiver
		// throws.
		receiver = new NetworkReceiver();
		registerReceiver(receiver, filter);

		// Runs after ButterKnife.bind, which fills both text views.
		TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", textView);
		TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", textView2);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	public class NetworkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive while no network is reported are ignored, so the screen stays
			// up until a later one.
			if (ApiUtils.isNetworkAvailable()) {
				NetworkActivity.this.setResult(RESULT_OK);
				finish();
			}
		}

	}
}
