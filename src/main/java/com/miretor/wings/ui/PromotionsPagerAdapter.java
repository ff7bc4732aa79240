/*
 * Gives a view pager one PromotionsChildFragment per promotion, building each card from the item
 * at its position.
 */
package com.miretor.wings.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.miretor.wings.data.PromoCod;

import java.util.ArrayList;
import java.util.List;

public class PromotionsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Empty until setItems runs, so the pager has no pages at first; setItems keeps the list it is
     * given rather than copying it.
     */
    private List items = new ArrayList();

    public PromotionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Items are stored without a type and cast here, so an element that is not a PromoCod
        // fails only when its page is created.
        return new PromotionsChildFragment()
                .setPromoCod((PromoCod) items.get(position));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void setItems(List<PromoCod> items) {
        this.items = items;
    }
}
