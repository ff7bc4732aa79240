package com.miretor.wings.ui;

import android.view.View;

/**
 * Visibility helpers for views.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * GONE when gone is true, VISIBLE otherwise.
     */
    public static void setGone(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    /**
     * VISIBLE when visible is true, GONE otherwise.
     */
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
