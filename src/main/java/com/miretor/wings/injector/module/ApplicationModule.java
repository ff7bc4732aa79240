/*
 * Supplies Android system objects to a Dagger graph, all taken from the single Context given to
 * the constructor. provideContext hands out that stored Context as a singleton, and every other
 * provider takes a Context parameter, so the graph feeds each of them that same instance.
 */
package com.miretor.wings.injector.module;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

@Module
public class ApplicationModule {
        private Context context;
        @Provides
        @Named("sharedPreferences")
        SharedPreferences provideSharedPreferences(Context context) {
                // The file name is the class's simple name and mode 0 is MODE_PRIVATE, so renaming
                // this class points the app at a different, empty preferences file.
                return context.getSharedPreferences(ApplicationModule.class.getSimpleName(), 0);
        }

        public ApplicationModule(Context context) {
                this.context = context;
        }

        @Singleton
        @Provides
        Context provideContext() {
                return context;
        }

        @Provides
        PackageInfo providePackageInfo(Context context) {
                try {
                        // Flags 0 asks for basic package data only; a NameNotFoundException is
                        // rethrown unchecked, so injection fails loudly instead of producing null.
                        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                        throw new RuntimeException(e);
                }
        }

        @Provides
        TelephonyManager provideTelephonyManager(Context context) {
                return (TelephonyManager) getSystemService(context, Context.TELEPHONY_SERVICE);
        }
        /**
         * Plain pass-through to Context.getSystemService; the telephony provider calls it and
         * casts the returned Object.
         */
        public Object getSystemService(Context context, String name) {
                return context.getSystemService(name);
        }

        @Provides
        AccountManager provideAccountManager(Context context) {
                return AccountManager.get(context);
        }

        @Provides
        ApplicationInfo provideApplicationInfo(Context context) {
                return context.getApplicationInfo();
        }

        @Provides
        ClassLoader provideClassLoader(Context context) {
                return context.getClassLoader();
        }
}
