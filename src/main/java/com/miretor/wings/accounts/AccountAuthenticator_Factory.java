/*
 * Dagger factory that builds AccountAuthenticator from a context provider and then sets its
 * userService from a second provider.
 */
package com.miretor.wings.accounts;

import android.content.Context;

import com.miretor.wings.data.client.UserService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountAuthenticator_Factory implements Factory<AccountAuthenticator> {
  private final Provider<Context> contextProvider;

  private final Provider<UserService> userServiceProvider;

  public AccountAuthenticator_Factory(
      Provider<Context> contextProvider, Provider<UserService> userServiceProvider) {
    this.contextProvider = contextProvider;
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public AccountAuthenticator get() {
    // The constructor already injects userService through the application component; the next line
    // replaces it with the provider's instance.
    AccountAuthenticator instance = newInstance(contextProvider.get());
    AccountAuthenticator_MembersInjector.injectUserService(instance, userServiceProvider.get());
    return instance;
  }

  /** Proxies {@link AccountAuthenticator#AccountAuthenticator(Context)}. */
  public static AccountAuthenticator newInstance(Context context) {
    return new AccountAuthenticator(context);
  }
}
