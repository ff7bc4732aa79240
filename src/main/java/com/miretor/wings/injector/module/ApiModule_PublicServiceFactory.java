package com.miretor.wings.injector.module;

import com.miretor.wings.data.client.PublicService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Creates a new PublicService on every get(). The singleton comes from the component's DoubleCheck
 * wrapper.
 */
public final class ApiModule_PublicServiceFactory implements Factory<PublicService> {
  private final ApiModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApiModule_PublicServiceFactory(ApiModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public PublicService get() {
    return proxyPublicService(module, okHttpClientProvider.get());
  }

  public static ApiModule_PublicServiceFactory create(ApiModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new ApiModule_PublicServiceFactory(module, okHttpClientProvider);
  }

  public static PublicService proxyPublicService(ApiModule instance, OkHttpClient okHttpClient) {
    // A null from providePublicService becomes a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        instance.providePublicService(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
