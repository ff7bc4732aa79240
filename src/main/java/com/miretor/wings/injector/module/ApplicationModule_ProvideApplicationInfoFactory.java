/*
 * Adapts ApplicationModule.provideApplicationInfo to a Factory: each get() resolves a Context
 * through the Provider and returns that Context's ApplicationInfo through the module.
 */
package com.miretor.wings.injector.module;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideApplicationInfoFactory implements Factory<ApplicationInfo> {
  private final ApplicationModule module;

  private final Provider<Context> provider;

  public ApplicationModule_ProvideApplicationInfoFactory(
      ApplicationModule module, Provider<Context> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ApplicationInfo get() {
    return provideApplicationInfo(module, provider.get());
  }

  public static ApplicationModule_ProvideApplicationInfoFactory create(
      ApplicationModule module, Provider<Context> provider) {
    return new ApplicationModule_ProvideApplicationInfoFactory(module, provider);
  }

  public static ApplicationInfo provideApplicationInfo(ApplicationModule instance,
      Context context) {
    // Rejects a null result with a NullPointerException and this message, so injection sites never
    // receive a null ApplicationInfo.
    return Preconditions.checkNotNull(instance.provideApplicationInfo(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
