package com.miretor.wings.injector.module;

import android.accounts.AccountManager;
import android.content.Context;

import com.miretor.wings.accounts.LogoutService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a new LogoutService on every get(). The component makes it a singleton by wrapping this
 * factory in DoubleCheck.
 */
public final class ApiModule_ProvideLogoutServiceFactory implements Factory<LogoutService> {
  private final ApiModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public ApiModule_ProvideLogoutServiceFactory(
      ApiModule module, Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public LogoutService get() {
    // Context and AccountManager are resolved on each call. AccountManager is unscoped, so each
    // service built here takes whatever the module returns at that moment.
    return proxyProvideLogoutService(module, contextProvider.get(), accountManagerProvider.get());
  }

  public static ApiModule_ProvideLogoutServiceFactory create(
      ApiModule module, Provider<Context> contextProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new ApiModule_ProvideLogoutServiceFactory(module, contextProvider, accountManagerProvider);
  }

  public static LogoutService proxyProvideLogoutService(ApiModule instance, Context context,
      AccountManager accountManager) {
    // A null from the module becomes a NullPointerException here, never a null service.
    return Preconditions.checkNotNull(
        instance.provideLogoutService(context, accountManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
