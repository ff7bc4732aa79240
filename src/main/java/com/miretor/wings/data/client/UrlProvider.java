package com.miretor.wings.data.client;

/**
 * Holds the source of the API base URL; read on every request, so a new registration applies to
 * the next call.
 */
public class UrlProvider {

    private static UrlProviderInterface instance;

    public interface UrlProviderInterface {
        String getUrl();
    }

    public static void setUrlProviderInstance(UrlProviderInterface provider) {
        instance = provider;
    }

    public static UrlProviderInterface getInstance() {
        return instance;
    }
}
