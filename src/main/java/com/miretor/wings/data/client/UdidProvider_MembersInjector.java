/*
 * Dagger members injector that sets UdidProvider's context field, calling get on the Context
 * provider each time injectMembers runs.
 */
package com.miretor.wings.data.client;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UdidProvider_MembersInjector implements MembersInjector<UdidProvider> {
    private final Provider<Context> contextProvider;
  
    public UdidProvider_MembersInjector(Provider<Context> contextProvider) {  
        this.contextProvider = contextProvider;
    }


    @Override
    public void injectMembers(UdidProvider instance) {
        injectContext(instance, contextProvider.get());
    }

    public static void injectContext(UdidProvider instance, Context context) {
        instance.context = context;
    }
}
