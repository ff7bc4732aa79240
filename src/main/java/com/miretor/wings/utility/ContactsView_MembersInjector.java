/*
 * Gives a ContactsView its UserService. Each injectMembers call pulls one from the provider and
 * assigns the package-level field directly, as the static injectUserService does.
 */
package com.miretor.wings.utility;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactsView_MembersInjector implements MembersInjector<ContactsView> {
  private final Provider<UserService> userServiceProvider;

  public ContactsView_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(ContactsView instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  public static void injectUserService(ContactsView instance, UserService userService) {
    instance.userService = userService;
  }
}
