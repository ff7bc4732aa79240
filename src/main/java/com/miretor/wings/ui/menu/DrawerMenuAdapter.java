/*
 * Turns a list of DrawerMenuBean entries into ListView rows. Entries that are SectionItem
 * instances get a section header layout in a bold font, with click and long-click listeners
 * cleared; every other entry gets a title row in a second font. Each getView call inflates a fresh
 * view and never reuses convertView.
 */
package com.miretor.wings.ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.awsal.customer.R;
import com.miretor.wings.data.DrawerMenuBean;
import com.miretor.wings.utility.TypefaceUtils;

import java.util.ArrayList;

public class DrawerMenuAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Holds the beans passed to the constructor; getView and getItem read elements by position,
     * and getView casts each one back to DrawerMenuBean.
     */
    private ArrayList items;

    public DrawerMenuAdapter(Context context, ArrayList<DrawerMenuBean> items) {
        this.items = items;
        this.inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DrawerMenuBean bean = (DrawerMenuBean) items.get(position);
        View view;

        if (bean instanceof SectionItem) {
            final SectionItem si = (SectionItem) bean;
            view = inflater.inflate(R.layout.list_item_section, null);

            view.setOnClickListener(null);
            view.setOnLongClickListener(null);
            view.setLongClickable(false);

            final TextView sectionView = view.findViewById(R.id.list_item_section_text);
            sectionView.setText(si.getTitle());
            TypefaceUtils.setTypeface("fonts/Roboto-Bold.ttf", sectionView);

            view.setOnTouchListener((v, event) -> consumeTouch(v, event));

        } else {
            view = inflater.inflate(R.layout.fragment_drawer_menu_comp, null);
            final TextView titleView = view.findViewById(R.id.fragment_drawerMenu_comp_title);

            titleView.setText(bean.getTitle());
            TypefaceUtils.setTypeface("fonts/Blogger_Sans.otf", titleView);
        }
        return view;
    }

    /**
     * Always returns false, so this listener does not consume the touch and the view's normal
     * touch handling still runs.
     */
    private static boolean consumeTouch(View view, MotionEvent event) {
        return false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so the third row has id 2.
        return position;
    }
}
