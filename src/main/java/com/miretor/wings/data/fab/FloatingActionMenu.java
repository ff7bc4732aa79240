package com.miretor.wings.data.fab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home screen's floating action menu (Clans FAB), declared in its layout.
 */
public class FloatingActionMenu extends com.github.clans.fab.FloatingActionMenu {

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
