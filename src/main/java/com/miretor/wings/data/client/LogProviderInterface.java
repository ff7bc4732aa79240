package com.miretor.wings.data.client;

/**
 * Log provider registered with LogProvider at application startup.
 */
public interface LogProviderInterface {
}
