/*
 * Supplies the three tabs of OrderDetailsActivityNew for an OrderNew, namely details, payment
 * details and a map, caching each fragment on first request. The map tab is the driver-tracking
 * map only for a set driver with status ACCEPTED, ON_PICK_UP, ARRIVED_TO_DELIVERY_ADDRESS or
 * OUT_FOR_DELIVERY, otherwise the plain map. The activity builds a new adapter on each redraw, so
 * this one never sees a changed order.
 */
package com.miretor.wings.ui.order.details;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.awsal.customer.R;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;

public class OrderDetailsPagerNewAdapter extends FragmentStatePagerAdapter {
    final int pageCount = 3;
    OrderNew order;
    private Context context;
    private ComplatedOrderDetailsNewFragment completedDetailsFragment;

    private ComplatedOrderPaymentDetailsNewFragment paymentDetailsFragment;

    private OpenOrderMapNewFragment mapFragment;
    private OpenOrderDriverTrackMapNewFragment driverTrackMapFragment;

    public OrderDetailsPagerNewAdapter(Context context, FragmentManager fragmentManager, OrderNew order) {
        super(fragmentManager);
        this.context = context;
        this.order = order;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if (completedDetailsFragment == null)
                    completedDetailsFragment = ComplatedOrderDetailsNewFragment.newInstance(order);
                return completedDetailsFragment;
            case 1:
                if (paymentDetailsFragment == null)
                    paymentDetailsFragment = ComplatedOrderPaymentDetailsNewFragment.newInstance(order);
                return paymentDetailsFragment;
            case 2:
                // With a fixed order, each call for page 2 picks the same branch and returns the
                // same cached fragment.
                if (order.getDriver() != null && (order.getStatus() == OrderStatus.ACCEPTED || order.getStatus() == OrderStatus.ON_PICK_UP || order.getStatus().equals(OrderStatus.ARRIVED_TO_DELIVERY_ADDRESS) || order.getStatus().equals(OrderStatus.OUT_FOR_DELIVERY))) {
                    if (driverTrackMapFragment == null)
                        driverTrackMapFragment = OpenOrderDriverTrackMapNewFragment.newInstance(order);
                    return driverTrackMapFragment;
                } else {
                    if (mapFragment == null)
                        mapFragment = OpenOrderMapNewFragment.newInstance(order);
                    return mapFragment;
                }
        }
        // Only positions outside 0 to 2 get here, which getCount keeps the pager from requesting;
        // the fragment returned is not cached.
        return ComplatedOrderDetailsNewFragment.newInstance(order);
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
                // Any position beyond 2 falls back to the payment title.
                return context.getString(R.string.payment_details);
        }
    }

}
