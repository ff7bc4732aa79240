/*
 * Click listener that closes its dialog, then opens an email chooser to the support address with
 * the activity's version name in the subject. Both fields must be set before a click.
 */
package com.miretor.wings.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.awsal.customer.R;

class FeedbackClickListener implements View.OnClickListener {
    MaterialDialog dialog;
    BaseNavigationActivity activity;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", activity.getString(R.string.support_email), null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback on Android app version - v" + activity.packageInfo.versionName);
        activity.startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }
}
