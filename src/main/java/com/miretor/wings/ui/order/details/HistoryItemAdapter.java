/*
 * Renders a list of HistoryItem entries as a vertical timeline of statuses. Each row has an upper
 * and a lower connector line, a status circle, the status label and a formatted date. getView sets
 * the visibility and selected state of these views from the row's position relative to getCount(),
 * so the first and last rows end the line and the last entry is marked.
 */
package com.miretor.wings.ui.order.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.awsal.customer.R;
import com.miretor.wings.data.HistoryItem;
import com.miretor.wings.data.OrderStatus;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class HistoryItemAdapter extends ArrayAdapter<HistoryItem> {

    public HistoryItemAdapter(Context context, int resource, List<HistoryItem> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a new row only when no view is passed in for reuse; a reused row has every
        // state below set again, except when the item is null.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.order_history_list_item, parent, false);
        }

        HistoryItem item = getItem(position);
        // A null item hides the row and returns before any child view is looked up.
        if (item == null) {
            convertView.setVisibility(View.GONE);
            return convertView;
        }

        View lineUp = convertView.findViewById(R.id.line_up);
        View lineDown = convertView.findViewById(R.id.line_down);

        ImageView statusCircle = convertView.findViewById(R.id.status_circle);
        TextView statusText = convertView.findViewById(R.id.status_text);
        TextView dateText = convertView.findViewById(R.id.date_text);

        int count = getCount();
        // The first row hides its upper line and the last row hides its lower line, so the
        // timeline has no stray ends; a single item hides both.
        if (position == 0) {
            lineUp.setVisibility(View.INVISIBLE);
        } else lineUp.setVisibility(View.VISIBLE);

        if (position == count - 1) {
            lineDown.setVisibility(View.INVISIBLE);
        } else lineDown.setVisibility(View.VISIBLE);

        // Only the last row's circle and upper line are selected, and the second-to-last row
        // selects its lower line, so the segment leading into the newest entry is selected on both
        // sides. With 3 items, row 2 selects its circle and upper line, and row 1 selects its
        // lower line.
        statusCircle.setSelected(position == count - 1);
        lineUp.setSelected(position == count - 1);
        lineDown.setSelected(position == count - 2);

        statusText.setText(OrderStatus.getLabel(getContext(), item.getStatus()));
        // The format follows the device locale and is created again for every row.
        dateText.setText(new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.getDefault()).format(item.getDate()));

        return convertView;
    }
}
