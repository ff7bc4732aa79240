package com.miretor.wings.ui.address_book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import com.awsal.customer.R;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.ResourcePager;
import com.miretor.wings.data.client.PageIterator;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.PagedItemFragment;
import com.miretor.wings.utility.SingleTypeAdapter;

import java.util.List;

import org.json.JSONException;

/**
 * Paged list of saved addresses. Tapping a row returns that entry to the caller as the
 * "GOOGLE_PLACE" extra with result -1.
 */
public class AddressBookListFragment extends PagedItemFragment<AddressBook> implements SearchView.OnQueryTextListener {
    /**
     * Starts empty rather than null, so the first page request sends an empty search string.
     */
    private String searchQuery = "";
    private Boolean isPickup;
    private AddressBookAdapter adapter;

    @Override
    protected SingleTypeAdapter<AddressBook> createAdapter(List<AddressBook> items) {
        adapter = new AddressBookAdapter(getActivity().getLayoutInflater(), items);
        adapter.notifyDataSetChanged();
        return adapter;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        AddressBook addressBook = adapter.getItem(position);
        // Rebuilds the address text from building, region and city joined by ", ". For example
        // "12", "North", "Town" gives "12, North, Town". A null part appears as the text "null".
        addressBook.setAddressData(addressBook.getBuiding() + ", " +
                addressBook.getRegionName() + ", " + addressBook.getCityName());

        // The activity's own launching intent is reused as the result. Its original extras
        // therefore go back together with the chosen entry.
        Intent intent = getActivity().getIntent();
        intent.putExtra("GOOGLE_PLACE", addressBook);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The text is stored for later page requests. Only items already loaded are filtered here.
        searchQuery = newText;
        adapter.getFilter().filter(searchQuery);
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never invoked for this fragment, and no search
        // view is set up.
        setHasOptionsMenu(true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set, as AddressBookListActivity does. A missing key reads as
        // false.
        isPickup = getArguments().getBoolean("isPickup");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_addressbook, menu);

        menu.findItem(R.id.action_search);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // Integer.MAX_VALUE lets the expanded search view take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(this);

    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading;
    }

    @Override
    protected int getErrorStringRes(Exception error) {
        return R.string.error;
    }

    @Override
    protected ResourcePager<AddressBook> createResourcePager() {
        return new ResourcePager<AddressBook>() {

            @Override
            public PageIterator<AddressBook> fetchPage(int page)
                    throws RequestException, JSONException {
                // Every page request carries the pickup flag and the latest typed query.
                return userService.getAddressBooks(page, isPickup, searchQuery);
            }

            @Override
            protected Object toKey(Object item) {
                return ((AddressBook) item).getId();
            }
        };
    }
}
