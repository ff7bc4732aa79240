/*
 * A LinearLayout base that shows or hides a content child with a stored expanded flag and builds
 * scale-in and scale-out animations on first use. Subclasses share the flag, and CouriersView
 * resets it to force expansion.
 */
package com.miretor.wings.utility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.miretor.wings.ui.ViewUtils;

public class ExpandableLinearLayout extends LinearLayout {
  /**
   * toggleLayout trusts this flag and never reads the content's visibility, so the content should
   * start hidden to match false.
   */
  protected boolean expanded = false;
  ScaleAnimation fadeInAnimation;
  ScaleAnimation fadeOutAnimation;

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public ExpandableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public ExpandableLinearLayout(Context context) {
    super(context);
  }

  public ExpandableLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ExpandableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Each call flips both the content's visibility and the flag; for example, two calls starting
   * from false show and then hide it.
   */
  protected void toggleLayout(LinearLayout content) {
    if (expanded) {
      ViewUtils.setGone(content, true);
      expanded = false;
    } else {
      ViewUtils.setGone(content, false);
      expanded = true;
    }
  }

  public Animation getFadeInAnimation() {
    if (fadeInAnimation == null) {
      // Scales from zero to full size on both axes about the view's centre over 199 ms. It is
      // built once and reused, and with fillAfter false the view returns to its normal state when
      // the animation ends.
      fadeInAnimation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
      fadeInAnimation.setFillAfter(false);
      fadeInAnimation.setDuration(199);
    }
    return fadeInAnimation;
  }

  public Animation getFadeOutAnimation() {
    if (fadeOutAnimation == null) {
      // The reverse of the fade-in, full size to zero about the centre, also built once and
      // reused.
      fadeOutAnimation = new ScaleAnimation(1, 0, 1, 0, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
      fadeOutAnimation.setFillAfter(false);
      fadeOutAnimation.setDuration(199);
    }
    return fadeOutAnimation;
  }
}
