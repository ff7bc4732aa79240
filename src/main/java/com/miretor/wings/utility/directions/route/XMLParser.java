package com.miretor.wings.utility.directions.route;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Opens the reply stream of a routing request URL for a parser.
 */
public class XMLParser {
    protected URL feedUrl;

    protected XMLParser(String feedUrl) {
        try {
            this.feedUrl = new URL(feedUrl);
        } catch (MalformedURLException e) {
            Log.e("Routing Error", e.getMessage());
        }
    }

    /**
     * Returns null when the URL is invalid or the request fails.
     */
    protected InputStream getInputStream() {
        if (feedUrl == null)
            return null;
        try {
            return feedUrl.openConnection().getInputStream();
        } catch (IOException e) {
            Log.e("Routing Error", e.getMessage());
            return null;
        }
    }
}
