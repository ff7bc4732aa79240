/*
 * A base for activities that builds a ViewFinder over the activity in onCreate. It adds a
 * navigation shortcut to HomeActivity and typed readers for intent extras, each with its own
 * default.
 */
package com.miretor.wings.ui;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

public abstract class DialogFragmentActivity extends BaseActivity {

    protected ViewFinder viewFinder;

    /**
     * Works like navigateToWelcome: it finishes this activity and reuses or brings forward
     * HomeActivity with the same flags.
     */
    public void navigateToHome() {
        finish();
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setAction("action.home");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewFinder = new ViewFinder(this);
    }

    /**
     * The return type is a boxed Boolean, but it is never null, because a missing key gives false.
     */
    protected Boolean getBooleanExtra(String key) {
        return getIntent().getBooleanExtra(key, false);
    }

    /**
     * A missing key gives -1, so a stored -1 cannot be told apart from an absent extra.
     */
    protected int getIntExtra(String key) {
        return getIntent().getIntExtra(key, -1);
    }

    /**
     * This reader and the String reader return null when the key is absent.
     */
    protected Serializable getSerializableExtra(String key) {
        return getIntent().getSerializableExtra(key);
    }

    protected String getStringExtra(String key) {
        return getIntent().getStringExtra(key);
    }
}
