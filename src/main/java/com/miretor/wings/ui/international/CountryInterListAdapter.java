package com.miretor.wings.ui.international;

import android.view.LayoutInflater;
import android.widget.Filter;
import android.widget.Filterable;

import com.awsal.customer.R;
import com.miretor.wings.utility.ImageUtils;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Country list adapter. allItems holds the unfiltered copy, so filtering always searches the full
 * list.
 */
public class CountryInterListAdapter extends SingleTypeAdapter<CountryInterItem> implements Filterable {

    private List<CountryInterItem> allItems = null;
    private CountryInterListAdapter.ItemFilter itemFilter = new CountryInterListAdapter.ItemFilter();

    public CountryInterListAdapter(LayoutInflater inflater,
                                   List<CountryInterItem> items) {
        super(inflater, R.layout.country_inter_item_view);
        this.setItems(items);
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[] { R.id.ivImage, R.id.tvName };
    }

    @Override
    public void setItems(List<CountryInterItem> items) {
        super.setItems(items);
        allItems = new ArrayList<>(items);
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    public void setFilteredItems(List<CountryInterItem> items, boolean isAllItems) {
        super.setItems(items);
        if (isAllItems)
            allItems = new ArrayList<>(items);
    }

    @Override
    protected void onBindItem(int position, CountryInterItem item) {
        // The icon is looked up by name as "ic_" plus the lowercased sort name. For example, "AB"
        // gives "ic_ab".
        String sortName = item.getSortName();
        imageView(0).setImageDrawable(sortName == null ? null
                : ImageUtils.getDrawableByName("ic_"+sortName.toLowerCase(Locale.ROOT)));
        setText(1, item.getName());
        // The font is loaded from this asset path. The file name must match exactly.
        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", textView(1));

    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Case-insensitive substring match on name only. An empty query returns every country.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<CountryInterItem> list = allItems;

            int count = list.size();
            final ArrayList<CountryInterItem> nlist = new ArrayList<>(count);

            String filterableString;

            for (CountryInterItem item : list) {
                filterableString = item.getName();
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(item);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<CountryInterItem> filterList = (ArrayList<CountryInterItem>) results.values;
            // false keeps the filtered subset from replacing allItems.
            setFilteredItems(filterList, false);
        }

    }
}
