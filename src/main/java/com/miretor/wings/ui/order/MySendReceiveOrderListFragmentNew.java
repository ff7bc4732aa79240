/*
 * Hosts a paged, tabbed view of orders. onViewCreated builds the pager adapter on the activity's
 * support fragment manager and links it to the tab layout. onDestroyView later removes the first
 * two page fragments by tag. Because the pages are managed by the activity rather than by this
 * fragment's child manager, they are not removed together with this view, so the cleanup is done
 * by hand. It is skipped when the activity is already destroyed.
 */
package com.miretor.wings.ui.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.awsal.customer.R;
import com.miretor.wings.ui.DialogFragment;
import com.miretor.wings.utility.TabLayoutHelper;
import com.google.android.material.tabs.TabLayout;

public class MySendReceiveOrderListFragmentNew extends DialogFragment {

    private SendReceiveOrderFragmentPagerNewAdapter pagerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_order_view, container, false);
    }


    @Override
    public void onDestroyView() {
        // With the activity gone, no removal is attempted; only the base call runs.
        if (getActivity().isDestroyed()) {
            super.onDestroyView();
            return;
        }
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Each page is found again by its tag, so only a fragment the manager still holds is
        // removed. A page that was never created gives null and is skipped.
        Fragment f = pagerAdapter.getFragmentAt(0);
        if (f != null) {
            f = fm.findFragmentByTag(f.getTag());
            if (f != null) {
                ft.remove(f);
            }
        }

        // Only positions 0 and 1 are cleared.
        f = pagerAdapter.getFragmentAt(1);
        if (f != null) {
            f = fm.findFragmentByTag(f.getTag());
            if (f != null) {
                ft.remove(f);
            }
        }
        // commitAllowingStateLoss lets the removal go through even after state has been saved. Any
        // other exception is only logged, and the view is still torn down.
        try {
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The base onDestroyView runs last on both paths.
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final TabLayout tabLayout = view.findViewById(R.id.fragment_home_pager_sliding_tab);

        final ViewPager viewPager = view.findViewById(R.id.fragment_home_view_pager);

        // Built on the activity's support fragment manager, which is why onDestroyView has to
        // remove the pages itself.
        pagerAdapter =
                new SendReceiveOrderFragmentPagerNewAdapter(getActivity(), getActivity().getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Fill gravity and scrollable mode are set first. The TabLayoutHelper below then turns on
        // auto-adjusted tab mode on top of them.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        new TabLayoutHelper(tabLayout, viewPager).setAutoAdjustTabModeEnabled(true);
    }
}
