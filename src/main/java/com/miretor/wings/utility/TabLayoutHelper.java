/*
 * Picks fixed or scrollable tab mode from the tab strip's measured widths. The constructor listens
 * for layout changes, and each change of width posts adjustTabMode; enabling the feature also
 * posts one. Posting runs the check after the current layout pass, when the width is known.
 */
package com.miretor.wings.utility;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Switches a tab strip between fixed tabs, when all tabs fit its width, and scrollable tabs,
 * when they do not.
 */
public class TabLayoutHelper {
    private final TabLayout tabLayout;
    /**
     * False until enabled. adjustTabMode checks it on each run, so runs that were already posted
     * do nothing once it is turned off.
     */
    private boolean autoAdjustTabMode;

    public TabLayoutHelper(TabLayout tabLayout, ViewPager viewPager) {
        this.tabLayout = tabLayout;
        tabLayout.addOnLayoutChangeListener(this::onTabLayoutChanged);
    }

    public void setAutoAdjustTabModeEnabled(boolean enabled) {
        autoAdjustTabMode = enabled;
        if (enabled)
            tabLayout.post(this::adjustTabMode);
    }

    private void onTabLayoutChanged(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft)
            tabLayout.post(this::adjustTabMode);
    }

    private void adjustTabMode() {
        int available = tabLayout.getWidth() - tabLayout.getPaddingLeft() - tabLayout.getPaddingRight();
        // A zero width means the layout has not been measured yet. The width change that follows
        // measuring posts the check again.
        if (!autoAdjustTabMode || available <= 0 || tabLayout.getChildCount() == 0)
            return;
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        int needed = 0;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            // Unspecified specs give each tab its natural width. For example, tabs of 120, 150 and
            // 100 px need 370, so with 360 px available the mode becomes scrollable.
            tab.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            needed += tab.getMeasuredWidth();
        }
        int mode = needed <= available ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE;
        if (tabLayout.getTabMode() != mode) {
            tabLayout.setTabMode(mode);
            if (mode == TabLayout.MODE_FIXED)
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
    }
}
