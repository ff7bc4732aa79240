package com.miretor.wings.ui.menu;

import com.miretor.wings.data.DrawerMenuBean;

/**
 * A drawer section header; a null title draws a plain divider. Its id 0 matches no drawer action.
 */
public class SectionItem extends DrawerMenuBean {

    public SectionItem(String title) {
        super(title, 0);
    }
}
