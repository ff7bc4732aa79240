/*
 * Base fragment that shows a list of items loaded through the LoaderManager, switching among a
 * progress bar, the list and an empty layout. onViewCreated finds the views and installs a
 * header/footer adapter built by the subclass's createAdapter over the shared items list.
 * onActivityCreated then starts loader 0, and refresh or reload restart it. Results arrive in
 * onLoadFinished, which passes them to onItemsLoaded to store the items, push them into the
 * wrapped adapter and update which view is visible. Subclasses supply createAdapter,
 * getErrorStringRes and onCreateLoader, and may enable swipe-to-refresh through isRefreshEnabled
 * and onRefresh.
 */
package com.miretor.wings.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.awsal.customer.R;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.ThrowableLoader;
import com.miretor.wings.utility.ThrowableLoaderNoAuthenticated;
import com.miretor.wings.utility.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListFragment<E> extends DialogFragment implements LoaderManager.LoaderCallbacks<List<E>> {
    /**
     * True once the list or empty layout has replaced the progress bar; setListShownAnimated
     * compares against it to decide whether to animate, and onDestroyView resets it to false.
     */
    protected boolean listShown;
    protected ProgressBar progressBar;
    protected ListView listView;
    protected TextView emptyText;
    protected LinearLayout emptyLayout;
    /**
     * Raw list handed to createAdapter and replaced by each non-null loader result; the shown code
     * only assigns non-null lists, so the isEmpty checks need no guard.
     */
    protected List items = new ArrayList();
    protected SwipeRefreshLayout refreshLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fades the view in when animate is true and otherwise clears any running animation; a null
     * view is ignored, and returning this lets it chain with hideView and showView.
     */
    private ItemListFragment animateView(View view, boolean animate) {
        if (view != null)
            if (animate)
                view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        android.R.anim.fade_in));
            else
                view.clearAnimation();
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_list, null);
    }

    protected abstract SingleTypeAdapter createAdapter(List<E> items);

    /**
     * Wraps the subclass adapter so getListAdapter can later reach it through getWrappedAdapter;
     * listView must already be set, since getListView supplies the host.
     */
    protected HeaderFooterListAdapter createHeaderFooterAdapter() {
        SingleTypeAdapter adapter = createAdapter(items);
        return new HeaderFooterListAdapter<>(getListView(), adapter);
    }

    protected abstract int getErrorStringRes(Exception exception);

    protected boolean isRefreshEnabled() {
        return false;
    }

    protected void refresh() {
        Bundle arg = new Bundle();
        arg.putBoolean("forceRefresh", true);
        startLoader(arg);
    }


    /**
     * Null means the load succeeded or the loader is of another type, and onItemsLoaded then
     * treats the result as data.
     */
    protected Exception getLoaderException(Loader<List<E>> loader) {
        if (loader instanceof ThrowableLoaderNoAuthenticated)
            return ((ThrowableLoaderNoAuthenticated<List<E>>) loader).getException();
        else if (loader instanceof ThrowableLoader)
            return ((ThrowableLoader<List<E>>) loader).getException();

        return null;
    }


    @Override
    public void onLoaderReset(Loader<List<E>> loader) {

    }

    /**
     * Uses id 0, the same id initLoader uses, so the running loader is replaced rather than a
     * second one created; does nothing when no activity is attached.
     */
    private void startLoader(Bundle bundle) {
        if (!hasActivity())
            return;

        getLoaderManager().restartLoader(0, bundle, this);
    }

    public void onItemsLoaded(Loader<List<E>> loader,
                              List<E> items) {
        // The refresh indicator is stopped first so it never stays spinning, even when the
        // fragment has lost its activity.
        setRefreshing(false);
        if (!hasActivity())
            return;

        Exception exception = getLoaderException(loader);
        // On error the previous items stay in place and the list or empty layout is still shown,
        // so a failed first load ends on the empty layout rather than the progress bar.
        if (exception != null) {

            showError(exception, getErrorStringRes(exception));

            updateListShown();
            return;

        }

        // A null result keeps the earlier list instead of clearing it.
        if (items != null)
            this.items = items;


        // The adapter holds its own reference, so new items must be pushed into it as well as
        // stored here; the adapter is null while no view exists.
        if (getListAdapter() != null && items != null) {
            getListAdapter().getWrappedAdapter().setItems(items);
        }

        updateListShown();


    }

    protected void showError(Exception exception, int ResId) {
        ToastUtils.showError(getActivity(), exception, ResId);
    }

    /**
     * Always moves to the shown state, fading only when the fragment is resumed, so a load that
     * finishes while paused switches views without animation.
     */
    protected void updateListShown() {
        setListShownAnimated(true, isResumed());
    }

    public ItemListFragment<E> setListShown(boolean shown) {
        return setListShownAnimated(shown, true);
    }

    public void setRefreshing(boolean refresh) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refresh);
        }
    }

    public ItemListFragment<E> setListShownAnimated(boolean shown,
                                                    boolean animated) {
        if (!hasActivity())
            return this;

        // When already shown, the list and empty layout are still swapped to match items,
        // unanimated; this is what lets a reload that turns an empty result into five items reveal
        // the list. Hiding while already hidden does nothing.
        if (shown == this.listShown) {
            if (shown)
                if (items.isEmpty())
                    hideView(this.listView).showView(this.emptyLayout).hideView(progressBar);
                else
                    hideView(this.emptyLayout).showView(this.listView).hideView(progressBar);
            return this;
        }

        // A real change: showing fades in the list or the empty layout depending on whether items
        // is empty, and hiding fades in the progress bar.
        listShown = shown;
        if (shown)
            if (!items.isEmpty())
                hideView(progressBar).hideView(this.emptyLayout)
                        .animateView(this.listView, animated)
                        .showView(this.listView);
            else
                hideView(progressBar).hideView(this.listView)
                        .animateView(this.emptyLayout, animated)
                        .showView(this.emptyLayout);
        else
            hideView(this.listView).hideView(this.emptyLayout)
                    .animateView(progressBar, animated)
                    .showView(progressBar);
        return this;
    }

    protected void onRefresh() {
        // Intentionally left blank
    }

    /**
     * parent is listView, the only view these listeners are set on, so the cast holds.
     */
    private void handleItemClick(AdapterView<?> parent, View view,
                                 int position, long id) {
        onListItemClick((ListView) parent, view, position, id);
    }

    private boolean handleItemLongClick(AdapterView<?> parent, View view,
                                        int position, long id) {
        return onListItemLongClick((ListView) parent, view, position, id);
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    public boolean onListItemLongClick(ListView l, View v, int position,
                                       long id) {
        return false;
    }

    protected HeaderFooterListAdapter<SingleTypeAdapter<E>> getListAdapter() {
        if (listView != null)
            return (HeaderFooterListAdapter<SingleTypeAdapter<E>>) listView.getAdapter();
        else
            return null;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Items kept from an earlier view are shown at once, unanimated, instead of the progress
        // bar.
        if (!items.isEmpty()) {
            setListShownAnimated(true, false);
        }

        // initLoader reuses an existing loader 0 and its result if there is one, so a recreated
        // view does not restart the load.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onLoadFinished(Loader<List<E>> loader, List<E> data) {
        onItemsLoaded(loader, data);
    }

    public void reload() {
        startLoader(null);
    }


    @Override
    public void onDestroyView() {
        // Resetting listShown makes the next view start from the progress-bar state; nulling the
        // views turns getListAdapter and setEmptyText into no-ops until a new view exists.
        listShown = false;
        listView = null;
        emptyText = null;
        progressBar = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_listview_refresh);
        // The refresh layout may be absent when refresh is disabled, but a subclass that enables
        // refresh must include it, since this branch does not check for null.
        if (isRefreshEnabled()) {
            refreshLayout.setOnRefreshListener(this::onRefresh);
            refreshLayout.setColorSchemeResources(R.color.theme_dialer_high);
        } else if (refreshLayout != null) {
            refreshLayout.setEnabled(false);
        }

        // listView must be assigned before setupAdapter, which reads it through getListView.
        listView = view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this::handleItemClick);
        listView.setOnItemLongClickListener(this::handleItemLongClick);
        progressBar = view.findViewById(R.id.pb_loading);
        emptyText = view.findViewById(android.R.id.empty);
        emptyLayout = (LinearLayout) view.findViewById(R.id.emptyLayout);
        setupAdapter(getActivity(), getListView());
    }

    protected void setupAdapter(Activity context, ListView listView) {
        listView.setAdapter(createHeaderFooterAdapter());

    }

    public ListView getListView() {
        return listView;
    }

    protected ItemListFragment<E> setListAdapter(ListAdapter adapter) {
        if (listView != null)
            listView.setAdapter(adapter);
        return this;
    }

    protected ItemListFragment<E> setEmptyText(String text) {
        if (emptyText != null)
            emptyText.setText(text);
        return this;
    }

    protected ItemListFragment<E> setEmptyText(int text) {
        if (emptyText != null)
            emptyText.setText(text);
        return this;
    }

    /**
     * hideView and showView differ only in the flag passed to ViewUtils.setGone.
     */
    private ItemListFragment hideView(View view) {
        ViewUtils.setGone(view, true);
        return this;
    }

    private ItemListFragment showView(View view) {
        ViewUtils.setGone(view, false);
        return this;
    }


}
