/*
 * Connects the four ButterKnife-annotated fields of LocationSuccessChangeActivity to their views
 * and clears them again. The one-argument constructor searches the activity's decor view, and
 * findRequiredViewAsType throws if an id is missing or the view has another type. unbind can run
 * only once: it clears target first, so a second call throws IllegalStateException.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.awsal.customer.R;

public class LocationSuccessChangeActivity_ViewBinding implements Unbinder {
  private LocationSuccessChangeActivity target;

  public LocationSuccessChangeActivity_ViewBinding(LocationSuccessChangeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LocationSuccessChangeActivity_ViewBinding(LocationSuccessChangeActivity target,
                                                   View source) {
    this.target = target;

    target.closeButton = Utils.findRequiredViewAsType(source, R.id.close_button, "field 'closeButton'", ImageView.class);
    target.myOrders = Utils.findRequiredViewAsType(source, R.id.btnOrders, "field 'myOrders'", Button.class);
    target.orderDetails = Utils.findRequiredViewAsType(source, R.id.btnDetails, "field 'orderDetails'", Button.class);
    target.orderBook = Utils.findRequiredViewAsType(source, R.id.btnBook, "field 'orderBook'", Button.class);
  }

  @Override
  public void unbind() {
    LocationSuccessChangeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeButton = null;
    target.myOrders = null;
    target.orderDetails = null;
    target.orderBook = null;
  }
}
