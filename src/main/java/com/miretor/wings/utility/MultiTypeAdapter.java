/*
 * List adapter over a flat list of rows, each pairing a data object with a view type index. The
 * constructor asks the subclass for the type count and, per type, a layout id and the child view
 * ids, caching them in parallel arrays. getView inflates and prepares a row only when no recycled
 * view is offered, then binds it through setCurrentView and onBindItem.
 */
package com.miretor.wings.utility;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiTypeAdapter extends TypeAdapter {
    /**
     * Row record whose hashCode is that of its data; getItemId uses it, so rows holding equal data
     * share an id.
     */
    private static class Item {
        public Object data;
        public int viewType;

        @Override
        public int hashCode() {
            return data.hashCode();
        }
    }

    private final LayoutInflater inflater;
    private final int[] layoutIdsByType;
    private final int[][] viewIdsByType;
    private final List items = new ArrayList();

    public MultiTypeAdapter(Activity activity) {
        this(activity.getLayoutInflater());
    }

    public MultiTypeAdapter(Context context) {
        this(LayoutInflater.from(context));
    }

    public MultiTypeAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        // These abstract methods run inside the constructor, before any subclass field initializer
        // or constructor body, so their implementations must not depend on subclass fields.
        int viewTypeCount = getViewTypeCount();
        int[] emptyViewIds = new int[0];
        this.viewIdsByType = new int[viewTypeCount][];
        this.layoutIdsByType = new int[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            int[] viewIds = getViewIdsForType(i);
            // A null id list is stored as an empty array, so prepareView always receives an array.
            if (viewIds == null) {
                viewIds = emptyViewIds;
            }
            this.viewIdsByType[i] = viewIds;
            this.layoutIdsByType[i] = getLayoutIdForType(i);
        }
    }

    protected void bindView(int position, View view, Object item, int viewType) {
        setCurrentView(view);
        onBindItem(position, item, viewType);
    }

    protected abstract int getLayoutIdForType(int i);

    protected abstract int[] getViewIdsForType(int i);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        int viewType = getItemViewType(position);
        if (convertView == null) {
            view = prepareView(viewType, this.inflater.inflate(this.layoutIdsByType[viewType], null));
        } else {
            // A recycled view is bound without running prepareView again. This relies on the list
            // offering convertView only from rows whose getItemViewType matches.
            view = convertView;
        }
        bindView(position, view, getItem(position), viewType);
        return view;
    }

    protected View prepareView(int viewType, View view) {
        return super.findChildViews(view, this.viewIdsByType[viewType]);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return ((Item) this.items.get(position)).data;
    }

    @Override
    public long getItemId(int position) {
        return (long) ((Item) this.items.get(position)).hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        return ((Item) this.items.get(position)).viewType;
    }

    protected abstract void onBindItem(int i, Object obj, int i2);

    /**
     * Adds a row showing data with the layout of viewType, in 0..getViewTypeCount()-1.
     */
    public void addItem(int viewType, Object data) {
        Item item = new Item();
        item.viewType = viewType;
        item.data = data;
        items.add(item);
        notifyDataSetChanged();
    }
}
