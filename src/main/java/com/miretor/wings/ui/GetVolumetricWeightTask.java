/*
 * Asks UserService for the chargeable weight of a VolumetricWeightItem and yields the item the
 * service returns, with the loading message shown while the task runs.
 */
package com.miretor.wings.ui;

import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.VolumetricWeightItem;
import com.miretor.wings.data.client.UserService;
import com.miretor.wings.utility.PublicProgressDialogTask;

import org.json.JSONException;

public class GetVolumetricWeightTask extends PublicProgressDialogTask<VolumetricWeightItem> {

    private VolumetricWeightItem item;
    private UserService userService;

    /**
     * The item to weigh is fixed at construction, and the protected constructor keeps creation
     * within this package or its subclasses.
     */
    protected GetVolumetricWeightTask(UserService userService, Context context, VolumetricWeightItem item) {
        super(context);
        this.userService = userService;
        this.item = item;
    }
    public GetVolumetricWeightTask get() {
        this.showProgress(R.string.loading);
        this.execute();
        return this;
    }

    @Override
    public VolumetricWeightItem call() throws JSONException {
        return userService.getChargeableWeight(item);
    }
}
