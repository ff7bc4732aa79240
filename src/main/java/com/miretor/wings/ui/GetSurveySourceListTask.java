/*
 * Fetches the survey source choices as SelectItem entries from PublicService and shows the loading
 * message while the task runs.
 */
package com.miretor.wings.ui;

import android.content.Context;

import com.awsal.customer.R;
import com.miretor.wings.data.SelectItem;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.PublicProgressDialogTask;

import java.util.List;

import org.json.JSONException;

public class GetSurveySourceListTask extends PublicProgressDialogTask<List<SelectItem>> {

    /**
     * Despite its name, this field holds a PublicService, not a UserService.
     */
    PublicService userService;
    public GetSurveySourceListTask(PublicService userService, Context context) {
        super(context);
        this.userService=userService;
    }

    public GetSurveySourceListTask get() {
        this.showProgress(R.string.loading);
        this.execute();
        return this;
    }

    @Override
    public List call() throws RequestException, JSONException {
        return userService.getSurveySourceList();
    }
}
