package com.miretor.wings.ui.international;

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
import com.miretor.wings.ui.ItemListFragment;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.ThrowableLoaderNoAuthenticated;

import java.util.List;

import org.json.JSONException;

/**
 * Loads the whole country list in one request and filters it locally. The chosen country goes back
 * as "countryItem" with result -1.
 */
public class CountryInterListFragment extends ItemListFragment<CountryInterItem> implements SearchView.OnQueryTextListener {
    /**
     * Only stored. The loader's request does not read it.
     */
    private String searchQuery;
    private CountryInterListAdapter adapter;

    @Override
    protected SingleTypeAdapter<CountryInterItem> createAdapter(List<CountryInterItem> items) {
        adapter = new CountryInterListAdapter(getActivity().getLayoutInflater(), items);
        adapter.notifyDataSetChanged();
        return adapter;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The keyboard is hidden before the screen is closed.
        ApiUtils.hideKeyboard(l);
        // Position is read from the list's current adapter, so it refers to the filtered rows on
        // screen.
        CountryInterItem countryItem = (CountryInterItem) getListAdapter().getItem(position);
        Intent intent = getActivity().getIntent();
        intent.putExtra("countryItem", countryItem);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        // Must follow finish() so the closing animation matches the activity's home-button exit.
        getActivity().overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        searchQuery = newText;
        adapter.getFilter().filter(searchQuery);
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_places, menu);

        menu.findItem(R.id.action_search);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the fragment is not usable, menu events are not consumed.
        if (!hasActivity()) {
            return false;
        }

        // The search item is consumed here. Its action view handles the query itself.
        if (item.getItemId() != R.id.action_search) {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected int getErrorStringRes(Exception error) {
        return R.string.error;
    }


    @Override
    public Loader<List<CountryInterItem>> onCreateLoader(int id, Bundle args) {
        // Fetches the full list with no page or query. Narrowing is left to the adapter's filter.
        return new ThrowableLoaderNoAuthenticated<List<CountryInterItem>>(getActivity(), items) {
            @Override
            public List<CountryInterItem> loadData()
                    throws JSONException {
                return userService.getCountryList();
            }
        };
    }

}
