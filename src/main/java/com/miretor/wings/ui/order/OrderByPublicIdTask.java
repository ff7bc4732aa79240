/*
 * Looks up an order by its public id through the non-V2 public-order lookup. It runs as a public
 * progress task that get() starts after setting the loading message.
 */
package com.miretor.wings.ui.order;

import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.PublicOrder;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.PublicProgressDialogTask;

import org.json.JSONException;

public class OrderByPublicIdTask extends PublicProgressDialogTask<PublicOrder> {
    private String publicId;
    private PublicService publicService;

    /**
     * publicId is stored unchanged and passed to the lookup as is.
     */
    public OrderByPublicIdTask(PublicService publicService, Context context, String publicId) {
        super(context);
        this.publicId = publicId;
        this.publicService = publicService;
    }

    /**
     * The loading text is set first, then execute() runs, and the task is returned.
     */
    public OrderByPublicIdTask get() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    /**
     * Uses the first public-order lookup, not V2. RequestException and JSONException leave call()
     * to PublicProgressDialogTask.
     */
    @Override
    public PublicOrder call() throws RequestException, JSONException {
        return publicService.getPublicOrder(publicId);
    }
}
