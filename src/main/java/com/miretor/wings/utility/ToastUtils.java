package com.miretor.wings.utility;

import android.app.Activity;
import android.widget.Toast;

/**
 * Toast helpers. Plain messages are short, errors long; the "safe" ones may be called from any
 * thread and do nothing once the activity is gone or finishing.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(Activity activity, int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static void showErrorRes(Activity activity, int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
    }

    public static void showErrorToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the given message for a failed request; the exception itself is not shown.
     */
    public static void showError(Activity activity, Exception exception, int resId) {
        showErrorRes(activity, resId);
    }

    public static void showSafeToast(final Activity activity, final String message) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing()) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showSafeToastRes(final Activity activity, final int resId) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing()) {
                Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
