/*
 * Binds CashView's annotated fields to the views in its inflated layout and wires four click
 * handlers: title to open, done button to done, close icon to close, and terms link to terms. The
 * constructor finds each id under the source view, casts it to the field's declared type and keeps
 * the clickable views so unbind can detach their listeners later. unbind nulls every field on the
 * target and removes each listener. It may run only once, because a second call finds target
 * already null and throws IllegalStateException.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.awsal.customer.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

public class CashView_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; the null it is set to afterwards marks the bindings as
   * cleared.
   */
  private CashView target;

  /**
   * This field and the three below are kept only so unbind can remove the click listeners set on
   * those views.
   */
  private View linkImageView;

  private View titleView;

  private View fabDoneView;

  private View closeView;

  /**
   * Uses the target itself as the root under which every id is searched.
   */
  public CashView_ViewBinding(CashView target) {
    this(target, target);
  }

  public CashView_ViewBinding(final CashView target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at bind time if an id is absent.
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'open'");
    // castView fails with a message naming the field if the view at this id is not a TextView.
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    titleView = view;
    // DebouncingOnClickListener drops clicks that follow in quick succession, so a rapid double
    // tap does not run open twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.open(p0);
      }
    });
    view = Utils.findRequiredView(source, com.awsal.customer.R.id.fab_done, "field 'fabDone' and method 'done'");
    target.fabDone = Utils.castView(view, com.awsal.customer.R.id.fab_done, "field 'fabDone'", FloatingActionButton.class);
    fabDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done(p0);
      }
    });
    // Views with no click handler are found and cast in one call and need no stored reference.
    target.content = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.content, "field 'content'", LinearLayout.class);
    target.etCash = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.et_cash, "field 'etCash'", TextInputEditText.class);
    target.chbCodTerms = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.chbCodTerms, "field 'chbCodTerms'", CheckBox.class);
    view = Utils.findRequiredView(source, com.awsal.customer.R.id.iv_close, "field 'ivClose' and method 'close'");
    target.ivClose = Utils.castView(view, com.awsal.customer.R.id.iv_close, "field 'ivClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close(p0);
      }
    });
    view = Utils.findRequiredView(source, com.awsal.customer.R.id.linkImage, "field 'linkTermsImage' and method 'terms'");
    target.linkTermsImage = Utils.castView(view, com.awsal.customer.R.id.linkImage, "field 'linkTermsImage'", ImageView.class);
    linkImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.terms(p0);
      }
    });
    target.termsViewLayout = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.termsViewLayout, "field 'termsViewLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CashView target = this.target;
    // Clearing target before anything else is what makes a repeated unbind fail here instead of
    // touching the views a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.fabDone = null;
    target.content = null;
    target.etCash = null;
    target.chbCodTerms = null;
    target.ivClose = null;
    target.linkTermsImage = null;
    target.termsViewLayout = null;

    // Removing the listeners cuts the link from these views back to the target, whose methods the
    // anonymous listeners call.
    titleView.setOnClickListener(null);
    titleView = null;
    fabDoneView.setOnClickListener(null);
    fabDoneView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    linkImageView.setOnClickListener(null);
    linkImageView = null;
  }
}
