/*
 * Wires sixteen RegistrationActivity fields to views in its layout by id, covering the name,
 * email, password and phone inputs, the country picker, the buttons, a background video view and
 * the loading indicators. Construction assigns every field; unbind nulls the same sixteen and
 * refuses to run twice.
 */
package com.miretor.wings.accounts;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.awsal.customer.R;
import com.yqritc.scalablevideoview.ScalableVideoView;

public class RegistrationActivity_ViewBinding implements Unbinder {
  private RegistrationActivity target;

  public RegistrationActivity_ViewBinding(RegistrationActivity target) {
    // Defaults the search root to the window's decor view, which covers the full content
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  public RegistrationActivity_ViewBinding(RegistrationActivity target, View source) {
    // Kept so unbind can reach the activity; it is the only state this object holds.
    this.target = target;

    // Each required lookup throws if the id is missing or the view is of another class, so a
    // layout change that drops one of these ids fails here at binding time rather than later as a
    // null field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.screen_default_toolbar, "field 'toolbar'", Toolbar.class);
    target.et_full_name = Utils.findRequiredViewAsType(source, R.id.et_full_name, "field 'et_full_name'", EditText.class );
    target.et_last_name=Utils.findRequiredViewAsType(source, R.id.et_last_name, "field 'et_last_name'", EditText.class);
    // emailText is bound to the et_login id.
    target.emailText = Utils.findRequiredViewAsType(source, R.id.et_login, "field 'emailText'", EditText.class);
    target.passwordText = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'passwordText'", EditText.class);
    target.confirmPasswordText = Utils.findRequiredViewAsType(source, R.id.et_confirm_password, "field 'confirmPasswordText'", EditText.class);
    target.etPhone=Utils.findRequiredViewAsType(source,R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etPhoneCode=Utils.findRequiredViewAsType(source,R.id.etPhoneCode, "field 'etPhoneCode'", EditText.class);
    target.tv_countryName=Utils.findRequiredViewAsType(source,R.id.tv_countryName,"field 'tv_countryName'", TextView.class);
    target.countryList=Utils.findRequiredViewAsType(source,R.id.countryList,"field 'countryList'", Spinner.class);
    target.registerButton = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'registerButton'", Button.class);
    target.btnFb=Utils.findRequiredViewAsType(source, R.id.btnFb,"field 'btnFb'", Button.class);
    target.mVideoView=Utils.findRequiredViewAsType(source, R.id.video_view,   "field 'mVideoView'", ScalableVideoView.class);
    target.pbLoading=Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
    target.backgroundLoading=Utils.findRequiredViewAsType(source, R.id.background_loading, "field 'backgroundLoading'",ImageView.class);
    target.btnPasswordInfo=Utils.findRequiredViewAsType(source, R.id.btnPasswordInfo, "field 'btnPasswordInfo'", ImageView.class);

  }

  @Override
  public void unbind() {
    RegistrationActivity target = this.target;
    // target doubles as the bound flag: null means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling drops the view references, so the activity no longer holds them after unbind.
    target.toolbar = null;
    target.et_full_name=null;
    target.et_last_name=null;
    target.emailText = null;
    target.passwordText = null;
    target.confirmPasswordText = null;
    target.etPhone=null;
      target.etPhoneCode=null;
    target.tv_countryName=null;
    target.countryList=null;
    target.registerButton = null;
    target.btnFb=null;
    target.mVideoView=null;
    target.pbLoading=null;
    target.backgroundLoading=null;
    target.btnPasswordInfo=null;
  }
}
