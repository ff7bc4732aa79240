/*
 * Requests payment for an order, then returns that order in the state the chosen payment type
 * needs. It carries a PayPal URL if the service returned one, and it is fetched again by id for
 * cash.
 */
package com.miretor.wings.ui.order;

import android.accounts.Account;
import android.content.Context;
import android.text.TextUtils;

import com.awsal.customer.R;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

public class OrderCreatePaymentTask extends ProgressDialogTask<Order> {
    private Order order;
    private PaymentType paymentType;
    private UserService userService;

    public OrderCreatePaymentTask(Context context, UserService userService, Order order,
                                  PaymentType paymentType) {
        super(context);
        this.order = order;
        this.paymentType = paymentType;
        this.userService = userService;
    }

    /**
     * Sets the loading message, starts the task, and returns it.
     */
    public OrderCreatePaymentTask runWithProgress() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected Order doInBackgroundWithAccount(Account account) {
        String paypalUrl = userService.requestOrderPayment(order, paymentType);

        // Both a null and an empty URL skip this step, so the order keeps any URL it already had.
        if (!TextUtils.isEmpty(paypalUrl)) {
            order.setPayPalUrl(paypalUrl);
        }

        // For CASH the order is replaced by the server copy. The PayPal URL set above survives
        // only if that copy has it. Every other type returns the local order.
        if (paymentType == PaymentType.CASH) {
            order = userService.getOrder(order.getId());
        }

        return order;
    }
}
