/*
 * Supplies the four transaction pages to a ViewPager. getItem creates a new
 * TransactionsChildFragment set to the page at that index. getTabView inflates a tab showing the
 * page's title and the amount whose SelectItem name matches that page. tabPages and tabTitles are
 * indexed together, so position i pairs tabPages[i] with tabTitles[i].
 */
package com.miretor.wings.ui.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.awsal.customer.R;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.TransactionListPages;

import java.util.Iterator;
import java.util.List;

public class TransactionsFragmentPagerAdapter extends FragmentPagerAdapter {
    //Context
    private Context context;
    /**
     * May be null or empty; getTabView then shows 0 as every amount.
     */
    private List selectItems;
    // Tab Titles
    private final int[] tabTitles = new int[]{ R.string.pending_tab_title, R.string.collected_tab_title, R.string.withdrawable_tab_title, R.string.withdrawn_tab_title };

    /**
     * Fixes the order and number of pages; getCount returns its length, 4.
     */
    public TransactionListPages[] tabPages = new TransactionListPages[]{ TransactionListPages.COD_TO_BE_COLLECTED, TransactionListPages.COD_COLLECTED, TransactionListPages.WITHDRAWABLE, TransactionListPages.WITHDRAWN };

    public TransactionsFragmentPagerAdapter(Context context, FragmentManager fm, List<SelectItem> selectItems) {
        super(fm);
        this.context = context;
        this.selectItems = selectItems;
    }
    public View getTabView(int position) {
        // Custom tab view showing the page title and its cash amount
        View v = LayoutInflater.from(context).inflate(R.layout.transactions_tab_item, null);
        TextView titleView = (TextView) v.findViewById(R.id.tab_title);
        TextView countView = (TextView) v.findViewById(R.id.cash_amount);
        if(this.selectItems==null || this.selectItems.isEmpty()){
            countView.setText("0");
        }else {
            // Linear search by name: the first SelectItem whose name equals the page's enum name
            // sets the amount. For example, position 2 looks for "WITHDRAWABLE". If nothing
            // matches, the layout's own text stays.
            Iterator<SelectItem> iterator = this.selectItems.iterator();
            while (iterator.hasNext()){
                SelectItem item = iterator.next();
                if(item.getName().equals(tabPages[position].name())){
                    countView.setText(item.getId()+"");
                    break;
                }
            }
        }

        titleView.setText(tabTitles[position]);

        return v;

    }
    @Override
    public int getCount() {
        return tabPages.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns a new instance on every call. The position must be 0 to 3, or the array access
        // throws.
        return new TransactionsChildFragment().setListPages(tabPages[position]);
    }

}
