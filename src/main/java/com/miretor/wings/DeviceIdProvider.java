package com.miretor.wings;

/**
 * Holds the source of the device id sent with every request; the application registers it at
 * startup.
 */
public class DeviceIdProvider {

    private static DeviceIdProviderInterface instance;

    public interface DeviceIdProviderInterface {
        String getDeviceId();
    }

    public static void setDeviceIdProviderInterface(DeviceIdProviderInterface provider) {
        instance = provider;
    }

    public static DeviceIdProviderInterface getInstance() {
        return instance;
    }
}
