/*
 * Broadcast receiver that reads the "referrer" extra, stores it in preferences, URL-decodes it and
 * parses it as query parameters. When utm_source equals "recipient" and utm_content is present, it
 * opens the recipient activation screen in a new task. It passes that content value as "id" and
 * sets a deep-link flag.
 */
package com.miretor.wings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miretor.wings.ui.RecipientActivateActivity;
import com.miretor.wings.utility.ApiUtils;
import com.miretor.wings.utility.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class CustomCampaignTrackingReceiver extends BroadcastReceiver {
    public CustomCampaignTrackingReceiver() {
    }

    public void handleReferrer(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        Log.i("YEES", "IT WORKS!!!"+referrer);
        // The value is saved before the null check, so a missing extra is still passed to the
        // preference store, as null.
        PreferenceUtils.saveReferrer(context, referrer);
        if (referrer == null) {
            return;
        }
        try {
            // Decoding first turns, for example, "utm_source%3Drecipient%26utm_content%3D42" into
            // "utm_source=recipient&utm_content=42" before it is parsed.
            referrer = URLDecoder.decode(referrer, "UTF-8");
            Map<String, String> m = ApiUtils.parseQueryParams(referrer);
            // The comparison starts from the literal, so an absent utm_source gives false instead
            // of a NullPointerException.
            if ("recipient".equals(m.get("utm_source"))) {
                if (m.containsKey("utm_content")) {
                    Intent i = new Intent(context, RecipientActivateActivity.class);
                    // The receiver's context is not an activity, so a new task is required
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("is_deep_link_flag", true);
                    i.putExtra("id", m.get("utm_content"));
                    context.startActivity(i);
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handleReferrer(context, intent);
        Log.i("YES", "IT WORKS!!");
    }
}
