/*
 * Shows the country list for picking a phone code, with recently used countries first and then all
 * countries in sorted order, and returns the tapped country to the calling activity. The search
 * view in the options menu passes each text change to the adapter's filter. A tap stores the
 * chosen item in the activity's own intent as the result, finishes the activity and plays a
 * slide-down exit animation.
 */
package com.miretor.wings.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.loader.content.Loader;

import com.awsal.customer.R;
import com.miretor.wings.data.CountryItem;
import com.miretor.wings.data.client.CountryManager;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.ThrowableLoaderNoAuthenticated;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhoneCodeListFragment extends ItemListFragment<CountryItem>
        implements SearchView.OnQueryTextListener {

    private PhoneCodeListAdapter phoneCodeAdapter;

    private String searchQuery;

    /**
     * A typed reference to the adapter is kept so onQueryTextChange can reach its filter.
     */
    @Override
    protected SingleTypeAdapter createAdapter(List countryItems) {
        this.phoneCodeAdapter = new PhoneCodeListAdapter(getActivity().getLayoutInflater(), countryItems);
        this.phoneCodeAdapter.notifyDataSetChanged();
        return phoneCodeAdapter;
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {
        super.onListItemClick(l, v, position, id);
        ApiUtils.hideKeyboard(l);

        // The item is read from the list adapter, so after filtering the position refers to the
        // filtered list, not to the full one.
        CountryItem countryItem = (CountryItem) getListAdapter().getItem(position);

        // The activity's launching intent is reused, so any extras it arrived with are returned
        // together with "countryItem".
        Intent resultIntent = getActivity().getIntent();
        resultIntent.putExtra("countryItem", countryItem);

        getActivity().setResult(Activity.RESULT_OK, resultIntent);
        getActivity().finish();
        // Called after finish, this sets the animations used while the activity closes.
        getActivity().overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the search view, since filtering has already
        // happened while the user typed.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        searchQuery = newText;
        // Each text change starts a filter pass, and the list updates later, when that pass
        // publishes its results.
        phoneCodeAdapter.getFilter().filter(searchQuery);
        return false;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without this call onCreateOptionsMenu is not invoked, so the search view would never get
        // its listener.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu optionsMenu,
                                    final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_places, optionsMenu);

        optionsMenu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) optionsMenu.findItem(R.id.action_search).getActionView();

        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (!hasActivity())
            return false;

        // The search item's click is consumed here, so the base class never sees it.
        if (item.getItemId() == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getErrorStringRes(final Exception exception) {
        return R.string.error;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new ThrowableLoaderNoAuthenticated<List<CountryItem>>(getActivity(), items) {
            @Override
            public List<CountryItem> loadData() {
                CountryManager countryManager = CountryManager.getInstance(PhoneCodeListFragment.this.getActivity());

                List<CountryItem> countries = countryManager.getCountries();

                // Sorting uses CountryItem's natural ordering and sorts the list returned by the
                // manager in place.
                Collections.sort(countries);

                // Recent countries are copied first and the sorted list is appended after them, so
                // a recent country that is also in the full list appears twice.
                List<CountryItem> result = new ArrayList<>(countryManager.getRecentCountries());

                result.addAll(countries);

                return result;
            }
        };
    }
}
