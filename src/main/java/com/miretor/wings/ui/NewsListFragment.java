/*
 * Configures a paged list of News. Rows are drawn by NewsListAdapter, loading and error states use
 * fixed string resources, and the empty state uses the empty string. Pages come from a NewsPager
 * whose fetchPage returns an iterator holding an empty list with a total of 0 for every page
 * number, so the list shows its empty text.
 */
package com.miretor.wings.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.awsal.customer.R;
import com.miretor.wings.data.News;
import com.miretor.wings.data.NewsPager;
import com.miretor.wings.data.ResourcePager;
import com.miretor.wings.data.client.PageIterator;
import com.miretor.wings.utility.SingleTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends PagedItemFragment<News> {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set after super.onViewCreated, once the base fragment has handled its view.
        setEmptyText(R.string.empty);
    }

    @Override
    protected SingleTypeAdapter createAdapter(List list) {
        return new NewsListAdapter(getActivity().getLayoutInflater(), list);
    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading;
    }

    @Override
    protected int getErrorStringRes(Exception exception) {
        // The same message is used for every kind of exception.
        return R.string.error;
    }

    @Override
    public void onListItemClick(final ListView l, View v, final int position, long id) {
        final News item = (News) l.getItemAtPosition(position);
    }

    @Override
    protected ResourcePager createResourcePager() {
        return new NewsPager() {
            @Override
            public PageIterator fetchPage(int page) {
                List<News> result = new ArrayList<>();
                PageIterator<News> iterator = new PageIterator<>();
                iterator.setItems(result);
                // The total is the size of the newly created empty list, so 0.
                iterator.setTotal(result.size());
                return iterator;
            }
        };
    }
}
