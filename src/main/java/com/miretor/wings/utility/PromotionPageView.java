package com.miretor.wings.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A promotion page that the pager shrinks and grows around its centre while the user swipes.
 */
public class PromotionPageView extends FrameLayout {

    public PromotionPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleFactor(float scaleFactor) {
        setScaleX(scaleFactor);
        setScaleY(scaleFactor);
    }
}
