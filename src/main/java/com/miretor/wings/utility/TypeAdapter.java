package com.miretor.wings.utility;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * List adapter base that looks up a row's child views once, keeps them in the row's tag and makes
 * them the current child views while that row is bound.
 */
public abstract class TypeAdapter extends BaseAdapter {
    protected View[] childViews;

    protected View findChildViews(View view, int[] ids) {
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = view.findViewById(ids[i]);
        }
        view.setTag(views);
        return view;
    }

    protected void setCurrentView(View view) {
        childViews = (View[]) view.getTag();
    }
}
