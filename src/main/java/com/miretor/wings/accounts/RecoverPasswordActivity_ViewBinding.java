/*
 * Connects RecoverPasswordActivity's code field, register button and toolbar to the views with
 * matching ids, and clears those three fields again on unbind.
 */
package com.miretor.wings.accounts;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.awsal.customer.R;

public class RecoverPasswordActivity_ViewBinding implements Unbinder {
  private RecoverPasswordActivity target;

  public RecoverPasswordActivity_ViewBinding(RecoverPasswordActivity target) {
    // Uses the window's decor view, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  public RecoverPasswordActivity_ViewBinding(RecoverPasswordActivity target, View source) {
    this.target = target;

    // Each lookup fails instead of returning null if the id is absent or the view has another
    // type; the quoted text names the field in that error.
    target.codeText = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'codeText'", EditText.class);
    target.registerButton = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'registerButton'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.screen_default_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    RecoverPasswordActivity target = this.target;
    // target is nulled on the first call, so a repeat unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeText = null;
    target.registerButton = null;
    target.toolbar = null;
  }
}
