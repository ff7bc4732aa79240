/*
 * Sets a CouriersView's userService field, taking one UserService from the provider on each
 * injectMembers call. The static injectUserService also lets a caller assign an instance directly.
 */
package com.miretor.wings.utility;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CouriersView_MembersInjector
    implements MembersInjector<CouriersView> {
  private final Provider<UserService> userServiceProvider;

  public CouriersView_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(CouriersView instance) {
    // Whether each call yields a new or a shared service depends on the provider.
    injectUserService(instance, userServiceProvider.get());
  }

  public static void injectUserService(CouriersView instance, UserService userService) {
    instance.userService = userService;
  }
}
