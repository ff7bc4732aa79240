/*
 * Renders News items into the news list row layout, writing each item's name into the title and
 * setting a separate font on each of the three text views.
 */
package com.miretor.wings.ui;

import android.view.LayoutInflater;

import com.awsal.customer.R;
import com.miretor.wings.data.News;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.TypefaceUtils;

import java.util.List;

public class NewsListAdapter extends SingleTypeAdapter<News> {

    public NewsListAdapter(LayoutInflater inflater, List<News> items) {
        super(inflater, R.layout.news_list_item);
        setItems(items);
    }

    @Override
    protected int[] getChildViewIds() {
        // Order matters: indexes 0, 1 and 2 in setText and textView refer to these ids in this
        // order.
        return new int[]{R.id.tv_title, R.id.tv_date_time, R.id.tv_desc};
    }

    @Override
    protected void onBindItem(int i, News item) {
        // A news item has a name only, so the date/time and description stay empty.
        setText(0, item.getName());

        TypefaceUtils.setTypeface("fonts/Roboto-Regular.ttf", textView(0));
        TypefaceUtils.setTypeface("fonts/Roboto-Bold.ttf", textView(1));
        TypefaceUtils.setTypeface("fonts/Roboto-Light.ttf", textView(2));
    }
}
