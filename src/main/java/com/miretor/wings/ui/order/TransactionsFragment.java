/*
 * Shows four transaction pages in a tab strip over a view pager, with each tab labelled by an
 * amount read from the fragment arguments. onViewCreated binds the views and builds SelectItem
 * entries from the arguments. It hands them to TransactionsFragmentPagerAdapter, keeps tabs and
 * pager in step in both directions, and recolors tab titles on selection. onDestroyView
 * unregisters from EventBus, then removes any child page fragments it finds by tag in one
 * transaction before the superclass teardown.
 */
package com.miretor.wings.ui.order;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.awsal.customer.R;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.TransactionListPages;
import com.miretor.wings.ui.DialogFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TransactionsFragment extends DialogFragment {

    private TransactionsFragmentPagerAdapter adapter;
    @BindView(R.id.transactions_tab_strip)
    TabLayout tabLayout;
    @BindView(R.id.transactions_view_pager)
    ViewPager viewPager;
    /**
     * Amount and page-name pairs for the tab labels. The list stays empty until onViewCreated
     * fills it, or becomes null when there are no arguments; the adapter shows 0 in that case.
     */
    private List selectItems= new ArrayList<>();

    /**
     * Resolves a color resource, using the theme-aware getColor overload from API 23 (M) on and
     * the older one below it.
     */
    private int getColorCompat(int color){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return getResources().getColor(color);
        }else{
           return getResources().getColor(color,getActivity().getTheme());
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.transactions_layout, container, false);
    }

    @Override
    public void onDestroyView() {

        try {
            // Any exception from unregistering is logged and ignored so the rest of the teardown
            // still runs.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the activity is already destroyed, the child-page cleanup is skipped and only the
        // superclass teardown runs.
        if(getActivity().isDestroyed()){
            super.onDestroyView();
            return;
        }
        FragmentManager fm = getFragmentManager();
        // Every page found below is removed in this single transaction, which is committed once
        // after all four checks.
        FragmentTransaction ft = fm.beginTransaction();
        // adapter.getItem builds a new child page for the position; its tag is used to look up the
        // existing one. Positions 0 to 3 cover all four pages.
        Fragment fragment = adapter.getItem(0);
        if (fragment != null) {
            Fragment oldFragment = fm.findFragmentByTag(fragment.getTag());
            if (oldFragment != null) {
                oldFragment.onDestroyView();
                ft.remove(oldFragment);
            }
        }
        fragment = adapter.getItem(1);
        if (fragment != null) {
            Fragment oldFragment = fm.findFragmentByTag(fragment.getTag());
            if (oldFragment != null) {
                oldFragment.onDestroyView();
                ft.remove(oldFragment);
            }
        }
        fragment = adapter.getItem(2);
        if (fragment != null) {
            Fragment oldFragment = fm.findFragmentByTag(fragment.getTag());
            if (oldFragment != null) {
                oldFragment.onDestroyView();
                ft.remove(oldFragment);
            }
        }
        fragment = adapter.getItem(3);
        if (fragment != null) {
            Fragment oldFragment = fm.findFragmentByTag(fragment.getTag());
            if (oldFragment != null) {
                oldFragment.onDestroyView();
                ft.remove(oldFragment);
            }
        }
        try {
            // commitAllowingStateLoss lets the removal go through even after state has been saved.
            // Any exception it throws is only logged, so super.onDestroyView is still reached.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to happen first, because tabLayout and viewPager are used right after.
        ButterKnife.bind(this, view);
        // Each amount is read with getLong under the page enum's name, so a missing key yields 0.
        // For example, an argument COD_COLLECTED=250 becomes SelectItem(250, "COD_COLLECTED").
        if(getArguments()!=null && !getArguments().isEmpty()) {
            selectItems.add(new SelectItem(getArguments().getLong(TransactionListPages.COD_TO_BE_COLLECTED.name()), TransactionListPages.COD_TO_BE_COLLECTED.name()));
            selectItems.add(new SelectItem(getArguments().getLong(TransactionListPages.COD_COLLECTED.name()), TransactionListPages.COD_COLLECTED.name()));
            selectItems.add(new SelectItem(getArguments().getLong(TransactionListPages.WITHDRAWABLE.name()), TransactionListPages.WITHDRAWABLE.name()));
            selectItems.add(new SelectItem(getArguments().getLong(TransactionListPages.WITHDRAWN.name()), TransactionListPages.WITHDRAWN.name()));
        }else {
            // With no arguments the adapter receives null, and every tab then shows 0.
            selectItems = null;
        }
        // 1 Create the adapter.
        adapter = new TransactionsFragmentPagerAdapter(this.getContext(), getChildFragmentManager(), selectItems);
        // 2 Set the adapter as the view pager's data source
        viewPager.setAdapter(adapter);
        // 3 Set tab view of the tab layout to the viewpager
        for (int i = 0; i < adapter.getCount(); i++) {
            // One custom tab per adapter page, four in all, each built by getTabView for the same
            // index so tab i maps to page i.
            tabLayout.addTab(tabLayout.newTab().setCustomView(adapter.getTabView(i)));
        }
        // Moves the tab selection when the user swipes the pager; the listener below handles the
        // other direction, from tab to pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabUnselected(TabLayout.Tab selectedTab) {
                // when tab is unselected
                View tab = selectedTab.getCustomView();
                TextView textView = (TextView) tab.findViewById(R.id.tab_title);
                textView.setTextColor(getColorCompat(R.color.transactions_tab_inactive_color));

                // The amount view's selected flag follows the tab: false here and true in
                // onTabSelected.
                tab.findViewById(R.id.cash_amount).setSelected(false);
             }

            @Override
            public void onTabSelected(TabLayout.Tab selectedTab) {
                // when tab is selected
                viewPager.setCurrentItem(selectedTab.getPosition());
                View tab = selectedTab.getCustomView();
                TextView textView = (TextView) tab.findViewById(R.id.tab_title);
                textView.setTextColor(getColorCompat(R.color.transactions_tab_active_color));

                tab.findViewById(R.id.cash_amount).setSelected(true);
            }

            @Override
            public void onTabReselected(TabLayout.Tab selectedTab) {
                // when continuously clicked
            }
        });
        // Starts on the first page, COD_TO_BE_COLLECTED.
        viewPager.setCurrentItem(0);
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Supplies empty CreationExtras in place of the defaults that Fragment would otherwise
        // provide to view model factories.
        return CreationExtras.Empty.INSTANCE;
    }

}
