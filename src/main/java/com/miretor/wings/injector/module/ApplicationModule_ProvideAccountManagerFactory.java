/*
 * Adapts ApplicationModule.provideAccountManager to a Factory: get() fetches the current Context
 * from the Provider and passes it to the module on every call, with no caching here.
 */
package com.miretor.wings.injector.module;

import android.accounts.AccountManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideAccountManagerFactory implements Factory<AccountManager> {
  private final ApplicationModule module;

  private final Provider<Context> provider;

  public ApplicationModule_ProvideAccountManagerFactory(
      ApplicationModule module, Provider<Context> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public AccountManager get() {
    return provideAccountManager(module, provider.get());
  }

  public static ApplicationModule_ProvideAccountManagerFactory create(
      ApplicationModule module, Provider<Context> provider) {
    return new ApplicationModule_ProvideAccountManagerFactory(module, provider);
  }

  public static AccountManager provideAccountManager(ApplicationModule instance, Context context) {
    // A null AccountManager from the module is turned into a NullPointerException carrying this
    // message instead of being injected.
    return Preconditions.checkNotNull(instance.provideAccountManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
