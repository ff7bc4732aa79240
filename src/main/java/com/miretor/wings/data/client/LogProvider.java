package com.miretor.wings.data.client;

/**
 * Holds the log provider registered at application startup.
 */
public class LogProvider {

    private static LogProviderInterface instance;

    public static void setTokenProviderInstance(LogProviderInterface provider) {
        instance = provider;
    }
}
