/*
 * Asks the public service for the price of one order as a public progress task. The service
 * arrives through field injection, not through the constructor.
 */
package com.miretor.wings.ui.order;

import android.content.Context;

import com.miretor.wings.WingApplication;
import com.miretor.wings.data.Order;
import com.miretor.wings.data.OrderPrice;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.PublicProgressDialogTask;

import javax.inject.Inject;

public class CalculatePriceTask extends PublicProgressDialogTask<OrderPrice> {

    private Order order;

    /**
     * Not private, so the generated members injector in this package can assign it.
     */
    @Inject
    PublicService publicService;

    /**
     * Injection runs after super(context) because it reaches the application component through
     * getContext(). Until then publicService is null.
     */
    public CalculatePriceTask(Context context, Order order) {
        super(context);
        this.order = order;
        ((WingApplication) getContext().getApplicationContext()).getApplicationComponent().inject(this);
    }

    @Override
    public OrderPrice call() throws RequestException {
        return publicService.calculatePrice(order);
    }
}
