package com.miretor.wings.utility;

/**
 * Deferred setItem call without notification; set both fields before run.
 */
class ViewPager$2 implements Runnable {
    int position;
    ViewPager pager;

    @Override
    public void run() {
        pager.setItem(position);
    }

}
