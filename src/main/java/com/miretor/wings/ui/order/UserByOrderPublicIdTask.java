/*
 * Fetches a User for an order public id through PublicService.validateRecipient as a
 * PublicProgressDialogTask. get shows the loading message, starts the task and returns this, not
 * the User.
 */
package com.miretor.wings.ui.order;

import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.User;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.PublicProgressDialogTask;

import org.json.JSONException;

public class UserByOrderPublicIdTask extends PublicProgressDialogTask<User> {
    private String orderPublicId;
    PublicService service;

    public UserByOrderPublicIdTask(Context context, PublicService service, String orderPublicId) {
        super(context);
        this.orderPublicId = orderPublicId;
        this.service = service;
    }

    public UserByOrderPublicIdTask get() {
        showProgress(R.string.loading);
        execute();
        return this;
    }
    @Override
    public User call() throws RequestException, JSONException {

        // Exceptions from the service propagate out of call unchanged.
        return service.validateRecipient(orderPublicId);
    }
}
