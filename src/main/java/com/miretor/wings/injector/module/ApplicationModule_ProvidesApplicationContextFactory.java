/*
 * Supplies the application Context to Dagger by calling provideContext on the ApplicationModule it
 * holds. create builds the factory, and get delegates to the static provideContext, which checks
 * the result.
 */
package com.miretor.wings.injector.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the application Context held by the module.
 */
public final class ApplicationModule_ProvidesApplicationContextFactory implements Factory<Context> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesApplicationContextFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ApplicationModule_ProvidesApplicationContextFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesApplicationContextFactory(module);
  }

  public static Context provideContext(ApplicationModule instance) {
    // If the module returns null, this throws NullPointerException with this message, because the
    // @Provides method is not marked @Nullable.
    return Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
