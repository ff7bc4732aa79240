/*
 * Looks up an order by its public id through the public service's V2 lookup. It runs as a public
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

public class OrderByPublicIdNewTask extends PublicProgressDialogTask<PublicOrder> {
    private String publicId;
    private PublicService publicService;

    /**
     * publicId is kept as given; nothing here checks it for null or empty before the lookup.
     */
    public OrderByPublicIdNewTask(PublicService publicService, Context context, String publicId) {
        super(context);
        this.publicId = publicId;
        this.publicService = publicService;
    }

    /**
     * Sets the loading text before execute() and returns this task, so the caller holds the
     * running instance.
     */
    public OrderByPublicIdNewTask get() {
        showProgress(R.string.loading);
        execute();
        return this;
    }

    /**
     * Uses the V2 public-order lookup. RequestException and JSONException are not caught here and
     * leave call() to PublicProgressDialogTask.
     */
    @Override
    public PublicOrder call() throws RequestException, JSONException {
        return publicService.getPublicOrderV2(publicId);
    }
}
