package com.miretor.wings.ui.menu;

import com.miretor.wings.data.DrawerMenuBean;

/**
 * A drawer entry shown with an icon next to its title.
 */
public class IconBeanItem extends DrawerMenuBean {

    private int icon;

    public IconBeanItem(String title, int icon, int id) {
        super(title, id);
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }
}
