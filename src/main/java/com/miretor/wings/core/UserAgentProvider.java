/*
 * Formats one line of device details from the application and package info given to the
 * constructor, the Build constants and the telephony manager's operator name; get is read fresh on
 * each call.
 */
package com.miretor.wings.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Builds the device-details text sent with every request: app package and version, Android
 * version, device maker and model, and network operator.
 */
public class UserAgentProvider {

    private final ApplicationInfo applicationInfo;
    private final PackageInfo packageInfo;
    private final TelephonyManager telephonyManager;

    public UserAgentProvider(ApplicationInfo applicationInfo, PackageInfo packageInfo,
                             TelephonyManager telephonyManager, ClassLoader classLoader) {
        this.applicationInfo = applicationInfo;
        this.packageInfo = packageInfo;
        this.telephonyManager = telephonyManager;
    }

    public String get() {
        // With package p, version 1.2, Android 10, maker M, model X and an empty operator name,
        // this gives "p/1.2 (Android 10; M X; )". A null versionName prints as "null".
        return String.format("%s/%s (Android %s; %s %s; %s)",
                applicationInfo.packageName,
                packageInfo.versionName,
                Build.VERSION.RELEASE,
                Build.MANUFACTURER,
                Build.MODEL,
                telephonyManager.getNetworkOperatorName());
    }
}
