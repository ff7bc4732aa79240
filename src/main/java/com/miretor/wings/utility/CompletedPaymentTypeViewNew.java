/*
 * Shows the chosen payment method as a summary row. It is built from the same row layout as the
 * service summary, with the description line hidden. onFinishInflate looks up the children and
 * sets the header, and setPaymentType, which needs those children, then fills in the label and
 * icon.
 */
package com.miretor.wings.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.awsal.customer.R;
import com.miretor.wings.data.PaymentType;

/**
 * Summary row of the chosen payment method, with the same icons as the payment list.
 */
public class CompletedPaymentTypeViewNew extends LinearLayout {
    private TextView title;
    private TextView tvTripType;
    private ImageView ivIcon;

    public CompletedPaymentTypeViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.c_package_menu_view_new, this);
        title = findViewById(R.id.title);
        tvTripType = findViewById(R.id.tv_trip_type);
        ivIcon = findViewById(R.id.iv_icon);
        // The shared layout has a description line this row does not use. GONE takes it out of the
        // layout instead of leaving a blank gap.
        findViewById(R.id.tv_chargeable).setVisibility(View.GONE);
        tvTripType.setText(R.string.title_payment);
        TypefaceUtils.applyTypeface("fonts/Blogger_Sans.otf", tvTripType, title);
    }

    public void setPaymentType(PaymentType paymentType) {
        // A null type leaves the label and icon from the previous call in place.
        if (paymentType == null)
            return;
        title.setText(paymentType.getLabel(getContext()));
        // Only CASH and PAYPAL have their own icons. Every other constant of the enum gets the
        // card icon.
        switch (paymentType) {
            case CASH:
                ivIcon.setImageResource(R.drawable.ic_cash_dollar);
                break;
            case PAYPAL:
                ivIcon.setImageResource(R.drawable.ic_paypal);
                break;
            default:
                ivIcon.setImageResource(R.drawable.ic_payment_card);
                break;
        }
    }
}
