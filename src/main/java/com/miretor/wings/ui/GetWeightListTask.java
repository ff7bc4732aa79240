/*
 * Loads the list of weight options as VolumetricWeightItem entries from UserService, with the
 * loading message shown.
 */
package com.miretor.wings.ui;

import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.PublicProgressDialogTask;

import java.util.List;

import org.json.JSONException;

public class GetWeightListTask extends PublicProgressDialogTask<List<VolumetricWeightItem>> {

    UserService userService;
    protected GetWeightListTask(UserService userService, Context context) {
        super(context);
        this.userService = userService;
    }
    /**
     * Shows the message, starts the task and returns it; it does not wait for the list.
     */
    public GetWeightListTask get() {
        this.showProgress(R.string.loading);
        this.execute();
        return this;
    }
    @Override
    public List call() throws RequestException, JSONException {
        return userService.getWeightList();
    }
}
