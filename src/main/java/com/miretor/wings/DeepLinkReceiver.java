/*
 * Logs under the tag "Wing" whether DeepLinkDispatch handled a deep link, reading the URI, the
 * success flag and the error message from the broadcast's extras.
 */
package com.miretor.wings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.airbnb.deeplinkdispatch.DeepLinkHandler;

/**
 * Receives the local broadcast DeepLinkDispatch sends after handling a deep link and logs the
 * outcome.
 */
public class DeepLinkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the URI extra is absent this is null, and the log then shows "null".
        String deepLinkUri = intent.getStringExtra(DeepLinkHandler.EXTRA_URI);
        // A missing success flag defaults to false, so it is logged as an error.
        if (intent.getBooleanExtra(DeepLinkHandler.EXTRA_SUCCESSFUL, false)) {
            Log.i("Wing", "Deep link success: " + deepLinkUri);
        } else {
            String errorMessage = intent.getStringExtra(DeepLinkHandler.EXTRA_ERROR_MESSAGE);
            Log.e("Wing", "Deep link error: " + deepLinkUri + " " + errorMessage);
        }
    }
}
