/*
 * Binds each DrawerMenuBean to a legal_list_item row that shows only its title.
 */
package com.miretor.wings.ui;

import android.view.LayoutInflater;

import com.awsal.customer.R;
import com.miretor.wings.data.DrawerMenuBean;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.TypefaceUtils;

import java.util.List;

public class LegalListAdapter extends SingleTypeAdapter<DrawerMenuBean> {

    /**
     * Create a list adapter for DrawerMenuBeans
     */

    public LegalListAdapter(LayoutInflater inflater, List<DrawerMenuBean> items) {
        super(inflater, R.layout.legal_list_item);
        setItems(items);
    }
    /**
     * Index 0 in setText and textView refers to the first id here, tv_title.
     */
    @Override
    protected int[] getChildViewIds() {
        return new int[]{
                R.id.tv_title,
        };
    }

    @Override
    protected void onBindItem(int position, DrawerMenuBean lists) {
        setText(0, lists.getTitle());
        // The Roboto Regular asset font is applied to the title each time a row is bound.
        TypefaceUtils.setTypeface("fonts/Roboto-Regular.ttf", textView(0));
        }

}
