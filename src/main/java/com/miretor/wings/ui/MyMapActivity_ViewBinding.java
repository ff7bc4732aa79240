/*
 * Binds MyMapActivity's title text and apply button from a view tree, and wires the apply and back
 * buttons to onDone and onBank through debounced click listeners. unbind undoes every field and
 * listener and may run only once; a second call throws IllegalStateException.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.awsal.customer.R;

public class MyMapActivity_ViewBinding implements Unbinder {
  private MyMapActivity target;

  private View viewBtnApply;

  private View viewBackButton;

  public MyMapActivity_ViewBinding(MyMapActivity target) {
    // Binds against the window's decor view, which holds the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  public MyMapActivity_ViewBinding(final MyMapActivity target, View source) {
    this.target = target;

    View view;
    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'textView'", TextView.class);
    // Each required lookup fails with the quoted description when the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.btn_apply, "field 'btnApply' and method 'onDone'");
    target.btnApply = Utils.castView(view, R.id.btn_apply, "field 'btnApply'", Button.class);
    // Kept so that unbind can remove the listener.
    viewBtnApply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDone(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.backButton, "method 'onBank'");
    viewBackButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBank(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    MyMapActivity target = this.target;
    // target doubles as the bound flag. It is cleared first, so a repeated unbind finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.btnApply = null;

    viewBtnApply.setOnClickListener(null);
    viewBtnApply = null;
    viewBackButton.setOnClickListener(null);
    viewBackButton = null;
  }
}
