package com.miretor.wings.ui;

import android.os.Bundle;

import com.awsal.customer.R;
import com.miretor.wings.activity.BaseNavigationActivity;

/**
 * The app's main screen: the navigation drawer shell, opening on the "New booking" entry.
 */
public class HomeActivity extends BaseNavigationActivity {

    @Override
    protected int getLayoutResId() {
        return R.layout.home_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity keeps the fragment the user was on.
        if (savedInstanceState == null) {
            selectFirstItem();
        }
    }

    /**
     * Shows the booking screen again, so it reloads with the current market place.
     */
    public void refresh(Bundle args) {
        showHomeFragment(args);
    }

    /**
     * Passes a new search text on to both order lists.
     */
    @Override
    public void onFilterChanged(String filterText) {
        if (orderListCallback != null) {
            orderListCallback.onFilterChanged(filterText);
        }
        if (receivingListCallback != null) {
            receivingListCallback.onFilterChanged(filterText);
        }
    }

    /**
     * The booking is done: the next visit to the home screen starts a new one.
     */
    public void onOrderCreated() {
        showHomeFragment(null);
    }
}
