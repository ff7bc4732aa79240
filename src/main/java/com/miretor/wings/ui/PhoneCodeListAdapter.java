/*
 * Adapter for a searchable country list that shows each country's flag drawable, name and phone
 * code, and keeps an unfiltered copy of its items. setItems replaces both the shown list and the
 * copy. The filter always searches the copy and publishes its matches through setFilteredItems
 * without touching the copy, so narrowing a search and then widening it still finds every country.
 */
package com.miretor.wings.ui;

import android.view.LayoutInflater;
import android.widget.Filter;
import android.widget.Filterable;

import com.awsal.customer.R;
import com.miretor.wings.data.CountryItem;
import com.miretor.wings.utility.ImageUtils;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhoneCodeListAdapter extends SingleTypeAdapter<CountryItem> implements Filterable {

    /**
     * Full item list that filtering searches; the constructor's setItems call fills it.
     */
    private List unfilteredItems = null;

    private ItemFilter itemFilter = new ItemFilter();


    public PhoneCodeListAdapter(LayoutInflater inflater, List<CountryItem> items) {
        super(inflater, R.layout.country_item_view);
        setItems(items);
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[]{R.id.ivImage, R.id.tvName, R.id.tvCode};
    }

    /**
     * updateUnfiltered decides whether the new list also becomes the search base; the filter
     * passes false, so its results never shrink that base.
     */
    public void setFilteredItems(List items, boolean updateUnfiltered) {
        super.setItems(items);
        if(updateUnfiltered){
            this.unfilteredItems = new ArrayList<>(items);
        }
    }

    @Override
    protected void onBindItem(int position, CountryItem item) {
        // The drawable name is built from the lowercased short name, so a short name "EG" gives
        // "ic_eg"; Locale.ROOT keeps this lowercasing the same whatever the device language is.
        imageView(0).setImageDrawable(ImageUtils.getDrawableByName("ic_" + item.getCountryShortName().toLowerCase(Locale.ROOT)));;
        setText(1, item.getName());
        setText(2, item.getPhoneCode());
        TypefaceUtils.setTypeface("fonts/Roboto-Regular.ttf", textView(1));
        TypefaceUtils.setTypeface("fonts/Roboto-Light.ttf", textView(2));
    }

    @Override
    public void setItems(List<CountryItem> items) {
        super.setItems(items);
        this.unfilteredItems = new ArrayList<>(items);
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is a case-insensitive substring test on the country name only, so "ind"
            // matches both "India" and "Indonesia", and an empty query matches every item.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();
            final List list = PhoneCodeListAdapter.this.unfilteredItems;

            int count = list.size();
            final ArrayList<CountryItem> filteredItems = new ArrayList<>(count);

            CountryItem filterableString ;

            for (int i = 0; i < count; i++) {
                filterableString = (CountryItem) list.get(i);
                if (filterableString.getName().toLowerCase().contains(filterString)) {
                    filteredItems.add(filterableString);
                }
            }

            results.values = filteredItems;
            results.count = filteredItems.size();

            return results;
        }

        /**
         * Filter calls performFiltering on a worker thread and this method on the UI thread, so
         * the adapter's shown items are replaced only here.
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<CountryItem> filtered = (ArrayList<CountryItem>) results.values;

            PhoneCodeListAdapter.this.setFilteredItems(filtered, false);
        }
    }
}
