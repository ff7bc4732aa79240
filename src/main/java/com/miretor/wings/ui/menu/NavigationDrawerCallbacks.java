package com.miretor.wings.ui.menu;

import com.miretor.wings.data.DrawerMenuBean;

/**
 * Implemented by the activity hosting NavigationDrawerFragmentNew to receive drawer selections.
 */
public interface NavigationDrawerCallbacks {

    void onNavigationItemSelected(int position, DrawerMenuBean bean);
}
