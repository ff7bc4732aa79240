package com.miretor.wings.ui;

import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.MyRoboAsyncTask;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Fetches market places. A non-empty result is stored, then logged-in users get location-based
 * country detection and others the manual prompt. An empty, null or failed result leaves the
 * activity unchanged.
 */
class WelcomeActivity$3 extends MyRoboAsyncTask<ArrayList<MarketPlaceItem>> {

    WelcomeActivity activity;

    @Override
    public ArrayList call() throws RequestException, JSONException {
        return activity.userService.getCountry();
    }

    @Override
    protected void onSuccess(final ArrayList data) {
        super.onSuccess(data);

        if (data != null && data.size() > 0) {
            WelcomeActivity.setMarketPlaces(activity, data);
            if (AccountUtils.isLoggedIn()) {
                activity.requestLocation();
            } else {
                WelcomeActivity.promptCountry(activity);
            }
        }
    }

    @Override
    protected void onException(Exception e) {
        super.onException(e);
    }

    protected WelcomeActivity$3() {
        super(null);
    }
}
