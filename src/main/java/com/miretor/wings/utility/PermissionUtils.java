/*
 * Helps a screen ask for a runtime permission and react to the answer. requestPermission either
 * asks the system at once or first shows a rationale dialog. When the system reports back to the
 * activity, isPermissionGranted picks the wanted permission out of the result arrays.
 * PermissionDeniedDialog then tells the user it was refused and can close the activity.
 */
package com.miretor.wings.utility;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.awsal.customer.R;

/**
 * Runtime permission helpers for the location screens.
 */
public class PermissionUtils {

    /**
     * Asks for the permission, explaining first why it is needed when the user has already refused
     * it once. Declining that explanation closes the activity if finishActivity is set.
     */
    public static void requestPermission(final AppCompatActivity activity, final int requestId,
            final String permission, final boolean finishActivity) {
        // This is true only after the user has refused the permission before, so a first request
        // goes straight to the system prompt.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // The message is the location rationale for whatever permission is passed in.
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.permission_rationale_location)
                    .setPositiveButton(android.R.string.ok, (dialog, which) ->
                            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestId))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        // Cancel makes no request, so no result callback follows. The activity
                        // stays open unless finishActivity is set.
                        if (finishActivity)
                            activity.finish();
                    })
                    .show();
        } else {
            // The answer comes back through the activity's permission result callback, tagged with
            // requestId.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestId);
        }
    }

    /**
     * Reads the result at the index of the first matching name. It returns false when the
     * permission is not in the array, including when the arrays are empty.
     */
    public static boolean isPermissionGranted(String[] grantPermissions, int[] grantResults,
            String permission) {
        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                // Example: permissions [A, B] with results [GRANTED, DENIED], asked about B, match
                // at index 1 and give false.
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    /**
     * Tells the user that the location permission is missing. With finishActivity set, the
     * activity closes when the dialog goes away.
     */
    public static class PermissionDeniedDialog extends DialogFragment {
        private static final String ARGUMENT_FINISH_ACTIVITY = "finish";

        /**
         * Read back from the arguments in onCreateDialog. Because it lives in the arguments, the
         * flag survives the system recreating the fragment.
         */
        private boolean finishActivity = false;

        /**
         * The flag goes into the arguments rather than a constructor, because the fragment manager
         * recreates fragments through the no-argument constructor.
         */
        public static PermissionDeniedDialog newInstance(boolean finishActivity) {
            Bundle arguments = new Bundle();
            arguments.putBoolean(ARGUMENT_FINISH_ACTIVITY, finishActivity);
            PermissionDeniedDialog dialog = new PermissionDeniedDialog();
            dialog.setArguments(arguments);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Needs an instance made by newInstance; on a bare instance getArguments() returns
            // null.
            finishActivity = getArguments().getBoolean(ARGUMENT_FINISH_ACTIVITY);
            // OK has no listener, so pressing it just dismisses the dialog, which leads to
            // onDismiss.
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.location_permission_denied)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // Runs for every dismissal, whether by OK, back or a touch outside. getActivity() is
            // null once the fragment is detached, and then the finish is skipped.
            if (finishActivity && getActivity() != null)
                getActivity().finish();
        }
    }
}
