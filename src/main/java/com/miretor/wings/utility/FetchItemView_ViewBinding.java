/*
 * Finds the title and description text views in the source by id and assigns them to a
 * FetchItemView, throwing if either is missing or of the wrong type. unbind nulls both fields.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.TextView;

import com.awsal.customer.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FetchItemView_ViewBinding implements Unbinder {
  private FetchItemView target;

  public FetchItemView_ViewBinding(FetchItemView target) {
    // The target is also the view searched, so its layout must already be inflated into it.
    this(target, target);
  }

  public FetchItemView_ViewBinding(FetchItemView target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    FetchItemView target = this.target;
    // Throws on a second unbind, because the first call nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tvDesc = null;
  }
}
