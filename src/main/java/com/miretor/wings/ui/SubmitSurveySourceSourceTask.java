/*
 * Sends a survey source id and name to the public service's updateDeviceSource and returns its
 * Boolean, showing a loading progress message while it runs.
 */
package com.miretor.wings.ui;

import com.awsal.customer.R;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.utility.PublicProgressDialogTask;

import org.json.JSONException;

public class SubmitSurveySourceSourceTask extends PublicProgressDialogTask<Boolean>
{
    Integer sourceId;
    String sourceName;
    PublicService publicService;
    /**
     * sourceId, sourceName and publicService have no setter or constructor argument here, so they
     * must be assigned before get() starts the task that reads them.
     */
    public SubmitSurveySourceSourceTask get(){
        showProgress(R.string.loading);
        execute();
        return this;
    }

    @Override
    public Boolean call() throws RequestException, JSONException
    {
        return  publicService.updateDeviceSource(sourceId,sourceName);
    }

    protected SubmitSurveySourceSourceTask()
    {
        super(null);
    }
}
