/*
 * Fills each row of an order list from an Order: the order number, a colored status line, the
 * price with its currency, the pickup and drop-off contact names, the creation date, a service
 * line and an icon picked by delivery type. All binding happens in getView, which reuses a
 * recycled row or inflates the row layout, then looks up every child view by id on each call. The
 * empty onBindItem does none of the work. The constructor passes the orders to setItems, and
 * getView reads each row's order back through getItem(position).
 */
package com.miretor.wings.ui.order;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.awsal.customer.R;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.SingleTypeAdapter;
import com.miretor.wings.utility.TimeUtils;

import java.util.List;

public class OrderListAdapter extends SingleTypeAdapter<Order> {
    private LayoutInflater layoutInflater;
    private Activity activity;

    @Override
    protected int[] getChildViewIds() {
        // Declares the row's child view ids to the base adapter; getView below looks up the same
        // ids itself with findViewById.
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
    protected void onBindItem(int position, Order item) {
        // Do nothing
    }

    public OrderListAdapter(Activity activity, List<Order> items, LayoutInflater layoutInflater) {
        super(layoutInflater, R.layout.order_list_item_new);
        this.layoutInflater = layoutInflater;
        this.activity = activity;
        setItems(items);
    }

    @Override
    public View getView(int position, View reusableView, ViewGroup parent) {
        // A recycled row is refilled instead of inflated again; attachToRoot is false because the
        // list view attaches the returned row itself.
        if (reusableView == null) {
            reusableView = layoutInflater.inflate(R.layout.order_list_item_new, parent, false);
        }

        Order order = getItem(position);

        TextView tvOrderNumber = (TextView) reusableView.findViewById(R.id.tvOrderNumber);
        tvOrderNumber.setText(order.getOrderNumber());

        // Status
        TextView tvStatus = (TextView) reusableView.findViewById(R.id.tvStatusName);
        // Unassigned orders show "payment pending" only when paid by PayPal and not yet paid; any
        // other unassigned order, including an unpaid non-PayPal one, shows the "new" text.
        if (order.getStatus() == OrderStatus.UNASSIGNED) {
            if (order.getPaymentType() == PaymentType.PAYPAL && !order.isPaymentStatus()) {
                tvStatus.setText(R.string.status_payment_pending);
            } else {
                tvStatus.setText(R.string.new_item);
            }
            tvStatus.setTextColor(Color.parseColor("#5586b2"));
        } else if (order.getStatus() == OrderStatus.ACCEPTED ||
                order.getStatus() == OrderStatus.ON_PICK_UP ||
                order.getStatus() == OrderStatus.PICKED_UP ||
                order.getStatus() == OrderStatus.ARRIVED ||
                order.getStatus() == OrderStatus.OUT_FOR_DELIVERY ||
                order.getStatus() == OrderStatus.IN_SORTING_FACILITY ||
                order.getStatus() == OrderStatus.IN_TRANSIT ||
                order.getStatus() == OrderStatus.ASSIGNED_TO_COURIER ||
                order.getStatus() == OrderStatus.PREPARED_FOR_TRANSIT ||
                order.getStatus() == OrderStatus.OFFICE_CLOSED)
        {
            // In-progress statuses build "<label> by <driver> from <supplier>": the driver part is
            // added whenever a driver object exists, the supplier part only when its name is
            // non-null and non-empty.
            String status = OrderStatus.getLabel(activity, order.getStatus());
            if (order.getDriver() != null) {
                status += " by " + order.getDriver().getName();
            }
            if (order.getSupplier() != null && order.getSupplier().getName() != null && !order.getSupplier().getName().isEmpty()) {
                status += " from " + order.getSupplier().getName();
            }
            tvStatus.setText(status);
            tvStatus.setTextColor(Color.parseColor("#f3ca0f"));
        } else if (order.getStatus() == OrderStatus.COMPLETED || order.getStatus() == OrderStatus.RETURNED_TO_ORIGIN) {
            // COMPLETED and RETURNED_TO_ORIGIN share one color; every status not matched above
            // falls through to the final branch with its own color.
            tvStatus.setTextColor(Color.parseColor("#5bb407"));
            tvStatus.setText(OrderStatus.getLabel(activity, order.getStatus()));
        } else {
            tvStatus.setTextColor(Color.parseColor("#EF5350"));
            tvStatus.setText(OrderStatus.getLabel(activity, order.getStatus()));
        }

        TextView tvPrice = (TextView) reusableView.findViewById(R.id.tvPrice);
        // The currency code is joined into the format pattern, so the text is the formatted
        // amount, a space, then the code, e.g. "12.50 USD".
        tvPrice.setText(String.format("%s " + order.getCurrencyCode(), ApiUtils.formatAmount(order.getAmount())));

        // From - To
        TextView from = (TextView) reusableView.findViewById(R.id.tvFrom1);
        // Each link of the chain is checked, so a missing place, a missing location or an empty
        // contact name gives blank text; setting "" also clears the name a recycled row showed for
        // an earlier order.
        if (order.getPickUpPlace() != null && order.getPickUpPlace().getCourierLocation() != null && !TextUtils.isEmpty(order.getPickUpPlace().getCourierLocation().getContactName())) {
            from.setText(order.getPickUpPlace().getCourierLocation().getContactName());
        } else {
            from.setText("");
        }

        TextView to = (TextView) reusableView.findViewById(R.id.tvTo1);
        if (order.getDropOffPlace() != null && order.getDropOffPlace().getCourierLocation() != null && !TextUtils.isEmpty(order.getDropOffPlace().getCourierLocation().getContactName())) {
            to.setText(order.getDropOffPlace().getCourierLocation().getContactName());
        } else {
            to.setText("");
        }

        // Date creation placed
        TextView datePlaced = (TextView) reusableView.findViewById(R.id.tvDatePlaced1);
        // The created date is passed on as epoch milliseconds via getTime.
        datePlaced.setText(TimeUtils.formatDate(order.getCreatedDate().getTime()));

        // Service Name
        TextView service = (TextView) reusableView.findViewById(R.id.tvService);
        // Package names are compared in lower case. An "International" package shows only its name
        // in upper case. Any other package shows "deliverType | name", with the capacity put in
        // front when it is non-empty.
        if(!"international".equals(order.getPackage().getName().toLowerCase())){
            if(order.getPackage().getCapacity().isEmpty()){
                service.setText(order.getPackage().getDeliverTypeName() + " | " + order.getPackage().getName());
            }else{
                service.setText(order.getPackage().getCapacity() + " | " + order.getPackage().getDeliverTypeName() + " | " + order.getPackage().getName());
            }
        }
        else{
            service.setText(order.getPackage().getName().toUpperCase());
        }

        // Image
        ImageView iv_status = (ImageView) reusableView.findViewById(R.id.image_status);
        // The icon follows the lower-cased delivery type name: "urgent", "same day" and "saver"
        // each map to their own image, and any other name gets the last image.
        if("urgent".equals(order.getPackage().getDeliverTypeName().toLowerCase())){
            iv_status.setImageResource(2131231691);
        }else if("same day".equals(order.getPackage().getDeliverTypeName().toLowerCase())){
            iv_status.setImageResource(2131231624);
        }else if("saver".equals(order.getPackage().getDeliverTypeName().toLowerCase())){
            iv_status.setImageResource(2131231626);
        }else{
            iv_status.setImageResource(2131231525);
        }

        return reusableView;
    }
}
