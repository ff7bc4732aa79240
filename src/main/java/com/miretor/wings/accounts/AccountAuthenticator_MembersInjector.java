/*
 * Dagger members injector that assigns AccountAuthenticator's userService field, asking the
 * provider for a value on each injectMembers call.
 */
package com.miretor.wings.accounts;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountAuthenticator_MembersInjector
    implements MembersInjector<AccountAuthenticator> {
  private final Provider<UserService> userServiceProvider;

  public AccountAuthenticator_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(AccountAuthenticator instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  public static void injectUserService(
      AccountAuthenticator instance, UserService userService) {
    // Writes the field directly, which is why userService is package-visible rather than private.
    instance.userService = userService;
  }
}
