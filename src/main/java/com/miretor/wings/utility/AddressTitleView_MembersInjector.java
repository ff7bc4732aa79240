/*
 * Dagger injector for AddressTitleView's userService field. On each injectMembers call it takes a
 * fresh UserService from the provider and assigns it through the static injectUserService, which
 * writes the package-visible field directly.
 */
package com.miretor.wings.utility;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddressTitleView_MembersInjector implements MembersInjector<AddressTitleView> {
  private final Provider<UserService> userServiceProvider;

  public AddressTitleView_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(AddressTitleView instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  public static void injectUserService(
      AddressTitleView instance, UserService userService) {
    instance.userService = userService;
  }
}
