/*
 * Loads one new-style order by id and, when asked, attaches its status history. The three-argument
 * constructor leaves history off. get() shows the loading message only when history is off, so a
 * load that includes history runs without one.
 */
package com.miretor.wings.ui.order;

import android.accounts.Account;
import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.OrderNew;
import com.miretor.wings.data.OrderStatus;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.ProgressDialogTask;

public class OrderGetNewTask extends ProgressDialogTask<OrderNew> {

    private Long id;
    private boolean includeHistory;
    private UserService userService;

    public OrderGetNewTask(UserService userService, Context context, Long id) {
        // Delegates with includeHistory false, so this form only ever makes the single order
        // request.
        this(userService, context, id, false);
    }

    public OrderGetNewTask(UserService userService, Context context, Long id, boolean includeHistory) {
        super(context);
        this.id = id;
        this.includeHistory = includeHistory;
        this.userService = userService;
    }

    /**
     * With includeHistory false, the loading text is shown and one request is made. With true, no
     * text is shown and up to two requests are made: the order, then its history.
     */
    public OrderGetNewTask get() {
        if (!includeHistory) {
            showProgress(R.string.loading);
        }
        execute();
        return this;
    }

    @Override
    protected OrderNew doInBackgroundWithAccount(Account account) {
        OrderNew orderNew = userService.getMobileOrder(id);

        // A null order is returned as is, and no history is requested.
        if (orderNew != null) {
            // Both conditions must hold. An UNASSIGNED order never gets a history request, even
            // with includeHistory true.
            if (orderNew.getStatus() != OrderStatus.UNASSIGNED && includeHistory) {
                orderNew.setHistoryItems(userService.getOrderHistory(orderNew.getId()));
            }
        }

        return orderNew;
    }
}
