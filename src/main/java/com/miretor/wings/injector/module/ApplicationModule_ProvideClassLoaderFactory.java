/*
 * Adapts ApplicationModule.provideClassLoader to a Factory: get() resolves a Context from the
 * Provider and returns the ClassLoader the module reads from it.
 */
package com.miretor.wings.injector.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideClassLoaderFactory implements Factory<ClassLoader> {
  private final ApplicationModule module;

  private final Provider<Context> provider;

  public ApplicationModule_ProvideClassLoaderFactory(
      ApplicationModule module, Provider<Context> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public ClassLoader get() {
    return provideClassLoader(module, provider.get());
  }

  public static ApplicationModule_ProvideClassLoaderFactory create(
      ApplicationModule module, Provider<Context> provider) {
    return new ApplicationModule_ProvideClassLoaderFactory(module, provider);
  }

  public static ClassLoader provideClassLoader(ApplicationModule instance, Context context) {
    // If the module yields null, checkNotNull throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideClassLoader(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
