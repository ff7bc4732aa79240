package com.miretor.wings.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.awsal.customer.R;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.ui.ViewUtils;

/**
 * Price summary of the order being booked: the courier's price, a promo discount, the cash to
 * collect and the total to pay. It stays hidden until an order with a chosen courier is bound.
 */
public class TotalViewNew extends LinearLayout {
    private TextView tvPrice;
    private LinearLayout llDiscount;
    private TextView tvDiscount;
    private LinearLayout llCod;
    private TextView tvCod;
    private TextView tvTotal;

    public TotalViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.total_view_new, this);
        tvPrice = findViewById(R.id.tv_price);
        llDiscount = findViewById(R.id.ll_discount);
        tvDiscount = findViewById(R.id.tv_discount);
        llCod = findViewById(R.id.ll_cod);
        tvCod = findViewById(R.id.tv_cod);
        tvTotal = findViewById(R.id.tv_total);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", tvPrice, tvDiscount, tvCod);
        TypefaceUtils.setTypeface("fonts/Blogger_Sans-Medium.otf", tvTotal);
        ViewUtils.setGone(this, true);
    }

    /**
     * The total is the courier's price less the promo discount, never below zero. The cash to
     * collect is paid by the recipient and is not part of it.
     */
    public void bindOrder(OrderNew order) {
        if (order == null || order.getCourierPackageItem() == null
                || order.getCourierPackageItem().getOrderPrice() == null) {
            clearPrice();
            return;
        }
        double price = order.getCourierPackageItem().getOrderPrice().getTotal();
        double discount = 0;
        if (order.getPromoCod() != null && order.getPromoCod().getDiscount() != null)
            discount = order.getPromoCod().getDiscount();

        tvPrice.setText(formatPrice(price));
        ViewUtils.setGone(llDiscount, discount <= 0);
        tvDiscount.setText("-" + formatPrice(discount));
        ViewUtils.setGone(llCod, order.getCodAmount() <= 0);
        tvCod.setText(formatPrice(order.getCodAmount()));
        tvTotal.setText(formatPrice(Math.max(0, price - discount)));
        ViewUtils.setGone(this, false);
    }

    public void clearPrice() {
        tvPrice.setText(null);
        tvDiscount.setText(null);
        tvCod.setText(null);
        tvTotal.setText(null);
        ViewUtils.setGone(this, true);
    }

    private String formatPrice(double amount) {
        return String.format("%s " + PreferenceUtils.getCurrencyCode(), ApiUtils.formatAmount(amount));
    }
}
