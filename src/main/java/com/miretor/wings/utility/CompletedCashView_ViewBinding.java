/*
 * The constructor looks up three required views and assigns them to CompletedCashView's fields.
 * unbind sets them back to null and can succeed only once.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.awsal.customer.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds title, trip type and icon for CompletedCashView. It wires no clicks.
 */
public class CompletedCashView_ViewBinding implements Unbinder {
  private CompletedCashView target;

  /**
   * Uses the view itself as the source of the id lookups.
   */
  public CompletedCashView_ViewBinding(CompletedCashView target) {
    this(target, target);
  }

  public CompletedCashView_ViewBinding(CompletedCashView target, View source) {
    this.target = target;

    // Throws if the view is missing or has another type, naming the field in the error.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvTripType = Utils.findRequiredViewAsType(source, R.id.tv_trip_type, "field 'tvTripType'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    CompletedCashView target = this.target;
    // A second unbind throws, because the first one left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tvTripType = null;
    target.ivIcon = null;
  }
}
