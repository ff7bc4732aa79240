/*
 * Backs a list view with an array snapshot of the given items, every row using one layout. getView
 * inflates a row only when no recycled one is offered, and stores that row's child views in its
 * tag. Before each onBindItem it points childViews at the current row's array. textView, imageView
 * and setText read childViews, so they are meaningful only inside onBindItem.
 */
package com.miretor.wings.utility;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter whose rows all use one layout. The child views named by getChildViewIds are looked
 * up once per row and kept in the row's tag; onBindItem reaches them by index.
 */
public abstract class SingleTypeAdapter<V> extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int layout;
    private final int[] childViewIds;
    /**
     * Starts empty, so getCount is 0 before setItems.
     */
    private Object[] items = new Object[0];
    /**
     * Replaced by getView just before each onBindItem, so during binding it holds the children of
     * the row being bound.
     */
    private View[] childViews;

    public SingleTypeAdapter(LayoutInflater inflater, int layout) {
        this.inflater = inflater;
        this.layout = layout;
        // Called from the constructor, before the subclass's own fields are set, so
        // getChildViewIds must not depend on them.
        this.childViewIds = getChildViewIds();
    }

    protected abstract int[] getChildViewIds();

    protected abstract void onBindItem(int position, V item);

    public void setItems(List<V> items) {
        // Copies the list into an array, so later changes to the list show only after another
        // setItems. A null list throws.
        this.items = items.toArray();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @SuppressWarnings("unchecked")
    @Override
    public V getItem(int position) {
        return (V) items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay tied to an item across setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only new rows are inflated and searched. A recycled row already carries its child array
        // in the tag.
        if (view == null) {
            // attachToRoot is false because the list view adds the row itself; parent still
            // supplies the layout params.
            view = inflater.inflate(layout, parent, false);
            View[] views = new View[childViewIds.length];
            for (int i = 0; i < childViewIds.length; i++) {
                // A child id not found in the row leaves null at that index.
                views[i] = view.findViewById(childViewIds[i]);
            }
            view.setTag(views);
        }
        childViews = (View[]) view.getTag();
        onBindItem(position, getItem(position));
        return view;
    }

    protected TextView textView(int childIndex) {
        // childIndex is a position in getChildViewIds, not a view id. With ids {title, icon},
        // textView(0) is the title view.
        return (TextView) childViews[childIndex];
    }

    protected ImageView imageView(int childIndex) {
        return (ImageView) childViews[childIndex];
    }

    protected void setText(int childIndex, CharSequence text) {
        textView(childIndex).setText(text);
    }
}
