package com.miretor.wings.utility;

/**
 * Deferred setItemNotifying call; all three fields must be set before run.
 */
class ViewPager$1 implements Runnable {
    int position;
    androidx.viewpager.widget.ViewPager.OnPageChangeListener listener;
    ViewPager pager;

    @Override
    public void run() {
        pager.setItemNotifying(position, listener);
    }
}
