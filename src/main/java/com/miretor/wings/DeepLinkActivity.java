package com.miretor.wings;

import android.app.Activity;
import android.os.Bundle;

import com.airbnb.deeplinkdispatch.DeepLinkHandler;

/**
 * Receives the app's deep links (see the manifest's intent filter) and starts the activity whose
 * @DeepLink template matches, with the template's parameters and is_deep_link_flag as extras.
 * DeepLinkDispatch then broadcasts the outcome to DeepLinkReceiver.
 */
@DeepLinkHandler({AppDeepLinkModule.class})
public class DeepLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeepLinkDelegate deepLinkDelegate = new DeepLinkDelegate(new AppDeepLinkModuleLoader());
        deepLinkDelegate.dispatchFrom(this);
        finish();
    }
}
