/*
 * Adapts ApplicationModule.providePackageInfo to Dagger's Factory interface: each get() pulls a
 * Context from the injected Provider and asks the module again, so every call repeats the package
 * lookup.
 */
package com.miretor.wings.injector.module;

import android.content.Context;
import android.content.pm.PackageInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_GetPackageInfoFactory implements Factory<PackageInfo> {
  private final ApplicationModule module;

  private final Provider<Context> provider;

  public ApplicationModule_GetPackageInfoFactory(
      ApplicationModule module, Provider<Context> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public PackageInfo get() {
    return providePackageInfo(module, provider.get());
  }

  public static ApplicationModule_GetPackageInfoFactory create(
      ApplicationModule module, Provider<Context> provider) {
    return new ApplicationModule_GetPackageInfoFactory(module, provider);
  }

  public static PackageInfo providePackageInfo(ApplicationModule instance, Context context) {
    // checkNotNull throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.providePackageInfo(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
