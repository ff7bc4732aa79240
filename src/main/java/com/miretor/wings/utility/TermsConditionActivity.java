/*
 * Screen that shows terms or prohibited-items text in a web view, under a toolbar whose up arrow
 * closes it. Intent extras choose both the title and the content.
 */
package com.miretor.wings.utility;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.awsal.customer.R;
import com.miretor.wings.ui.DialogFragmentActivity;

/**
 * Shows the parcel terms ("isTerms" true) or the prohibited-items rules: the "html" text when
 * given, otherwise the page at "url".
 */
public class TermsConditionActivity extends DialogFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_condition_view);

        Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // A missing isTerms extra counts as true, so the terms title is shown.
            actionBar.setTitle(getIntent().getBooleanExtra("isTerms", true)
                    ? R.string.terms_and_condition_title : R.string.prohibited_items_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        WebView webView = findViewById(R.id.webView);
        String html = getIntent().getStringExtra("html");
        // isEmpty is true for both null and "", so an absent html extra falls back to the URL.
        // With neither extra, the web view stays blank.
        if (TextUtils.isEmpty(html)) {
            String url = getIntent().getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        } else {
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled above arrives as android.R.id.home, and it finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
