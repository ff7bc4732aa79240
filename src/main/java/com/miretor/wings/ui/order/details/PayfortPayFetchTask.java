package com.miretor.wings.ui.order.details;

import android.app.Activity;

import com.awsal.customer.R;
import com.miretor.wings.data.client.RequestException;
import com.miretor.wings.ui.SavePayFortFetchTask;
import com.miretor.wings.utility.ToastUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Reports the outcome of the fetch task to the user through a toast and closes the payment
 * activity. Both success and failure set RESULT_OK before finishing.
 */
class PayfortPayFetchTask extends SavePayFortFetchTask {
    PayfortPayActivity activity;

    @Override
    protected void onException(Exception e) {
        super.onException(e);
        // A request error shows its own message. Timeouts and other IO errors show the no-internet
        // text, and anything else shows the generic error text.
        if (e instanceof RequestException) {
            RequestException re = (RequestException) e;
            ToastUtils.showSafeToast(activity, re.getMessage());
        } else if (e instanceof SocketTimeoutException || e instanceof IOException) {
            ToastUtils.showSafeToastRes(activity, R.string.no_internet_con);
        } else {
            ToastUtils.showSafeToastRes(activity, R.string.error);
        }

        // Even on failure the activity is closed with RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    protected void onSuccess(Boolean result) {
        super.onSuccess(result);
        ToastUtils.showSafeToastRes(activity, R.string.payfort_success);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();

    }

    protected PayfortPayFetchTask() {
        // All four constructor arguments passed to the base task are null.
        super(null, null, null, null);
    }
}
