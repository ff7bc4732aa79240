/*
 * Butter Knife binding that sets the target view's title field from the layout and clears it again
 * on unbind.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.widget.TextView;

import com.awsal.customer.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds VolumetricPackageMenuView's title. Clicks are set by the host, so there are none here.
 */
public class VolumetricPackageMenuView_ViewBinding implements Unbinder {
  private VolumetricPackageMenuView target;

  public VolumetricPackageMenuView_ViewBinding(VolumetricPackageMenuView target) {
    // The target view is also the root that is searched for the title.
    this(target, target);
  }

  public VolumetricPackageMenuView_ViewBinding(VolumetricPackageMenuView target, View source) {
    this.target = target;

    // Throws when no view with that id exists or when it is not a TextView.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    VolumetricPackageMenuView target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
