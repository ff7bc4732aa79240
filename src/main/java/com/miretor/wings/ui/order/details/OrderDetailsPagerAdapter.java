/*
 * Supplies three tabs for an Order, namely details, payment details and a map, creating each
 * fragment on its first request and reusing it afterward. The map tab shows a driver-tracking map
 * when a driver is set and the status is ACCEPTED, ON_PICK_UP, ARRIVED_TO_DELIVERY_ADDRESS or
 * OUT_FOR_DELIVERY, and a plain order map otherwise. The order is fixed at construction.
 */
package com.miretor.wings.ui.order.details;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.awsal.customer.R;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderStatus;

public class OrderDetailsPagerAdapter extends FragmentStatePagerAdapter {
    final int pageCount = 3;
    Order order;
    private Context context;
    private CompletedOrderDetailsFragment completedDetailsFragment;

    private ComplatedOrderPaymentDetailsFragment paymentDetailsFragment;

    private OpenOrderMapFragment mapFragment;
    private OpenOrderDriverTrackMapFragment driverTrackMapFragment;

    public OrderDetailsPagerAdapter(Context context, FragmentManager fragmentManager, Order order) {
        super(fragmentManager);
        this.context = context;
        this.order = order;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if (completedDetailsFragment == null)
                    completedDetailsFragment = CompletedOrderDetailsFragment.newInstance(order);
                return completedDetailsFragment;
            case 1:
                if (paymentDetailsFragment == null)
                    paymentDetailsFragment = ComplatedOrderPaymentDetailsFragment.newInstance(order);
                return paymentDetailsFragment;
            case 2:
                // Since order never changes inside this adapter, every call for page 2 makes the
                // same choice and returns the same cached map fragment.
                if (order.getDriver() != null && (order.getStatus() == OrderStatus.ACCEPTED || order.getStatus() == OrderStatus.ON_PICK_UP || order.getStatus().equals(OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS) || order.getStatus().equals(OrderStatus.OUT_FOR_DELIVERY))) {
                    if (driverTrackMapFragment == null)
                        driverTrackMapFragment = OpenOrderDriverTrackMapFragment.newInstance(order);
                    return driverTrackMapFragment;
                } else {
                    if (mapFragment == null)
                        mapFragment = OpenOrderMapFragment.newInstance(order);
                    return mapFragment;
                }
        }
        // Reached only for positions outside 0 to 2, which getCount keeps the pager from asking
        // for; it returns a new uncached details fragment.
        return CompletedOrderDetailsFragment.newInstance(order);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.order_details);
            case 1:
                return context.getString(R.string.payment_details);
            case 2:
                return context.getString(R.string.order_map);
            default:
                // Positions beyond 2 fall back to the payment title.
                return context.getString(R.string.payment_details);
        }
    }

}
