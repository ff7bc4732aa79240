/*
 * Adapts ApplicationModule.provideTelephonyManager to a Factory: each get() takes a Context from
 * the Provider, and the module looks up and casts the telephony system service.
 */
package com.miretor.wings.injector.module;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideTelephonyManagerFactory implements Factory<TelephonyManager> {
  private final ApplicationModule module;

  private final Provider<Context> provider;

  public ApplicationModule_ProvideTelephonyManagerFactory(
      ApplicationModule module, Provider<Context> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public TelephonyManager get() {
    return provideTelephonyManager(module, provider.get());
  }

  public static ApplicationModule_ProvideTelephonyManagerFactory create(
      ApplicationModule module, Provider<Context> provider) {
    return new ApplicationModule_ProvideTelephonyManagerFactory(module, provider);
  }

  public static TelephonyManager provideTelephonyManager(ApplicationModule instance,
      Context context) {
    // If the system service lookup returns null, the NullPointerException is raised here with this
    // message rather than handing null to the dependent object.
    return Preconditions.checkNotNull(instance.provideTelephonyManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
