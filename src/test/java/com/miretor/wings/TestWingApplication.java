package com.miretor.wings;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

/**
 * The app under Robolectric. On a device the system creates the manifest's content providers
 * (Facebook's and Picasso's initialisers among them) before Application.onCreate; Robolectric does
 * not, so this does it first, as the host would.
 */
public class TestWingApplication extends WingApplication {

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers) {
                Robolectric.buildContentProvider(
                        (Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
