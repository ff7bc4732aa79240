package com.miretor.wings;

import android.widget.AbsListView;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int              visibleThreshold = 5;
    // The current offset index of data you have loaded
    private int              currentPage      = 0;
    // The total number of items in the dataset after the last load
    private int              previousTotal    = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean          loading          = true;
    // Sets the starting page index
    private int startingPage = 0;

    public EndlessScrollListener() {
    }

    public EndlessScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    public EndlessScrollListener(int visibleThreshold, int startPage) {
        this.visibleThreshold = visibleThreshold;
        this.startingPage = startPage;
        this.currentPage = this.startingPage;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount < previousTotal) {
            // If the total number of items is lower than it was, the list has been
            // reset, so go back to the initial state.
            this.currentPage = this.startingPage;
            this.previousTotal = totalItemCount;
            
            if (totalItemCount == 0) this.loading = true;
        }

        // If it's still loading, we check to see if the dataset count has
        // grown; if so, the load has finished and the page advances.
        if (loading && (totalItemCount > previousTotal )) {
            loading = false;
            previousTotal = totalItemCount;
            currentPage++;
        }

        // If it isn't currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!loading && (firstVisibleItem + visibleItemCount + visibleThreshold) >= totalItemCount) {
            loading = onLoadMore(currentPage + 1, totalItemCount);
        }
    }

    public abstract boolean onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Don't take any action on changed
    }

}
