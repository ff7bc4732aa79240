/*
 * Wraps a list adapter and keeps its own reference to the footer list it hands to
 * HeaderViewListAdapter, so rows can be appended to that list later. After each change it notifies
 * the wrapped adapter so the list redraws.
 */
package com.miretor.wings.ui;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Wraps a list adapter so that footer rows (such as a "loading" row) can be added and removed
 * after the adapter is set on its list.
 */
public class HeaderFooterListAdapter<E extends BaseAdapter> extends HeaderViewListAdapter {

    private final ListView list;
    private final ArrayList<ListView.FixedViewInfo> footers;
    private final E wrapped;

    public HeaderFooterListAdapter(ListView view, E adapter) {
        this(new ArrayList<ListView.FixedViewInfo>(), view, adapter);
    }

    /**
     * The same list object is passed to super and stored here; addFooter appends to it, and that
     * is how a new footer reaches the counts and rows the superclass serves.
     */
    private HeaderFooterListAdapter(ArrayList<ListView.FixedViewInfo> footers, ListView view, E adapter) {
        super(new ArrayList<ListView.FixedViewInfo>(), footers, adapter);
        this.footers = footers;
        this.list = view;
        this.wrapped = adapter;
    }

    public HeaderFooterListAdapter<E> addFooter(View view) {
        ListView.FixedViewInfo info = list.new FixedViewInfo();
        info.view = view;
        info.data = null;
        info.isSelectable = false;
        footers.add(info);
        // Observers registered on this adapter are forwarded to the wrapped one, so notifying it
        // is what makes the ListView pick up the extra row.
        wrapped.notifyDataSetChanged();
        return this;
    }

    @Override
    public boolean removeFooter(View view) {
        boolean removed = super.removeFooter(view);
        if (removed) {
            wrapped.notifyDataSetChanged();
        }
        return removed;
    }

    @Override
    public E getWrappedAdapter() {
        return wrapped;
    }
}
