/*
 * Looks up the five views of CompletedAddressView by id under the source view, casts each to its
 * field's type and assigns it on the target. No click listeners are set, so unbind only nulls the
 * fields. unbind may run once; a second call throws IllegalStateException because the target
 * reference is already gone.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.awsal.customer.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CompletedAddressView_ViewBinding implements Unbinder {
  private CompletedAddressView target;

  /**
   * Passes the target as both the object to fill and the root that ids are searched under.
   */
  public CompletedAddressView_ViewBinding(CompletedAddressView target) {
    this(target, target);
  }

  public CompletedAddressView_ViewBinding(CompletedAddressView target, View source) {
    this.target = target;

    // A missing id fails when binding.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.description, "field 'description'", TextView.class);
    target.ivPersonImage = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.iv_person_image, "field 'ivPersonImage'", ImageView.class);
    target.ivCountry = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.iv_contact, "field 'ivCountry'", ImageView.class);
    target.tvTripType = Utils.findRequiredViewAsType(source, com.awsal.customer.R.id.tv_trip_type, "field 'tvTripType'", TextView.class);
  }

  @Override
  public void unbind() {
    CompletedAddressView target = this.target;
    // target is null only after an earlier unbind, since both constructors set it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind fails at the check above.
    this.target = null;

    target.title = null;
    target.description = null;
    target.ivPersonImage = null;
    target.ivCountry = null;
    target.tvTripType = null;
  }
}
