/*
 * Connects the activity's annotated view fields to views in its layout and clears them again. The
 * constructor finds each required view by id under a root view and assigns it to the matching
 * activity field. unbind nulls those fields.
 */
package com.miretor.wings.accounts;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.awsal.customer.R;
import com.google.android.material.textfield.TextInputEditText;

public class CodeConfirmationActivity_ViewBinding implements Unbinder {
    private CodeConfirmationActivity activity;

    public CodeConfirmationActivity_ViewBinding(CodeConfirmationActivity activity) {
        // Uses the window's decor view as the root, so every id in the content layout can be
        // found.
        this(activity, activity.getWindow().getDecorView());
    }

    @Override
    public void unbind() {
        CodeConfirmationActivity activity = this.activity;
        if (activity == null) {
            // A second unbind call fails, because the activity reference is cleared on the first
            // one.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        activity.codeText = null;
        activity.textView = null;
        activity.registerButton = null;
        activity.btnResend = null;
        activity.btnSkip = null;
        activity.toolbar = null;
    }

    public CodeConfirmationActivity_ViewBinding(CodeConfirmationActivity activity, View view) {
        this.activity = activity;

        // Each lookup is required, so a missing id or a view of the wrong type makes binding fail.
        // The string names the field in that error.
        activity.codeText = Utils.findRequiredViewAsType(view, R.id.et_code, "field 'codeText'", TextInputEditText.class);
        activity.textView = Utils.findRequiredViewAsType(view, R.id.textView, "field 'textView'", TextView.class);
        activity.registerButton = Utils.findRequiredViewAsType(view, R.id.btn_register, "field 'registerButton'", Button.class);
        activity.btnResend = Utils.findRequiredViewAsType(view, R.id.btnResend, "field 'btnResend'", Button.class);
        activity.btnSkip = Utils.findRequiredViewAsType(view, R.id.btnSkip, "field 'btnSkip'", Button.class);
        activity.toolbar = Utils.findRequiredViewAsType(view, R.id.screen_default_toolbar, "field 'toolbar'", Toolbar.class);
    }
}
