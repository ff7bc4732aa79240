/*
 * Binds the five @BindView fields of TermsAndConditionsActivity from a view tree and clears them
 * again on unbind.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.awsal.customer.R;

public class TermsAndConditionsActivity_ViewBinding implements Unbinder {
  private TermsAndConditionsActivity target;

  /**
   * Uses the activity's window decor view as the source, so it must run after setContentView.
   */
  public TermsAndConditionsActivity_ViewBinding(TermsAndConditionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TermsAndConditionsActivity_ViewBinding(TermsAndConditionsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.screen_default_toolbar, "field 'toolbar'", Toolbar.class);
    target.termsTextHtml = Utils.findRequiredViewAsType(source, R.id.termsTextHtml, "field 'termsTextHtml'", TextView.class);
    target.llWebview = Utils.findRequiredViewAsType(source, R.id.llWebview, "field 'llWebview'", LinearLayout.class);
    target.llTextTerms = Utils.findRequiredViewAsType(source, R.id.llTextTerms, "field 'llTextTerms'", LinearLayout.class);
    target.webviewPaymentTerms = Utils.findRequiredViewAsType(source, R.id.webviewPaymentTerms, "field 'webviewPaymentTerms'", WebView.class);
  }

  @Override
  public void unbind() {
    TermsAndConditionsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.termsTextHtml = null;
    target.llWebview = null;
    target.llTextTerms = null;
    target.webviewPaymentTerms = null;
  }
}
