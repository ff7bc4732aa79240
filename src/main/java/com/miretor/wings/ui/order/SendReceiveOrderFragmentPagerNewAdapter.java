package com.miretor.wings.ui.order;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.awsal.customer.R;

/**
 * Two pages: the orders the user sends, then the orders the user receives. Keeps the page
 * fragments it has handed to the pager, so the host can remove them again.
 */
public class SendReceiveOrderFragmentPagerNewAdapter extends FragmentPagerAdapter {
    private final FragmentActivity activity;
    private final Fragment[] pages = new Fragment[2];

    public SendReceiveOrderFragmentPagerNewAdapter(FragmentActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return SendReceiveOrderListFragmentNew.newInstance(1);
        }
        return SendReceiveOrderListFragmentNew_Receiving.newInstance(1);
    }

    /**
     * Also records a page the manager restored instead of a new one from getItem.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        pages[position] = fragment;
        return fragment;
    }

    /**
     * The page at the position, or null when the pager has not shown it yet.
     */
    public Fragment getFragmentAt(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(position == 0 ? R.string.sending_orders_tab_title
                : R.string.receiving_orders_tab_title);
    }
}
