/*
 * Drives the entry screen's startup: it settles the user's country and market place, requests
 * runtime permissions, compares the installed version with the server's list, then loads the user
 * and opens home or closes. Users who are logged out or have no stored country first get the
 * market places fetched. A logged-in user's country then comes from the device location, and a
 * logged-out user picks it in a dialog. Each path that settles a country calls startStartupChecks,
 * which leads through checkPermissions to requestAppVersion and then loadUser. Choices are written
 * to PreferenceUtils, and the marketPlaces list is shared by the location lookup and both country
 * dialogs.
 */
package com.miretor.wings.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.accounts.AccountUtils;
import com.miretor.wings.data.AppVersion;
import com.miretor.wings.data.CountryMarketPlace;
import com.miretor.wings.data.LocationDetailsItem;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.international.CountryInterItem;
import com.miretor.wings.ui.user.UserGetTask;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.LocationUtils;
import com.miretor.wings.utility.MyRoboAsyncTask;
import com.miretor.wings.utility.PreferenceUtils;
import com.miretor.wings.utility.ToastUtils;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class WelcomeActivity extends BaseActivity {
    /**
     * Market places fetched by MarketPlacesTask; null unless onCreate takes the fetch path, where
     * it starts as an empty list and is replaced only by a non-empty fetched list.
     */
    private ArrayList marketPlaces;
    /**
     * Checked one by one in checkPermissions and requested together under code 123; the version
     * check runs afterwards whatever the user grants.
     */
    private final String[] requiredPermissions = {
        "android.permission.POST_NOTIFICATIONS",
        "android.permission.VIBRATE",
        "android.permission.INTERNET",
        "android.permission.ACCESS_NETWORK_STATE",
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE",
        "android.permission.READ_MEDIA_IMAGES",
        "android.permission.READ_MEDIA_VIDEO",
        "android.permission.GET_ACCOUNTS",
        "android.permission.ACCESS_COARSE_LOCATION",
        "android.permission.ACCESS_FINE_LOCATION",
        "android.permission.CAMERA",
        "android.permission.READ_CONTACTS",
    };
    /**
     * Counts version-request attempts; call increments it once per attempt and nothing resets it,
     * so the limit in onException covers every attempt made by this screen.
     */
    private Long retryCount = 0L;

    /**
     * Without a network this stops and opens NetworkActivity, whose result in onActivityResult
     * decides whether this runs again.
     */
    private void requestAppVersion() {
        if (!checkNetworkConnection()) {
            return;
        }
        new MyRoboAsyncTask<List<AppVersion>>(this) {
            @Override
            public List call() throws RequestException, JSONException {
                retryCount++;
                return publicService.getAppVersions();
            }

            @Override
            protected void onSuccess(final List list) {
                super.onSuccess(list);

                String versionName = WelcomeActivity.this.packageInfo.versionName;

                // Beta builds and empty version lists skip the update check
                if (versionName.contains("_beta") || list == null || list.isEmpty()) {
                    loadUser();
                    return;
                }

                boolean upToDate = false;
                AppVersion latest = null;

                // The installed version counts as up to date only if some entry's name equals it
                // exactly. If none matches, latest ends as the last entry: with entries 1.0 and
                // 1.1 and installed 2.0, the dialog shows 1.1's message; with installed 1.1 the
                // loop stops at the second entry and the user loads.
                for (AppVersion item : (List<AppVersion>) list) {
                    latest = item;
                    if (item.getVersionName().equals(versionName)) {
                        upToDate = true;
                        break;
                    }
                }

                if (!upToDate) {
                    showUpgradeDialog(latest);
                } else {
                    loadUser();
                }
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                // An unknown-host error always retries; any other error retries only while fewer
                // than three attempts have run, so a failure on the third attempt sees retryCount
                // 3 and closes the screen. Each retry shows the no-connection toast first.
                if (e instanceof UnknownHostException || retryCount < 3) {
                    ToastUtils.showErrorToast(WelcomeActivity.this, getString(R.string.no_internet_con));
                    requestAppVersion();
                } else {
                    finish();
                }
            }
        }.execute();
    }

    // network connection check
    private boolean checkNetworkConnection() {
        // Request code 1 is matched in onActivityResult, where OK retries the version check and
        // any other result closes the screen.
        if (!ApiUtils.isNetworkAvailable()) {
            startActivityForResult(new Intent(this, NetworkActivity.class), 1);
            return false;
        }
        return true;
    }

    /**
     * Resolves the country and market place from a location
     */
    private void resolveCountryByLocation(LatLng latLng) {
        // A lookup failure, or an answer without country data, falls back to the country dialog
        // instead of the startup checks.
        new MyRoboAsyncTask<LocationDetailsItem>(this) {
            @Override
            public LocationDetailsItem call() throws RequestException {
                return userService.getLocationDetails(latLng);
            }

            @Override
            protected void onSuccess(final LocationDetailsItem data) {
                super.onSuccess(data);
                if (data.getCountryData() != null) {
                    // The stored country is built from the server's country id, code and name, and
                    // the code also becomes the stored short name.
                    CountryInterItem item = new CountryInterItem(data.getCountryData().getId(), data.getCountryData().getCode(), data.getCountryData().getName());
                    PreferenceUtils.setCountry(item);
                    PreferenceUtils.setCountryShortName(data.getCountryData().getCode());

                    boolean marketPlaceFound = false;

                    // Matches on country id, and the first market place for that country wins.
                    // Market places without country data never match.
                    // marketPlaces is non-null here because MarketPlacesTask stores it before
                    // calling requestLocation.
                    for (MarketPlaceItem marketPlace : (ArrayList<MarketPlaceItem>) marketPlaces) {
                        if (marketPlace.getCountry() != null && item.getCountryId().longValue() == marketPlace.getCountry().getId()) {
                            // The same id is stored as both the market place id and the public
                            // market place id, together with that market place's currency.
                            PreferenceUtils.setMarketPlaceId(marketPlace.getMarketPlaceId());
                            PreferenceUtils.setPublicMarketPlaceId(marketPlace.getMarketPlaceId());
                            PreferenceUtils.setCurrencyCode(marketPlace.getCurrency());
                            marketPlaceFound = true;
                            break;
                        }
                    }
                    // Only a matched market place goes straight to the startup checks; otherwise
                    // the user picks in the dialog, which then starts them.
                    if (marketPlaceFound) {
                        startStartupChecks();
                    } else {
                        showCountryDialog();
                    }
                } else {
                    showCountryDialog();
                }
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);
                showCountryDialog();
            }
        }.execute();
    }

    private void onLocationReceived(Location location) {
        // A null location goes to the country dialog, the same as a failed lookup.
        if (location != null) {
            resolveCountryByLocation(new LatLng(location.getLatitude(), location.getLongitude()));
        } else {
            showCountryDialog();
        }
    }

    private void onLocationError(Exception e) {
        showCountryDialog();
    }

    /**
     * Both branches fetch the user, so the logged-in state does not change the path here.
     */
    private void loadUser() {
        if (AccountUtils.isLoggedIn()) {
            getUserTask();
            return;
        } else {
            getUserTask();
            return;
        }
    }

    /**
     * The result, null included, is stored in preferences before deciding: a user opens home and
     * null closes the screen.
     */
    private void getUserTask() {
        new UserGetTask(userService, this) {
            @Override
            protected void onSuccess(final User user) {
                super.onSuccess(user);

                PreferenceUtils.setUser(user);

                if (user != null) {
                    openHome();
                } else {
                    finish();
                }
            }

            @Override
            protected void onException(Exception e) {
                super.onException(e);

                // A 401 is handled below; any other request error closes the screen.
                if (e instanceof RequestException) {

                    // Unauthorized: log out, then load the user again
                    if (((RequestException) e).getStatus() == 401) {
                        // Logout runs first and its callback calls loadUser, so the user is
                        // fetched again afterwards.
                        logoutService.logout(this::retryLoad);

                        return;
                    }
                    finish();
                } else if (e instanceof IOException) {
                    showNoInternetDialog();
                } else {
                    finish();
                }
            }

            private void retryLoad() {
                loadUser();
            }
        }.execute();
    }

    private boolean onCountrySelected(MaterialDialog dialog, View view, int which, CharSequence text) {
        int marketplaceId;
        // Maps the list position to a market place id: position 0 gives 1, 1 gives 3, 2 gives 18,
        // and any other position falls back to 1.
        if (which == 0) {

            marketplaceId = 1;

        } else if (which == 1) {

            marketplaceId = 3;
        } else if (which == 2) {

            marketplaceId = 18;
        } else {
            marketplaceId = 1;
        }

        PreferenceUtils.setMarketPlaceId(marketplaceId);
        PreferenceUtils.setPublicMarketPlaceId(marketplaceId);
        CountryInterItem item = new CountryInterItem();

        // showCountryDialog opens this list only when marketPlaces is null or empty, so the
        // hard-coded branch below normally supplies the country. The lookup branch takes decimal
        // point, currency and country from the matching market place.
        if (marketPlaces != null && marketPlaces.size() > 0) {

            for (MarketPlaceItem marketPlace : (ArrayList<MarketPlaceItem>) marketPlaces) {
                if (marketPlace.getMarketPlaceId() == marketplaceId) {
                    PreferenceUtils.setDecimalPoint(marketPlace.getDecimalPoint());
                    PreferenceUtils.setCurrencyCode(marketPlace.getCurrency());
                    CountryMarketPlace country = marketPlace.getCountry();
                    if (country != null) {
                        item.setName(country.getCountryName());
                        item.setSortName(country.getShortName());
                        item.setLatitude(country.getLat());
                        item.setLongitude(country.getLon());
                        item.setCountryId(country.getId());
                    }
                    break;
                }
            }

        } else {
            // Id 1 gets one fixed country, 18 or 307345429 gets a second, and any other id, such
            // as 3 from the second list position, gets the default country.
            if (marketplaceId == 1) {
                item.setName("United Arab Emirates");
                item.setSortName("AE");
                item.setLatitude(25.1376);
                item.setLongitude(55.2374);
                item.setCountryId(229L);
            } else if (marketplaceId == 307345429 || marketplaceId == 18) {
                item.setName("Uzbekistan");
                item.setSortName("UZ");
                item.setLatitude(41.311);
                item.setLongitude(69.28);
                item.setCountryId(234L);
            } else {
                //Default to saudi arabia
                item.setName("Saudi Arabia");
                item.setSortName("SA");
                item.setLatitude(24.7169);
                item.setLongitude(46.6889);
                item.setCountryId(191L);
            }
        }

        PreferenceUtils.setCountry(item);
        PreferenceUtils.setCountryShortName(item.getSortName());
        // The checks start before the dialog closes, and the dismiss is explicit because the
        // dialog was built with autoDismiss(false).
        startStartupChecks();

        dialog.dismiss();

        return false;

    }

    private void onRadioCountryChosen(int[] selectedId, MaterialDialog dialog, DialogAction which) {
        // Zero is the starting value of selectedId, so pressing choose before picking a button
        // returns here and leaves the dialog open, since it does not auto-dismiss.
        int index = selectedId[0];
        if (index == 0) {
            return;
        }
        // Each radio button's id is a market place id, so the checked id is stored directly.
        PreferenceUtils.setMarketPlaceId(index);
        PreferenceUtils.setPublicMarketPlaceId(index);
        CountryInterItem item = new CountryInterItem();

        for (MarketPlaceItem marketPlace : (ArrayList<MarketPlaceItem>) marketPlaces) {
            if (marketPlace.getMarketPlaceId() == index) {
                PreferenceUtils.setDecimalPoint(marketPlace.getDecimalPoint());
                PreferenceUtils.setCurrencyCode(marketPlace.getCurrency());
                CountryMarketPlace country = marketPlace.getCountry();
                if (country != null) {
                    item.setName(country.getCountryName());
                    item.setSortName(country.getShortName());
                    item.setLatitude(country.getLat());
                    item.setLongitude(country.getLon());
                    item.setCountryId(country.getId());
                }
                break;
            }
        }
        // The country is stored only when the chosen market place carried country data, while the
        // short name is stored either way.
        if (item.getCountryId() != null) {
            PreferenceUtils.setCountry(item);
        }
        PreferenceUtils.setCountryShortName(item.getSortName());
        startStartupChecks();
        dialog.dismiss();
    }

    private void onRetryClicked(MaterialDialog dialog, DialogAction which) {
        requestAppVersion();
        dialog.dismiss();
    }

    private void onExitClicked(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        finish();
    }

    private void onUpgradeClicked(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        openPlayStore();
    }

    private void onUpgradeCancelled(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        finish();
    }

    /**
     * Tries the store app's market: link first and, if no activity handles it, opens the web page;
     * the screen closes after either.
     */
    private void openPlayStore() {
        //Open the play store
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.customer")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.customer")));
        }

        //Close this screen
        finish();
    }

    private void checkPermissions() {
        boolean permissionGrant = true;

        // One missing permission is enough to request the whole list; if every one is granted, the
        // version check runs at once.
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionGrant = false;
                break;
            }
        }

        if (!permissionGrant) {
            // Code 123 is matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, requiredPermissions, 123);
        } else {
            requestAppVersion();
        }
    }

    private void showCountryDialog() {
        // A non-empty fetched list gives one radio button per market place; otherwise a fixed list
        // from resources is shown, whose positions onCountrySelected maps to ids.
        if (marketPlaces != null && marketPlaces.size() > 0) {
            showCountryRadioDialog();
        } else {
            MaterialDialog dialog = new MaterialDialog.Builder(WelcomeActivity.this)
                .title(getString(R.string.select_country))
                .items(R.array.entryvalues_choose_country)
                .cancelable(false)
                .itemsCallbackSingleChoice(0, (countryDialog, view, which, text) -> {
                    return onCountrySelected(countryDialog, view, which, text);
                })
                .titleColor(getResources().getColor(R.color.text_color))
                .positiveText(R.string.choose)
                .autoDismiss(false)
                .build();
            // The dialog appears unless the screen is finishing, even while another window has
            // the focus.
            if (!isFinishing()) {
                dialog.show();
            }
        }
    }

    private void showCountryRadioDialog() {
        View v = this.getLayoutInflater().inflate(R.layout.dynamic_radio_button_view, null);
        // Kept in an array so the change listener and the choose callback share one value; zero
        // means nothing is checked yet.
        final int[] selectedId = {0};
        RadioGroup rg = v.findViewById(R.id.radiogroup);
        rg.setOrientation(RadioGroup.VERTICAL);
        if (marketPlaces != null && marketPlaces.size() > 0) {
            for (MarketPlaceItem marketPlaceItem : (ArrayList<MarketPlaceItem>) marketPlaces) {
                if (marketPlaceItem.getMarketPlaceId() != 307345429) {
                    marketPlaceItem.getMarketPlaceId();
                }

                final ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(5, 20, 5, 20);
                RadioButton rbtn = new RadioButton(this);
                // This id is the market place id that onRadioCountryChosen reads back.
                rbtn.setId(marketPlaceItem.getMarketPlaceId());
                rbtn.setTextSize(18.0f);
                rbtn.setPadding(10, 10, 7, 10);
                rbtn.setLayoutParams(layoutParams);
                // A market place without country data shows its own name.
                rbtn.setText(marketPlaceItem.getCountry() != null ? marketPlaceItem.getCountry().getCountryName() : marketPlaceItem.getAppName());
                rg.addView(rbtn);
            }
        }

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectedId[0] = checkedId;
            }
        });

        MaterialDialog dialog = new MaterialDialog.Builder(WelcomeActivity.this)
            .title(getString(R.string.select_country))
            .customView(v, false)
            .titleColor(getResources().getColor(R.color.text_color))
            .positiveText(R.string.choose)
            .cancelable(false)
            .onPositive((countryDialog, which) -> onRadioCountryChosen(selectedId, countryDialog, which))
            .autoDismiss(false)
            .build();

        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Shows the upgrade dialog
     */
    private void showUpgradeDialog(AppVersion app) {
        // Both buttons dismiss the dialog themselves because autoDismiss is off: upgrade opens the
        // store and cancel closes the screen.
        new MaterialDialog.Builder(this)
            .title(R.string.app_name)
            .content(app.getMessage())
            .positiveText(R.string.upgrade)
            .negativeText(android.R.string.cancel)
            .positiveColor(getResources().getColor(R.color.new_text_color))
            .negativeColor(getResources().getColor(R.color.new_text_color))
            .titleColor(getResources().getColor(R.color.text_color))
            .autoDismiss(false)
            .onPositive((dialog, which) -> onUpgradeClicked(dialog, which))
            .onNegative((dialog, which) -> onUpgradeCancelled(dialog, which))
            .build().show();
    }

    /**
     * Opens the home and finishes the activity
     */
    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * Opens the intro and finishes the activity
     */
    private void openIntro() {
        startActivity(new Intent(this, IntroActivity.class));
        finish();
    }

    /**
     * Gets the device location
     */
    public void requestLocation() {
        // Success goes to onLocationReceived and failure to onLocationError, with both listeners
        // scoped to this activity.
        new LocationUtils(this).getLocation().addOnSuccessListener(this, this::onLocationReceived).addOnFailureListener(this, this::onLocationError);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, from checkNetworkConnection, is used; a non-OK result or any other
        // request code closes the screen.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                requestAppVersion();
            } else {
                finish();
            }
        } else {
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        // Lets the window lay out over the whole screen, without the usual screen limits.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // check intro screen
        if (PreferenceUtils.shouldShowIntro()) {
            // The intro path closes this screen and runs none of the checks.
            openIntro();
        } else {

            // Not logged in, or no stored country: the supported countries come first
            // (MarketPlacesTask), and the choice starts the checks.
            if (!AccountUtils.isLoggedIn() || PreferenceUtils.getCountryId() == 0) {
                // The empty list is replaced only when the fetch returns entries; on an empty
                // result or an error, no dialog or check starts from here.
                marketPlaces = new ArrayList();
                MarketPlacesTask countries = new MarketPlacesTask();
                // The task reaches the activity only through this field, so it has to be set
                // before execute.
                countries.activity = this;
                countries.execute();
            } else {
                startStartupChecks();
            }


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123: {
                // When every permission is granted, grantResults holds only PERMISSION_GRANTED, so
                // the flag stays true.
                boolean permissionsGrant = true;

                // If all request are granted, grantResults will contain only PERMISSION_GRANTED not PERMISSION_DENIED
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        permissionsGrant = false;
                        break;
                    }
                }

                // The version check runs whether or not every permission was granted
                if (permissionsGrant) {
                    requestAppVersion();
                } else {
                    requestAppVersion();
                }
                break;
            }
            default:
                break;
        }
    }

    private void startStartupChecks() {
        // Single entry to the chain: permissions, then the version check, then the user load.
        checkPermissions();
    }

    public void showNoInternetDialog() {
        // Retry restarts the version check and cancel closes the screen; both handlers dismiss the
        // dialog because autoDismiss is off.
        MaterialDialog dialog = new MaterialDialog.Builder(this)
            .title(R.string.oops)
            .content(R.string.no_internet_con)
            .onPositive((this::onRetryClicked))
            .onNegative((this::onExitClicked))
            .autoDismiss(false)
            .positiveText(R.string.ok)
            .negativeText(android.R.string.cancel)
            .build();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Lets MarketPlacesTask store the fetched market places.
     */
    static void setMarketPlaces(WelcomeActivity activity, ArrayList list) {
        activity.marketPlaces = list;
    }

    /**
     * Lets MarketPlacesTask open the country prompt.
     */
    static void promptCountry(WelcomeActivity activity) {
        activity.showCountryDialog();
    }

    /**
     * Fetches the market places through the activity's userService. A non-empty result is stored
     * on the activity, then a logged-in user gets the location lookup and a logged-out user gets
     * the country dialog.
     */
    static class MarketPlacesTask extends MyRoboAsyncTask<ArrayList<MarketPlaceItem>> {

        WelcomeActivity activity;

        @Override
        public ArrayList call() throws RequestException, JSONException {
            // Depends on activity being set, as onCreate does before execute.
            return activity.userService.getCountry();
        }

        @Override
        protected void onSuccess(final ArrayList data) {
            super.onSuccess(data);

            // A null or empty result stops here without storing the list or prompting.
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

        protected MarketPlacesTask() {
            super(null);
        }
    }
}
