/*
 * Binds order list rows from the lighter OrderListItem and adds a search filter over the loaded
 * list. setItems stores the full list in allItems before handing it to the base adapter.
 * filterItems scans allItems and passes its matches straight to the base setItems, which leaves
 * allItems as it was. Rows show status, price and date, and read sender and recipient names
 * directly. The service line shows the charge weight rounded up with its unit, and the icon is
 * keyed by package name.
 */
package com.miretor.wings.ui.order;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.awsal.customer.R;
import com.miretor.wings.data.OrderListItem;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapterNew extends SingleTypeAdapter<OrderListItem> {
    private LayoutInflater layoutInflater;
    private Activity activity;
    /**
     * The list last loaded into this adapter. filterItems always searches this full list rather
     * than the items currently shown, so successive filters do not narrow each other.
     */
    public List allItems;

    @Override
    protected int[] getChildViewIds() {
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

    public OrderListAdapterNew(Activity activity, List<OrderListItem> items, LayoutInflater layoutInflater) {
        super(layoutInflater, R.layout.order_list_item_new);
        this.layoutInflater = layoutInflater;
        this.activity = activity;
        setItems(items);
    }

    @Override
    public void setItems(List<OrderListItem> items) {
        allItems = items;
        super.setItems(items);
    }

    @Override
    protected void onBindItem(int position, OrderListItem item) {
        // Do nothing
    }

    @Override
    public View getView(int position, View reusableView, ViewGroup parent) {
        if (reusableView == null) {
            reusableView = layoutInflater.inflate(R.layout.order_list_item_new, parent, false);
        }

        OrderListItem orderListItem = getItem(position);

        TextView tvOrderNumber = (TextView) reusableView.findViewById(R.id.tvOrderNumber);
        tvOrderNumber.setText(orderListItem.getOrderNumber());

        // Status
        TextView tvStatus = (TextView) reusableView.findViewById(R.id.tvStatusName);
        if (orderListItem.getOrderStatus() == OrderStatus.UNASSIGNED) {
            if (orderListItem.getPaymentType() == PaymentType.PAYPAL && !orderListItem.isPaid()) {
                tvStatus.setText(R.string.status_payment_pending);
            } else {
                tvStatus.setText(R.string.new_item);
            }
            tvStatus.setTextColor(Color.parseColor("#5586b2"));
        } else if (orderListItem.getOrderStatus() == OrderStatus.ACCEPTED ||
                orderListItem.getOrderStatus() == OrderStatus.ON_PICK_UP ||
                orderListItem.getOrderStatus() == OrderStatus.PICKED_UP ||
                orderListItem.getOrderStatus() == OrderStatus.ARRIVED ||
                orderListItem.getOrderStatus() == OrderStatus.OUT_FOR_DELIVERY ||
                orderListItem.getOrderStatus() == OrderStatus.IN_SORTING_FACILITY ||
                orderListItem.getOrderStatus() == OrderStatus.IN_TRANSIT ||
                orderListItem.getOrderStatus() == OrderStatus.ASSIGNED_TO_COURIER ||
                orderListItem.getOrderStatus() == OrderStatus.PREPARED_FOR_TRANSIT ||
                orderListItem.getOrderStatus() == OrderStatus.OFFICE_CLOSED)
        {
            String status = OrderStatus.getLabel(activity, orderListItem.getOrderStatus());
            // Driver and supplier names are tested only for emptiness, so each suffix is added
            // only when its string has text.
            if (!orderListItem.getDriverName().isEmpty()) {
                status += " by " + orderListItem.getDriverName();
            }
            if (!orderListItem.getSupplierName().isEmpty()) {
                status += " from " + orderListItem.getSupplierName();
            }
            tvStatus.setText(status);
            tvStatus.setTextColor(Color.parseColor("#f3ca0f"));
        } else if (orderListItem.getOrderStatus() == OrderStatus.COMPLETED || orderListItem.getOrderStatus() == OrderStatus.RETURNED_TO_ORIGIN) {
            tvStatus.setTextColor(Color.parseColor("#5bb407"));
            tvStatus.setText(OrderStatus.getLabel(activity, orderListItem.getOrderStatus()));
        } else {
            tvStatus.setTextColor(Color.parseColor("#EF5350"));
            tvStatus.setText(OrderStatus.getLabel(activity, orderListItem.getOrderStatus()));
        }

        TextView tvPrice = (TextView) reusableView.findViewById(R.id.tvPrice);
        // Price text is the formatted amount, a space, then the currency code, as in the other
        // order list adapter.
        tvPrice.setText(String.format("%s " + orderListItem.getCurrencyCode(), ApiUtils.formatAmount(orderListItem.getPrice())));

        // From - To
        TextView from = (TextView) reusableView.findViewById(R.id.tvFrom1);
        // Sender and recipient names come straight from the item, with no fallback for empty
        // values.
        from.setText(orderListItem.getSenderName());

        TextView to = (TextView) reusableView.findViewById(R.id.tvTo1);
        to.setText(orderListItem.getRecipientName());

        // Date creation placed
        TextView datePlaced = (TextView) reusableView.findViewById(R.id.tvDatePlaced1);
        datePlaced.setText(TimeUtils.formatDate(orderListItem.getCreatedDate().getTime()));

        // Service Name
        TextView service = (TextView) reusableView.findViewById(R.id.tvService);
        if (!"international".equalsIgnoreCase(orderListItem.getPackageItemNew().getName())) {
            // The unit string comes from the kg or pounds resource, depending on isMetric. The
            // weight is rounded up to a whole number: 2.1 metric gives "3 " plus the kg string,
            // followed by " | " and the upper-cased package name, then " | " and the description.
            String formattedWt = activity.getString(orderListItem.isMetric() ? R.string.kg : R.string.pounds);
            formattedWt = (int) Math.ceil(orderListItem.getChargeWeight()) + " " + formattedWt;

            String pkgDisplayName = orderListItem.getPackageItemNew().getDescription();
            service.setText(formattedWt + " | " + orderListItem.getPackageItemNew().getName().toUpperCase() + " | " + pkgDisplayName);
        } else {
            service.setText(orderListItem.getPackageItemNew().getName().toUpperCase());
        }
        // Image
        ImageView iv_status = (ImageView) reusableView.findViewById(R.id.image_status);
        // The icon is chosen by package name, ignoring case. "saver" and "international" share one
        // image, "fbs" has its own, and unmatched names get the final fallback.
        String pkgType = orderListItem.getPackageItemNew().getName();
        if ("urgent".equalsIgnoreCase(pkgType)) {
            iv_status.setImageResource(2131231520);
        } else if ("same day".equalsIgnoreCase(pkgType)) {
            iv_status.setImageResource(2131231623);
        } else if ("saver".equalsIgnoreCase(pkgType)) {
            iv_status.setImageResource(2131231516);
        } else if ("international".equalsIgnoreCase(pkgType)) {
            iv_status.setImageResource(2131231516);
        } else if ("fbs".equalsIgnoreCase(pkgType)) {
            iv_status.setImageResource(2131231058);
        } else {
            iv_status.setImageResource(2131231522);
        }

        return reusableView;
    }

    /**
     * Matching ignores case: the order number must equal the query exactly, while recipient and
     * sender names match on a substring. Query "AB12" matches order "ab12" but not "AB123". An
     * empty query is contained in every name, so it brings back the whole list.
     */
    public void filterItems(String item) {
        List<OrderListItem> selectedItems = new ArrayList<>();
        for (OrderListItem orderListItem : (List<OrderListItem>) allItems) {
            if (orderListItem.getOrderNumber().equalsIgnoreCase(item) ||
                    orderListItem.getRecipientName().toLowerCase().contains(item.toLowerCase()) ||
                    orderListItem.getSenderName().toLowerCase().contains(item.toLowerCase())) {
                selectedItems.add(orderListItem);
            }
        }
        // Calls the base setItems directly, bypassing this class's override, so allItems still
        // holds the unfiltered list.
        super.setItems(selectedItems);
    }
}
