/*
 * Connects the six annotated view fields of PromotionsChildFragment to views in an inflated layout
 * and later clears them. The constructor looks up each view by id and expected type and throws if
 * one is missing or has another type. unbind sets the same fields to null so the fragment no
 * longer holds its views, and it may run only once per binding.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.awsal.customer.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class PromotionsChildFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is how a second unbind is detected.
   */
  private PromotionsChildFragment target;

  @UiThread
  public PromotionsChildFragment_ViewBinding(PromotionsChildFragment target, View source) {
    this.target = target;

    // The quoted field name is used in the exception message when the view cannot be found or has
    // the wrong type.
    target.promotionImg = Utils.findRequiredViewAsType(source, R.id.promotion_img, "field 'promotionImg'", ImageView.class);
    target.promotionTitle = Utils.findRequiredViewAsType(source, R.id.promotion_title, "field 'promotionTitle'", TextView.class);
    target.promotionSubTitle = Utils.findRequiredViewAsType(source, R.id.promotion_sub_title, "field 'promotionSubTitle'", TextView.class);
    target.promotionCode = Utils.findRequiredViewAsType(source, R.id.promotion_code, "field 'promotionCode'", TextView.class);
    target.getRewardButton = Utils.findRequiredViewAsType(source, R.id.get_reward_button, "field 'getRewardButton'", Button.class);
    target.imageLoadProgress = Utils.findRequiredViewAsType(source, R.id.image_load_progress, "field 'imageLoadProgress'", MaterialProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionsChildFragment target = this.target;
    // A second call throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.promotionImg = null;
    target.promotionTitle = null;
    target.promotionSubTitle = null;
    target.promotionCode = null;
    target.getRewardButton = null;
    target.imageLoadProgress = null;
  }
}
