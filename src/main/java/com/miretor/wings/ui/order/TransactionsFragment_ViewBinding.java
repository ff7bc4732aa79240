/*
 * Binds TransactionsFragment's tabLayout and viewPager fields to their views in a given root, and
 * clears them again. The constructor looks up both required views by id. unbind nulls those fields
 * and its own target, so a second unbind throws IllegalStateException.
 */
package com.miretor.wings.ui.order;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.awsal.customer.R;
import com.google.android.material.tabs.TabLayout;

public class TransactionsFragment_ViewBinding implements Unbinder {
    private TransactionsFragment fragment;

    public TransactionsFragment_ViewBinding(TransactionsFragment fragment, View source) {
        this.fragment = fragment;
        // Fails if the id is absent or the view has another type; the string names the field in
        // that error.
        fragment.tabLayout= Utils.findRequiredViewAsType(source, R.id.transactions_tab_strip, "field 'tabLayout'", TabLayout.class);
        fragment.viewPager= Utils.findRequiredViewAsType(source, R.id.transactions_view_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        TransactionsFragment target = this.fragment;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        target.tabLayout= null;
        target.viewPager= null;
    }

}
