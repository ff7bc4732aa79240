package com.miretor.wings.injector.module;

import android.accounts.AccountManager;
import android.content.Context;

import com.miretor.wings.core.UserAgentProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Builds a new OkHttpClient on every get(). The single shared client comes from the DoubleCheck
 * wrapper the component places around this factory.
 */
public final class ApiModule_OkHttpClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  private final Provider<Context> contextProvider;

  private final Provider<UserAgentProvider> userAgentProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public ApiModule_OkHttpClientFactory(
      ApiModule module,
      Provider<Context> contextProvider,
      Provider<UserAgentProvider> userAgentProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.userAgentProvider = userAgentProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public OkHttpClient get() {
    // All three dependencies are resolved at call time, not when the factory is created.
    return proxyOkHttpClient(module, contextProvider.get(), userAgentProvider.get(), accountManagerProvider.get());
  }

  public static ApiModule_OkHttpClientFactory create(
      ApiModule module,
      Provider<Context> contextProvider,
      Provider<UserAgentProvider> userAgentProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new ApiModule_OkHttpClientFactory(
        module, contextProvider, userAgentProvider, accountManagerProvider);
  }

  /**
   * Throws NullPointerException with the message below if the module returns null.
   */
  public static OkHttpClient proxyOkHttpClient(ApiModule instance, Context context,
      UserAgentProvider userAgentProvider, AccountManager accountManager) {
    return Preconditions.checkNotNull(
        instance.provideOkHttpClient(context, userAgentProvider, accountManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
