/*
 * Final class implementing LogProviderInterface with no members of its own; WingApplication
 * installs an instance at startup.
 */
package com.miretor.wings;

import com.miretor.wings.data.client.LogProviderInterface;

public final class DefaultLogProvider implements LogProviderInterface {
}
