/*
 * Extends the AndroidX ViewPager so that swiping can be switched off and pages can be changed
 * without animation. When pagingEnabled is false, both touch handlers return false, so the pager
 * neither intercepts nor consumes touches. An IllegalArgumentException thrown by the base handlers
 * is logged and treated as an unhandled event. setItem jumps only when the position differs, and
 * setItemNotifying adds a direct onPageSelected call. The two Runnables store these calls with
 * their arguments so they can run later.
 */
package com.miretor.wings.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPager extends androidx.viewpager.widget.ViewPager {
    /**
     * Starts true, so paging works until setPagingEnabled(false) is called.
     */
    protected boolean pagingEnabled = true;

    public ViewPager(final Context context) {
        super(context);
    }


    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        if (pagingEnabled) {
            try {
                return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (pagingEnabled) {
            try {
                return super.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }


    public boolean setItem(final int position) {
        // Returns false for the current page; for example, setItem(2) while on page 2 changes
        // nothing.
        final boolean changed = position != getCurrentItem();

        if (changed) {
            setCurrentItem(position, false);
        }

        return changed;
    }


    public boolean setItemNotifying(final int position, final OnPageChangeListener listener) {
        final boolean changed = setItem(position);

        // The listener fires only when the page actually changed, so a repeat call for the same
        // position notifies nothing.
        if (changed && listener != null) {
            listener.onPageSelected(position);
        }

        return changed;
    }
    public ViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * False to disable paging
     */
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    /**
     * position, listener and pager must all be set before run() is called, since run reads them
     * directly.
     */
    static class DeferredSetItemNotifying implements Runnable {
        int position;
        androidx.viewpager.widget.ViewPager.OnPageChangeListener listener;
        ViewPager pager;

        @Override
        public void run() {
            pager.setItemNotifying(position, listener);
        }
    }

    static class DeferredSetItem implements Runnable {
        int position;
        ViewPager pager;

        @Override
        public void run() {
            pager.setItem(position);
        }

    }
}
