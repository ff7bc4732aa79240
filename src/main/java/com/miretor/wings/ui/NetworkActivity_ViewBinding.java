/*
 * Binds NetworkActivity's two text views from a view tree, failing with the quoted field name if
 * an id is missing. unbind clears both fields once; calling it again throws IllegalStateException
 * because target is already null.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.awsal.customer.R;

public class NetworkActivity_ViewBinding implements Unbinder {
  private NetworkActivity target;

  public NetworkActivity_ViewBinding(NetworkActivity target) {
    // Uses the window's decor view as the tree to search.
    this(target, target.getWindow().getDecorView());
  }

  public NetworkActivity_ViewBinding(NetworkActivity target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    target.textView2 = Utils.findRequiredViewAsType(source, R.id.textView2, "field 'textView2'", TextView.class);
  }

  @Override
  public void unbind() {
    NetworkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.textView2 = null;
  }
}
