/*
 * Lists items that arrive one page at a time from a resource pager, loading the next page through
 * a loader when the user scrolls to the end of what is already loaded. onCreate builds the pager.
 * setupAdapter attaches a loading indicator and registers the fragment as the list's scroll
 * listener. Each load asks the pager for one more page and returns its whole accumulated list.
 * After a load the indicator is shown only while the pager reports more pages, and refresh resets
 * the pager before reloading so paging starts again from the first page.
 */
package com.miretor.wings.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.loader.content.Loader;

import com.miretor.wings.data.ResourcePager;
import com.miretor.wings.utility.ThrowableLoader;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * Fragment to list pages fetched from a {@link ResourcePager} and loaded
 * using a {@link Loader}
 * 
 * @param <E> type of the listed items
 */
public abstract class PagedItemFragment<E> extends ItemListFragment<E>
		implements AbsListView.OnScrollListener{

	/**
	 * Resource pager
	 */
	protected ResourcePager resourcePager;

	private ResourceLoadingIndicator loadingIndicator;

	/**
	 * Create resource pager
	 *
	 * @return Resource pager
	 */
	protected abstract ResourcePager createResourcePager();

	/**
	 * Get message for loading indicator
	 *
	 * @return Message
	 */
	protected abstract int getLoadingMessage();

	@Override
	protected void setupAdapter(final Activity activity, final ListView list) {
		super.setupAdapter(activity, list);

		// The indicator is created after super.setupAdapter, so getListAdapter already returns the
		// adapter that was just set up.
		loadingIndicator = new ResourceLoadingIndicator(activity,
				getLoadingMessage());
		loadingIndicator.setList(getListAdapter());
		list.setOnScrollListener(this);
	}

	/**
	 * Reset the pager and force a refresh of the list
	 */
	@Override
	protected void refresh() {
		// Resetting first means the loader that super.refresh starts fetches the first page again
		// rather than the page after the last one.
		resourcePager.reset();
		super.refresh();
	}

	@Override
	public void onLoadFinished(final Loader loader, final List items) {
		loadingIndicator.setVisible(resourcePager.hasMore());
		super.onLoadFinished(loader, items);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		resourcePager = createResourcePager();
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		// A new page is requested only when every check passes: an activity is attached, more
		// pages exist, and no loader is running, which keeps a burst of scroll events from
		// starting overlapping loads.
		if (!hasActivity())
			return;

		if (!resourcePager.hasMore())
			return;

		if (getLoaderManager().hasRunningLoaders())
			return;

		// This compares a position with a count, so with 20 loaded items it fires once position 20
		// is visible, one past the last loaded item.
		if (listView != null
				&& listView.getLastVisiblePosition() >= resourcePager
						.getLoadedCount())
			loadNextPage();
	}

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
	}

	private void loadNextPage() {
		reload();
	}

	@Override
	public Loader onCreateLoader(final int id, final Bundle args) {
		return new ThrowableLoader<List<E>>(getActivity(), items) {

			@Override
			public List<E> loadData() throws IOException, JSONException {
				// Each load moves the pager forward by one page and returns everything it holds so
				// far, so the list shows every loaded page and not only the newest.
				resourcePager.loadNextPage();
				return resourcePager.getResources();
			}
		};
	}
}
