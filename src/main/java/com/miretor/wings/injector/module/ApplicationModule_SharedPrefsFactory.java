/*
 * Adapts ApplicationModule.provideSharedPreferences to a Factory: get() resolves a Context through
 * the Provider and returns the module's private preferences file for it.
 */
package com.miretor.wings.injector.module;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_SharedPrefsFactory implements Factory<SharedPreferences> {
  private final ApplicationModule module;
  private final Provider<Context> provider;

  public ApplicationModule_SharedPrefsFactory(
      ApplicationModule module, Provider<Context> provider) {
    this.module = module;
    this.provider = provider;
  }

  @Override
  public SharedPreferences get() {
    return provideSharedPreferences(module, provider.get());
  }

  public static SharedPreferences provideSharedPreferences(
      ApplicationModule instance, Context context) {
    // A null preferences object from the module becomes a NullPointerException with the given
    // message.
    return Preconditions.checkNotNull(
        instance.provideSharedPreferences(context),
            "Cannot return null from a non-@Nullable @Provides method");
  }
}
