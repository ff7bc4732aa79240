/*
 * Connects the six annotated view fields of PromotionsFragment to views in its layout and later
 * clears them: the connection panel, the pager layout, the retry button, the pager, the dot row
 * and the error text. Each lookup in the constructor throws when the view id is absent or the view
 * has another type. unbind sets every field to null and may be called only once.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.awsal.customer.R;

public class PromotionsFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value here means the bindings are already gone.
   */
  private PromotionsFragment target;

  @UiThread
  public PromotionsFragment_ViewBinding(PromotionsFragment target, View source) {
    this.target = target;

    // The quoted name identifies the field in the exception that is raised when the view is not
    // found.
    target.connectionFailed = Utils.findRequiredViewAsType(source, R.id.connection_failed_layout, "field 'connectionFailed'", RelativeLayout.class);
    target.viewPagerLayout = Utils.findRequiredViewAsType(source, R.id.view_pager_layout, "field 'viewPagerLayout'", LinearLayout.class);
    target.tryAgainButton = Utils.findRequiredViewAsType(source, R.id.try_again_button, "field 'tryAgainButton'", Button.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.promotions_view_pager, "field 'viewPager'", ViewPager.class);
    target.paginationLayout = Utils.findRequiredViewAsType(source, R.id.promotions_pagination, "field 'paginationLayout'", LinearLayout.class);
    target.errorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'errorText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionsFragment target = this.target;
    // A second unbind throws instead of quietly succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.connectionFailed = null;
    target.viewPagerLayout = null;
    target.tryAgainButton = null;
    target.viewPager = null;
    target.paginationLayout = null;
    target.errorText = null;
  }
}
