/*
 * Shows terms HTML from the intent's "html" extra in a WebView under a toolbar. Layout direction
 * follows the stored locale, the window draws under a translucent status bar, and Up closes the
 * screen with RESULT_CANCELED.
 */
package com.miretor.wings.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.awsal.customer.R;
import com.miretor.wings.utility.PreferenceUtils;

public class TermsAndConditionsActivity extends DialogFragmentActivity
{
	@BindView(R.id.screen_default_toolbar)
	Toolbar toolbar;

	@BindView(R.id.termsTextHtml)
	TextView termsTextHtml;

	@BindView(R.id.llWebview)
	LinearLayout llWebview;

	@BindView(R.id.llTextTerms)
	LinearLayout llTextTerms;

	@BindView(R.id.webviewPaymentTerms)
	WebView webviewPaymentTerms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An "ar" locale gives right-to-left layout and any other value left-to-right; it is set
		// on the decor view before setContentView so the inflated layout inherits it.
		if ("ar".equals( PreferenceUtils.getLocale() ) )
		{
			getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		}
		else
		{
			getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		}

		setContentView(R.layout.terms_conditions);
		// Must follow setContentView, since the bound views are looked up in the window's decor
		// view.
		ButterKnife.bind(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		if (toolbar != null) {
			// With the translucent status bar the content starts at the top of the screen, so this
			// top padding keeps the toolbar below the status bar.
			toolbar.setPadding(0, getStatusBarHeight(),0,0);
		}

		setSupportActionBar( toolbar );
		getSupportActionBar().setTitle(R.string.terms_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled( true );

		PreferenceUtils.getCurrencyCode();

		llTextTerms.setVisibility( View.VISIBLE );
		llWebview.setVisibility( View.GONE );

		// A missing extra yields null, which TextUtils.isEmpty treats like an empty string, so
		// both cases take the first branch.
		String termPageHtml = "";
		try
		{
			termPageHtml = getIntent().getStringExtra("html");
		}
		catch( NullPointerException e )
		{

		}
		if ( TextUtils.isEmpty( termPageHtml) )
		{
			webviewPaymentTerms.loadUrl( "" );
		}
		else
		{
			webviewPaymentTerms.loadDataWithBaseURL( null, termPageHtml, "text/html", "UTF-8", null );
		}

		// Final state: the web container is visible and the text container hidden, replacing the
		// earlier visibility calls.
		llTextTerms.setVisibility( View.GONE );
		llWebview.setVisibility( View.VISIBLE );

		termsTextHtml.setText( Html.fromHtml( "" ) );
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home: {
				// Returning true marks the Up item handled; any other item goes to the superclass.
				setResult(RESULT_CANCELED, null);
				finish();
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

}
