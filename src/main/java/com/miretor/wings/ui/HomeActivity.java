package com.miretor.wings.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.awsal.customer.R;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.activity.BaseNavigationActivity;
import com.miretor.wings.utility.PreferenceUtils;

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
        // The token that Firebase handed MyGcmListenerService, even before sign-in, goes out now.
        if (AccountUtils.isLoggedIn() && !TextUtils.isEmpty(PreferenceUtils.getGcmRegId())) {
            new RegisterDeviceTokenTask(this, userService, PreferenceUtils.getGcmRegId()).execute();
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
