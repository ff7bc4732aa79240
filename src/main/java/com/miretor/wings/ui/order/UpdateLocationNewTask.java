/*
 * Wraps a PublicService.updateOrderLocation call for one AddressBook and token as a
 * PublicProgressDialogTask whose result is that call's Boolean. executeWithMessage shows the
 * updating message, starts the task, and returns this so callers can chain further calls on it.
 */
package com.miretor.wings.ui.order;

import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.AddressBook;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.PublicProgressDialogTask;

import org.json.JSONException;

public class UpdateLocationNewTask extends PublicProgressDialogTask<Boolean> {
    private PublicService service;
    private String token;
    private AddressBook addressBook;

    public UpdateLocationNewTask(Context context, PublicService service, AddressBook addressBook, String token) {
        super(context);
        this.service = service;
        this.token = token;
        this.addressBook = addressBook;
    }

    public UpdateLocationNewTask executeWithMessage() {
        showProgress(R.string.message_updating);
        execute();
        return this;
    }
    @Override
    public Boolean call() throws RequestException, JSONException {
        // RequestException and JSONException from the service propagate out of call unchanged.
        return service.updateOrderLocation(addressBook, token);
    }
}
