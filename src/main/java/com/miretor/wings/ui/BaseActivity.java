/*
 * A shared base activity that applies a fade transition, fixes the screen orientation, injects
 * services with Dagger and enforces the app's locale. onCreate sets the transition and orientation
 * before super.onCreate, then injects and applies the locale. attachBaseContext and
 * onConfigurationChanged apply the locale again, so a configuration change cannot undo it. The
 * class also offers an "already logged in" dialog that logs the user out and then returns to
 * WelcomeActivity.
 */
package com.miretor.wings.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;
import com.miretor.wings.WingApplication;
import com.miretor.wings.accounts.LogoutService;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.PreferenceUtils;

import java.util.Locale;

import javax.inject.Inject;

public class BaseActivity extends AppCompatActivity {
    /**
     * Set by injectDependencies, together with the fields below; they stay null until onCreate has
     * run.
     */
    @Inject protected LogoutService logoutService;
    @Inject protected UserService userService;
    @Inject protected PublicService publicService;
    @Inject public PackageInfo packageInfo;

    /**
     * Finishes this activity. CLEAR_TOP with SINGLE_TOP reuses a WelcomeActivity already in the
     * task and removes the activities above it.
     */
    public void navigateToWelcome() {
        finish();
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.setAction("action.home");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Protected so subclasses can inject into their own component; it is called from onCreate
     * after super.onCreate.
     */
    protected void injectDependencies() {
        ((WingApplication) getApplication()).getApplicationComponent().inject(this);
    }

    /**
     * Back and outside taps cannot cancel the dialog, and autoDismiss is false, so only
     * onLogoutClicked closes it. onAny sends any button press to that logout path.
     */
    public void showAlreadyLoggedInDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.oops)
                .cancelable(false)
                .positiveColor(getResources().getColor(R.color.new_text_color))
                .negativeColor(getResources().getColor(R.color.new_text_color))
                .content(R.string.msg_you_are_already_logged)
                .onAny(this::onLogoutClicked)
                .autoDismiss(false).positiveText(R.string.log_in)
                .build()
                .show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        updateLocale();
    }

    @SuppressLint("NewApi")
    protected int getSoftButtonsBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight)
            return realHeight - usableHeight;
        else
            return 0;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the framework dimension by name; an id of 0 means it was not found, and the
        // method then returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLocale();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        // On API 26 exactly, the orientation is left unspecified; every other version is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        injectDependencies();
        updateLocale();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void onLogoutClicked(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        logoutService.logout(this::onLogoutComplete);
    }

    private void onLogoutComplete() {
        navigateToWelcome();
    }

    private void updateLocale() {
        // When the flag is true, the device's current locale is used and its language is stored.
        // Otherwise a locale is built from the stored language code.
        boolean isOustSDKLanguage = PreferenceUtils.isNotChangedLanguage();

        Locale myLocale;
        if (isOustSDKLanguage) {
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                // On API 24 and above, the first entry of the locale list is used.
                myLocale = getResources().getConfiguration().getLocales().get(0);
            } else{
                myLocale = getResources().getConfiguration().locale;
            }
            PreferenceUtils.setLocale(myLocale.getLanguage());
        } else {
            myLocale = new Locale(PreferenceUtils.getLocale());
        }

        // Sets both the JVM default and the resource configuration, so formatting and string
        // lookup agree; setLocale also sets the layout direction (right-to-left for Arabic).
        Locale.setDefault(myLocale);

        Configuration config = getResources().getConfiguration();
        config.setLocale(myLocale);
        // Changes this activity's resources in place, so later string lookups use myLocale.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}
