/*
 * Checks whether a process with the given name is among the running app processes that the
 * ActivityManager reports.
 */
package com.miretor.wings;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Static helpers for the push-message service.
 */
public class Helper {

    public static boolean isAppRunning(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses may return null; that case gives false, like an empty list.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Names must match exactly, so a process whose name only starts with packageName
                // does not count.
                if (process.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
