/*
 * Applies a promo code to a new order through UserService and yields the resulting PromoCod. get()
 * shows the loading message and starts the task. call() passes the order first and the code
 * second, and any RequestException passes on to the base task.
 */
package com.miretor.wings.ui;

import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.PromoCod;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.PublicProgressDialogTask;

public class GetPromoCodeNewTask extends PublicProgressDialogTask<PromoCod> {
    private String code;
    private OrderNew order;
    UserService userService;

    public GetPromoCodeNewTask(UserService userService, Context context, String code, OrderNew order){
        super(context);
        this.code = code;
        this.order = order;
        this.userService = userService;
    }

    /**
     * Despite its name, this does not block for a result; it returns the task it has just started.
     */
    public GetPromoCodeNewTask get() {
        this.showProgress(R.string.loading);
        this.execute();
        return this;
    }

    @Override
    public PromoCod call() throws RequestException {
        return userService.applyPromoCode(order,code);
    }
}
