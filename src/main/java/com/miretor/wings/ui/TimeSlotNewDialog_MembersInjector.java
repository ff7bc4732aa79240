/*
 * Sets the dialog's package-private userService field from a Provider, calling the provider once
 * per injectMembers call.
 */
package com.miretor.wings.ui;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TimeSlotNewDialog_MembersInjector implements MembersInjector<TimeSlotNewDialog> {
  private final Provider<UserService> userServiceProvider;

  public TimeSlotNewDialog_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(TimeSlotNewDialog instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  /**
   * Static, so a caller can set a given service directly without a provider.
   */
  public static void injectUserService(TimeSlotNewDialog instance, UserService userService) {
    instance.userService = userService;
  }
}
