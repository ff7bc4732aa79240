package com.miretor.wings.data.fab;

import android.content.Context;

/**
 * Menu button of the home screen's floating action menu (Clans FAB).
 */
public class FloatingActionButton extends com.github.clans.fab.FloatingActionButton {

    public FloatingActionButton(Context context) {
        super(context);
    }
}
