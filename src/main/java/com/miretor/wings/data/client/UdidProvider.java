package com.miretor.wings.data.client;

import android.content.Context;

import javax.inject.Inject;

/**
 * Holder of the Context that UdidProvider_MembersInjector injects.
 */
public class UdidProvider {

    @Inject
    Context context;
}
