/*
 * Reads the payment link from the passed order and closes at once when there is none. Otherwise it
 * loads the link in a WebView with JavaScript and DOM storage turned on.
 */
package com.miretor.wings.ui.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.awsal.customer.R;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.ui.BaseActivity;

import java.io.Serializable;

/**
 * Shows the payment page of the order in the "order" extra (an Order or an OrderNew) and keeps
 * the gateway's pages inside the screen.
 */
public class PayPalActivity extends BaseActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paypal_view);
        Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.paypal);
        }

        // Works with either order class; any other extra type, or a missing extra, yields null.
        String paymentUrl = getPaymentUrl(getIntent().getSerializableExtra("order"));
        // Closing before the WebView is touched means a missing link never shows an empty page.
        if (paymentUrl == null) {
            finish();
            return;
        }
        WebView webView = findViewById(R.id.paypal_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Both settings apply to this WebView only.
        webView.getSettings().setDomStorageEnabled(true);
        // With a plain WebViewClient, links followed on the page load in this view instead of an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(paymentUrl);
    }

    private static String getPaymentUrl(Serializable order) {
        if (order instanceof OrderNew) {
            return ((OrderNew) order).getPayPalUrl();
        }
        if (order instanceof Order) {
            return ((Order) order).getPayPalUrl();
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow only closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
