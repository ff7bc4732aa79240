/*
 * Looks up the four views of CompletedCashViewNew, tv_chargeable among them, by id under the
 * source view, and stores each on the target cast to its field's type. unbind nulls those fields
 * and may run only once; a repeat call throws IllegalStateException because target has already
 * been cleared.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.awsal.customer.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CompletedCashViewNew_ViewBinding implements Unbinder {
  private CompletedCashViewNew target;

  public CompletedCashViewNew_ViewBinding(CompletedCashViewNew target) {
    this(target, target);
  }

  public CompletedCashViewNew_ViewBinding(CompletedCashViewNew target, View source) {
    this.target = target;

    // Every lookup fails at bind time if its id is absent from the layout or has another view
    // type.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tv_chargeable = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.tv_chargeable, "field 'tv_chargeable'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvTripType = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.tv_trip_type, "field 'tvTripType'", TextView.class);
  }

  @Override
  public void unbind() {
    CompletedCashViewNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, which is what makes a repeated unbind fail at the check above.
    this.target = null;

    target.title = null;
    target.tv_chargeable = null;
    target.ivIcon = null;
    target.tvTripType = null;
  }
}
