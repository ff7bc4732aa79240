/*
 * Sets AddressView's package-visible userService field from a UserService provider. Each
 * injectMembers call fetches a fresh value from the provider and stores it through
 * injectUserService, and loadDefaultCountry depends on that field.
 */
package com.miretor.wings.utility;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddressView_MembersInjector implements MembersInjector<AddressView> {
  private final Provider<UserService> userServiceProvider;

  public AddressView_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(AddressView instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  public static void injectUserService(AddressView instance, UserService userService) {
    instance.userService = userService;
  }
}
