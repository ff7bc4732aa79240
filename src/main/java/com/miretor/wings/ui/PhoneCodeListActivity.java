package com.miretor.wings.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.awsal.customer.R;

/**
 * Hosts PhoneCodeListFragment, which is declared in the layout. The fragment sets the result
 * ("countryItem") and finishes this activity when a country is picked.
 */
public class PhoneCodeListActivity extends DialogFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Enters sliding up; the fragment leaves with stay/slide_down.
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_code_list_view);

        Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.phone_code_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
