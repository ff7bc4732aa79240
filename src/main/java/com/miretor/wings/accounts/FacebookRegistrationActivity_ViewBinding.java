/*
 * Connects the activity's annotated view fields to the views in its layout, matched by ID, and
 * releases them on unbind. The one-argument constructor searches the window's decor view, and
 * Butterknife's required lookup fails when a view is missing or has another type. Unbind clears
 * every bound field and throws if called twice.
 */
package com.miretor.wings.accounts;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.awsal.customer.R;

public class FacebookRegistrationActivity_ViewBinding implements Unbinder {
  private FacebookRegistrationActivity activity;

  public FacebookRegistrationActivity_ViewBinding(FacebookRegistrationActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  public FacebookRegistrationActivity_ViewBinding(FacebookRegistrationActivity activity,
      View source) {
    this.activity = activity;

    activity.toolbar = Utils.findRequiredViewAsType(source, R.id.screen_default_toolbar, "field 'toolbar'", Toolbar.class);
    activity.et_full_name = Utils.findRequiredViewAsType(source, R.id.et_full_name, "field 'et_full_name'", EditText.class);
    activity.et_last_name = Utils.findRequiredViewAsType(source, R.id.et_last_name, "field 'et_last_name'", EditText.class);
    activity.emailText = Utils.findRequiredViewAsType(source, R.id.et_login, "field 'emailText'", AutoCompleteTextView.class);
    activity.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    activity.etPhoneCode = Utils.findRequiredViewAsType(source, R.id.etPhoneCode, "field 'etPhoneCode'", EditText.class);
    activity.countryList = Utils.findRequiredViewAsType(source, R.id.countryList, "field 'countryList'", Spinner.class);
    activity.registerButton = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'registerButton'", Button.class);
  }

  @Override
  public void unbind() {
    FacebookRegistrationActivity activity = this.activity;
    // Clearing the activity reference first makes a second unbind throw instead of repeating the
    // work.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.toolbar = null;
    activity.et_full_name = null;
    activity.et_last_name = null;
    activity.emailText = null;
    activity.etPhone = null;
    activity.etPhoneCode = null;
    activity.countryList = null;
    activity.registerButton = null;
  }
}
