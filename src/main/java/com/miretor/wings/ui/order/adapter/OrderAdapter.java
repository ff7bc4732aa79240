/*
 * Shows a list of orders as rows in a RecyclerView. onCreateViewHolder inflates one row layout and
 * wraps it in an OrderDataHolder, which looks up the row's child views once. onBindViewHolder
 * passes each holder to bindItem, which reads the matching OrderListItem and fills in the row.
 * bindItem sets the status text and colour by status group, then the price, parties and date, a
 * service summary, and an icon chosen by package name. The adapter keeps the caller's list as
 * given, and both getItemCount and bindItem read it on every call.
 */
package com.miretor.wings.ui.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.awsal.customer.R;
import com.miretor.wings.data.OrderListItem;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.TimeUtils;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter {

    /**
     * Holds the list passed to the constructor, not a copy; bindItem casts each element to
     * OrderListItem, so the list must hold only that type.
     */
    private List orderList;
    /**
     * Supplies the string resources for status labels and weight units in bindItem.
     */
    private Activity activity;
    private Context context;

    public OrderAdapter(Context context, List<OrderListItem> orderList, Activity activity) {
        this.orderList = orderList;
        this.activity = activity;
        this.context = context;
    }

    /**
     * Finds each child view once when the row is created, so binding a recycled row does no more
     * view lookups.
     */
    public class OrderDataHolder extends RecyclerView.ViewHolder {

        TextView priceText;
        TextView senderText;
        TextView recipientText;
        TextView datePlacedText;
        TextView orderNumberText;
        TextView statusNameText;
        TextView serviceText;

        ImageView statusImage;

        OrderDataHolder(View view) {
            super(view);

            priceText = (TextView) view.findViewById(R.id.tvPrice);
            senderText = (TextView) view.findViewById(R.id.tvFrom1);
            recipientText = (TextView) view.findViewById(R.id.tvTo1);
            datePlacedText = (TextView) view.findViewById(R.id.tvDatePlaced1);
            orderNumberText = (TextView) view.findViewById(R.id.tvOrderNumber);
            statusNameText = (TextView) view.findViewById(R.id.tvStatusName);
            serviceText = (TextView) view.findViewById(R.id.tvService);
            statusImage = (ImageView) view.findViewById(R.id.image_status);
        }

    }

    /**
     * Fills one row from the item at position. Status groups get their own colours: UNASSIGNED is
     * blue, the in-progress statuses yellow, COMPLETED and RETURNED_TO_ORIGIN green, and any other
     * status red.
     */
    public void bindItem(OrderDataHolder holder, int position) {
        OrderListItem orderItem = (OrderListItem) orderList.get(position);

        holder.orderNumberText.setText(orderItem.getOrderNumber());
        TextView statusNameText = holder.statusNameText;
        // An unassigned order reads as payment pending only when it is PAYPAL and still unpaid;
        // any other unassigned order reads as new.
        if (orderItem.getOrderStatus() == OrderStatus.UNASSIGNED) {
            if (orderItem.getPaymentType() == PaymentType.PAYPAL && !orderItem.isPaid()) {
                statusNameText.setText(R.string.status_payment_pending);
            } else {
                statusNameText.setText(R.string.new_item);
            }
            statusNameText.setTextColor(Color.parseColor("#5586b2"));
        } else if (orderItem.getOrderStatus() == OrderStatus.ACCEPTED ||
                orderItem.getOrderStatus() == OrderStatus.ON_PICK_UP ||
                orderItem.getOrderStatus() == OrderStatus.PICKED_UP ||
                orderItem.getOrderStatus() == OrderStatus.ARRIVED ||
                orderItem.getOrderStatus() == OrderStatus.OUT_FOR_DELIVERY ||
                orderItem.getOrderStatus() == OrderStatus.IN_SORTING_FACILITY ||
                orderItem.getOrderStatus() == OrderStatus.IN_TRANSIT ||
                orderItem.getOrderStatus() == OrderStatus.ASSIGNED_TO_COURIER ||
                orderItem.getOrderStatus() == OrderStatus.PREPARED_FOR_TRANSIT ||
                orderItem.getOrderStatus() == OrderStatus.OFFICE_CLOSED) {
            // The driver and supplier names are appended only when non-empty, and both must be
            // non-null because isEmpty is called on them. For example, a label "Picked up" with
            // driver "Sam" and no supplier gives "Picked up by Sam".
            String statusText = OrderStatus.getLabel(activity, orderItem.getOrderStatus());
            if (!orderItem.getDriverName().isEmpty()) {
                statusText = statusText + " by " + orderItem.getDriverName();
            }
            if (!orderItem.getSupplierName().isEmpty()) {
                statusText = statusText + " from " + orderItem.getSupplierName();
            }
            statusNameText.setText(statusText);
            statusNameText.setTextColor(Color.parseColor("#f3ca0f"));
        } else if (orderItem.getOrderStatus() == OrderStatus.COMPLETED ||
                orderItem.getOrderStatus() == OrderStatus.RETURNED_TO_ORIGIN) {
            statusNameText.setTextColor(Color.parseColor("#5bb407"));
            String statusText = OrderStatus.getLabel(activity, orderItem.getOrderStatus());
            statusNameText.setText(statusText);
        } else {
            statusNameText.setTextColor(Color.parseColor("#EF5350"));
            statusNameText.setText(OrderStatus.getLabel(activity, orderItem.getOrderStatus()));
        }

        // The currency code is appended after the formatted amount, so the row reads as the
        // amount, a space, and then the code.
        holder.priceText.setText(String.format("%s " + orderItem.getCurrencyCode(), ApiUtils.formatAmount(orderItem.getPrice())));
        holder.senderText.setText(orderItem.getSenderName());
        holder.recipientText.setText(orderItem.getRecipientName());
        // getCreatedDate must not be null; its epoch milliseconds are passed to the formatter.
        holder.datePlacedText.setText(TimeUtils.formatDate((orderItem.getCreatedDate().getTime())));
        TextView serviceTextView = holder.serviceText;

        // Packages other than international show a weight summary. The charge weight is rounded up
        // to a whole number, so 2.1 in metric gives "3 kg | SAVER | " followed by the description.
        // International packages show only the upper-cased package name.
        if (!"international".equalsIgnoreCase(orderItem.getPackageItemNew().getName())) {
            String weightUnitString = orderItem.isMetric() ? activity.getString(R.string.kg) : activity.getString(R.string.pounds);
            String weight = String.valueOf((int) Math.ceil(orderItem.getChargeWeight())) + " " + weightUnitString;
            serviceTextView.setText(weight + " | " + orderItem.getPackageItemNew().getName().toUpperCase() + " | " + orderItem.getPackageItemNew().getDescription());
        } else {
            serviceTextView.setText(orderItem.getPackageItemNew().getName().toUpperCase());
        }

        ImageView statusImage = holder.statusImage;

        // The package name is matched without regard to case. "saver" and "international" share
        // one image, and any name not listed falls through to the default image.
        String packageName = orderItem.getPackageItemNew().getName();
        if ("urgent".equalsIgnoreCase(packageName)) {
            statusImage.setImageResource(2131231520);
        } else if ("same day".equalsIgnoreCase(packageName)) {
            statusImage.setImageResource(2131231623);

        } else if ("saver".equalsIgnoreCase(packageName)) {
            statusImage.setImageResource(2131231516);
        } else if ("international".equalsIgnoreCase(packageName)) {
            statusImage.setImageResource(2131231516);
        } else if ("fbs".equalsIgnoreCase(packageName)) {
            statusImage.setImageResource(2131231058);
        } else {
            statusImage.setImageResource(2131231522);
        }
    }

    @Override
    public OrderAdapter.OrderDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent so the row gets its layout params, but with attachToRoot
        // false, because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_list_item_new, parent, false);
        return new OrderAdapter.OrderDataHolder(itemView);
    }

    /**
     * Returns the same eight child ids that OrderDataHolder looks up, in a fixed order.
     */
    public int[] getChildViewIds() {
        return new int[]{
                R.id.image_status,
                R.id.tvOrderNumber,
                R.id.tvStatusName,
                R.id.tvPrice,
                R.id.tvFrom1,
                R.id.tvTo1,
                R.id.tvDatePlaced1,
                R.id.tvService
        };
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return orderList != null ? orderList.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates OrderDataHolder instances.
        bindItem((OrderAdapter.OrderDataHolder) holder, position);
    }
}
