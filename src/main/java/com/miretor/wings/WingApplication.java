/*
 * Android application object that sets up app-wide services at startup and exposes them
 * statically. onCreate stores the singleton, activates the Facebook event logger, registers the
 * deep-link receiver, clears notifications, installs the URL, device-id and log providers, applies
 * the locale, builds the Dagger component and attaches lifecycle callbacks, in that order. The
 * singleton and the component are null until onCreate runs, so the static accessors and
 * getApplicationComponent must not be used earlier. Locale and base URL are both derived from
 * PreferenceUtils values. A static timestamp records when promotions were last loaded, for a
 * one-hour freshness check.
 */
package com.miretor.wings;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.appevents.AppEventsLogger;
import com.miretor.wings.data.client.LogProvider;
import com.miretor.wings.data.client.UrlProvider;
import com.miretor.wings.injector.component.ApplicationComponent;
import com.miretor.wings.injector.component.DaggerApplicationComponent;
import com.miretor.wings.injector.module.ApiModule;
import com.miretor.wings.injector.module.ApplicationModule;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;
import com.google.firebase.FirebaseApp;

import java.util.Locale;

public class WingApplication extends Application {

    /**
     * Singleton set in onCreate; the static accessors return or dereference it, so they fail
     * before then.
     */
    private static WingApplication instance;
    private ApplicationComponent applicationComponent;
    /**
     * Static, so it is shared across the process; 0 means not loaded, which makes
     * isPromotionsCacheValid return false.
     */
    private static long promotionsLoadedTime;

    private void logAppLaunchEvent() {
        Bundle bundle = new Bundle();
        bundle.putString("wing_app_launch", "App launch");
        bundle.putString("event", "App Launch");
        bundle.putString("screen_name", "App runned");
    }

    /**
     * Builds the Dagger graph from the application and API modules and injects this object;
     * AccountAuthenticator reaches the same component through getApplicationComponent, so this
     * must have run first.
     */
    private void initComponent() {
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .apiModule(new ApiModule())
                .build();
        applicationComponent.inject(this);
    }

    /**
     * Takes the system's primary locale (getLocales on API 24 and later, the older locale field
     * before) unless the user chose a language, in which case the stored language is used; it then
     * becomes the JVM default and is pushed into the base context's resources.
     */
    private void updateLocale() {
        Locale currentLocale;
        if (PreferenceUtils.isNotChangedLanguage()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                currentLocale = getResources().getConfiguration().getLocales().get(0);
            } else {
                currentLocale = getResources().getConfiguration().locale;
            }

        } else {
            currentLocale = new Locale(PreferenceUtils.getLocale());
        }

        Locale.setDefault(currentLocale);
        Configuration config = new Configuration();
        config.locale = currentLocale;
        getBaseContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Falls back to a second id source when the primary one yields null or an empty string;
     * DeviceIdProvider serves this value to the rest of the app.
     */
    public String getDeviceUUID() {
        String uuid = ApiUtils.getDeviceId(this);
        if (uuid == null || uuid.isEmpty()) {
            uuid = ApiUtils.getFallbackDeviceId(this);
        }
        return uuid;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A system configuration change can replace the locale, so the chosen one is re-applied
        // afterwards.
        updateLocale();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that anything started below can already use the static accessors.
        instance = this;
        AppEventsLogger.activateApp(this);

        // Registered through LocalBroadcastManager, so only deep-link broadcasts sent inside this
        // process reach DeepLinkReceiver.
        IntentFilter filter = new IntentFilter("com.airbnb.deeplinkdispatch.DEEPLINK_ACTION");
        LocalBroadcastManager.getInstance(this).registerReceiver(new DeepLinkReceiver(), filter);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();


        // Static providers are installed before the locale and component setup; these method
        // references call back into this instance each time they are used.
        UrlProvider.setUrlProviderInstance(this::getBaseUrl);
        DeviceIdProvider.setDeviceIdProviderInterface(this::getDeviceUUID);
        LogProvider.setTokenProviderInstance(new DefaultLogProvider());
        updateLocale();
        initComponent();
        logAppLaunchEvent();
        registerActivityCallbacks();
    }

    /**
     * Records the current time when loaded is true; false resets the timestamp to 0, so the cache
     * reads as stale.
     */
    public void setPromotionsLoaded(boolean loaded) {
        if (loaded) {
            promotionsLoadedTime = System.currentTimeMillis();
        } else {
            promotionsLoadedTime = 0;
        }
    }

    // Marks windows secure while in the background so they are hidden from recents screenshots
    private void registerActivityCallbacks() {
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Every new window starts secure, so its content is kept out of screenshots until
                // the activity resumes.
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Cleared while the activity is in the foreground, so normal screenshots work
                // there.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Returns null if called before onCreate.
     */
    public static WingApplication getApplication() {
        return instance;
    }

    public static Context getApplicationCtx() {
        // Throws NullPointerException before onCreate has set the instance.
        return instance.getApplicationContext();
    }


    private String getBaseSafeArrivalUrl() {
        int environment = PreferenceUtils.getProfileNumber();
        String baseUrl = "https://prodapi.carrier-one.example";
        switch (environment) {
            case 2:
                baseUrl = "https://qaapi.logistics.example";
                break;
            case 3:
                baseUrl = "https://stagingapi.logistics.example";
                break;
        }

        return baseUrl;
    }

    /**
     * Maps the stored profile number to a host: 2 selects QA, 3 selects staging, and any other
     * value, such as 0 or 1, keeps production.
     */
    private String getBaseShipoxUrl() {
        int environment = PreferenceUtils.getProfileNumber();
        String baseUrl = "https://prodapi.logistics.example";
        switch (environment) {
            case 2:
                baseUrl = "https://qaapi.logistics.example";
                break;
            case 3:
                baseUrl = "https://stagingapi.logistics.example";
                break;
        }

        return baseUrl;
    }

    /**
     * Reached through UrlProvider; because it re-reads the profile on each call, a changed profile
     * affects later URLs.
     */
    private String getBaseUrl() {
        return getBaseShipoxUrl();
    }

    // Promotions are considered fresh for one hour after loading
    public boolean isPromotionsCacheValid() {
        // 3600000 ms is one hour: if promotions loaded at t=1,000,000 ms, the cache is valid while
        // the current time is below 4,600,000; a timestamp of 0 puts the sum far in the past, so
        // the check returns false.
        if ((promotionsLoadedTime + 3600000) > System.currentTimeMillis()) {
            return true;
        }
        return false;
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    /**
     * Returns an empty string only when the Firebase lookup throws NullPointerException; any other
     * exception reaches the caller.
     */
    public String getProjectId() {
        try {
            return FirebaseApp.getInstance().getOptions().getProjectId();
        } catch (NullPointerException e) {
            return "";
        }
    }
}
