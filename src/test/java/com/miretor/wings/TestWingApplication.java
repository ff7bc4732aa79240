package com.miretor.wings;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.miretor.wings.accounts.AccountAuthenticatorService;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

/**
 * The app under Robolectric. On a device the system creates the manifest's content providers
 * (Facebook's and Picasso's initialisers among them) before Application.onCreate; Robolectric does
 * not, so this does it first, as the host would. Each test's application is a new process on a
 * device, but Robolectric keeps the app's classes loaded between tests: the authenticator that the
 * account service keeps for its process (with the previous application's services) is dropped.
 */
public class TestWingApplication extends WingApplication {

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        try {
            Field authenticator = AccountAuthenticatorService.class.getDeclaredField("authenticator");
            authenticator.setAccessible(true);
            authenticator.set(null, null);
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers) {
                Robolectric.buildContentProvider(
                        (Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
