package com.miretor.wings.ui.international;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.awsal.customer.R;
import com.miretor.wings.ui.DialogFragmentActivity;

public class CountryInterListActivity extends DialogFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate. Exit uses the reverse pair, stay then
        // slide_down.
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_inter_list_view);

        // Layout extends under the status bar, so the toolbar is padded down by the status bar
        // height further below.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (toolbar != null)
            toolbar.setPadding(0, getStatusBarHeight(), 0, 0);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.country_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            // Runs right after onBackPressed so the close animation is slide_down instead of the
            // default.
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
