package com.miretor.wings.injector.module;

import com.miretor.wings.data.client.UserService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Creates a new UserService on every get(). The singleton comes from the component's DoubleCheck
 * wrapper.
 */
public final class ApiModule_UserServiceFactory implements Factory<UserService> {
  private final ApiModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApiModule_UserServiceFactory(ApiModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public UserService get() {
    return proxyUserService(module, okHttpClientProvider.get());
  }

  public static ApiModule_UserServiceFactory create(ApiModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new ApiModule_UserServiceFactory(module, okHttpClientProvider);
  }

  public static UserService proxyUserService(ApiModule instance, OkHttpClient okHttpClient) {
    // A null from provideUserService becomes a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        instance.provideUserService(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
