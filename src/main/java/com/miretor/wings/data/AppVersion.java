package com.miretor.wings.data;

import org.json.JSONObject;

/**
 * A released app version from the version check, with the message shown when an upgrade is
 * offered.
 */
public class AppVersion {

    private String versionName;
    private String message;

    public AppVersion(JSONObject jsonObject) {
        versionName = jsonObject.optString("version_name");
        message = jsonObject.optString("message");
    }

    public String getVersionName() {
        return versionName;
    }

    public String getMessage() {
        return message;
    }
}
