/*
 * Binds AssignDriverActivity's view fields to views found by id, and clears them again in unbind.
 * Each lookup throws if the id is missing or the view has the wrong type, and the error message
 * names the field. The one-argument constructor searches the window's decor view, so it must run
 * after the activity's content view is set.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.awsal.customer.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AssignDriverActivity_ViewBinding implements Unbinder {
  private AssignDriverActivity target;

  public AssignDriverActivity_ViewBinding(AssignDriverActivity target) {
    // Uses the decor view as the root, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public AssignDriverActivity_ViewBinding(AssignDriverActivity target, View source) {
    this.target = target;

    target.pin = Utils.findRequiredViewAsType(source, R.id.pin, "field 'pin'", ImageView.class);
    target.btnViewDetail = Utils.findRequiredViewAsType(source, R.id.btnViewDetail, "field 'btnViewDetail'", Button.class);
    target.ivClient = Utils.findRequiredViewAsType(source, R.id.ivClient, "field 'ivClient'", ImageView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tvTopTitle, "field 'tvTopTitle'", TextView.class);
    target.tvAverage = Utils.findRequiredViewAsType(source, R.id.tvAverage, "field 'tvAverage'", TextView.class);
    target.profileContent = Utils.findRequiredViewAsType(source, R.id.profileContent, "field 'profileContent'", RelativeLayout.class);
    // tvDriverName is bound to the view with id tvName, not to an id that matches the field name.
    target.tvDriverName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvDriverName'", TextView.class);
    target.tvVehicleName = Utils.findRequiredViewAsType(source, R.id.tvVehicleName, "field 'tvVehicleName'", TextView.class);
    target.tvArrivingTitle = Utils.findRequiredViewAsType(source, R.id.tvArrivingTitle, "field 'tvArrivingTitle'", TextView.class);
    target.tvArrivingName = Utils.findRequiredViewAsType(source, R.id.tvArrivingName, "field 'tvArrivingName'", TextView.class);
    target.tvDistanceName = Utils.findRequiredViewAsType(source, R.id.tvDistanceName, "field 'tvDistanceName'", TextView.class);
    target.tvDistanceTitle = Utils.findRequiredViewAsType(source, R.id.tvDistanceTitle, "field 'tvDistanceTitle'", TextView.class);
    // btnCall is only required to be a TextView, even though its name suggests a button.
    target.btnCall = Utils.findRequiredViewAsType(source, R.id.btnCall, "field 'btnCall'", TextView.class);
    target.circleView = Utils.findRequiredViewAsType(source, R.id.circleView, "field 'circleView'", CircleImageView.class);
    // circleViewLogo is bound to the view with id circleViewCourier.
    target.circleViewLogo = Utils.findRequiredViewAsType(source, R.id.circleViewCourier, "field 'circleViewLogo'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    AssignDriverActivity target = this.target;
    // A second unbind throws. The target is cleared before the fields, so this binding cannot be
    // used again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the views; code that reads them after
    // unbind sees null.
    target.pin = null;
    target.btnViewDetail = null;
    target.ivClient = null;
    target.btnCancel = null;
    target.tvTopTitle = null;
    target.tvAverage = null;
    target.profileContent = null;
    target.tvDriverName = null;
    target.tvVehicleName = null;
    target.tvArrivingTitle = null;
    target.tvArrivingName = null;
    target.tvDistanceName = null;
    target.tvDistanceTitle = null;
    target.btnCall = null;
    target.circleView = null;
    target.circleViewLogo = null;
  }
}
