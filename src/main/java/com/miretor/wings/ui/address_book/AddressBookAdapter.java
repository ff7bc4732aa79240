package com.miretor.wings.ui.address_book;

import android.view.LayoutInflater;
import android.widget.Filter;
import android.widget.Filterable;

import com.awsal.customer.R;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.utility.SingleTypeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of saved addresses. allItems keeps the unfiltered copy, so every filter pass starts from
 * the full list and not from the previous result.
 */
public class AddressBookAdapter extends SingleTypeAdapter<AddressBook> implements Filterable {
    private List<AddressBook> allItems = null;
    private ItemFilter itemFilter = new ItemFilter();

    public AddressBookAdapter(LayoutInflater inflater, List<AddressBook> items) {
        super(inflater, R.layout.address_book_list_item_new);
        setItems(items);
    }

    @Override
    protected void onBindItem(int position, AddressBook item) {
        // Indexes follow getChildViewIds: 0 image, 1 name, 2 phone, 3 address text. The image at
        // index 0 is not bound here.
        setText(1, item.getName());
        setText(2, item.getPhone());
        setText(3, item.getAddressData());
    }

    @Override
    protected int[] getChildViewIds() {
        return new int[]{R.id.address_image, R.id.address_name, R.id.phone_number, R.id.address_text};
    }

    @Override
    public void setItems(List<AddressBook> items) {
        super.setItems(items);
        // A new list passed here becomes the filter's baseline. It is copied, so later changes to
        // the caller's list do not affect filtering.
        allItems = new ArrayList<>(items);
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    /**
     * isAllItems false shows a subset but leaves allItems unchanged, so the next query still
     * searches everything.
     */
    public void setFilteredItems(List<AddressBook> items, boolean isAllItems) {
        super.setItems(items);
        if (isAllItems)
            allItems = new ArrayList<>(items);
    }


    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is a case-insensitive substring test on the name only. An empty query
            // matches every item, because contains("") is always true.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<AddressBook> list = allItems;

            int count = list.size();
            final ArrayList<AddressBook> nlist = new ArrayList<>(count);

            String filterableString;

            for (AddressBook item : list) {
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
            ArrayList<AddressBook> filterList = (ArrayList<AddressBook>) results.values;
            // Passing false keeps a narrowed result from replacing allItems. Otherwise deleting
            // characters from the query could never bring items back.
            setFilteredItems(filterList, false);
        }

    }
}
