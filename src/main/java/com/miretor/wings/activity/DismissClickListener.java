/*
 * Click listener that closes its dialog; the dialog field must be set before any click.
 */
package com.miretor.wings.activity;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

class DismissClickListener implements View.OnClickListener {
    MaterialDialog dialog ;

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
