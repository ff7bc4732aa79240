/*
 * Requests payment for a new-style order, then returns that order in the state the chosen payment
 * type needs. It carries a PayPal URL if the service returned one, and it is read again from the
 * server for cash.
 */
package com.miretor.wings.ui.order;

import android.accounts.Account;
import android.content.Context;
import android.text.TextUtils;

import com.awsal.customer.R;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PaymentType;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

public class OrderCreatePaymentNewTask  extends ProgressDialogTask<OrderNew> {
    private OrderNew orderNew;
    private PaymentType paymentType;
    private UserService userService;

    public OrderCreatePaymentNewTask(Context context, UserService userService, OrderNew orderNew, PaymentType paymentType) {
        super(context);
        this.orderNew = orderNew;
        this.paymentType = paymentType;
        this.userService = userService;
    }

    /**
     * Sets the loading message before execute(), then returns the started task.
     */
    public OrderCreatePaymentNewTask runWithProgress() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    protected OrderNew doInBackgroundWithAccount(Account account) {
        String paypalUrl = userService.requestOrderNewPayment(orderNew, paymentType);

        // A null or empty URL leaves the order unchanged, since TextUtils.isEmpty covers both
        // cases.
        if (!TextUtils.isEmpty(paypalUrl)) {
            orderNew.setPayPalUrl(paypalUrl);
        }

        // For CASH the field is replaced by a fresh fetch by id. A PayPal URL set just above stays
        // only if the fetched order carries one. Other payment types return the local object.
        if (paymentType == PaymentType.CASH) {
            orderNew = userService.getMobileOrder(orderNew.getId());
        }

        return orderNew;
    }
}
