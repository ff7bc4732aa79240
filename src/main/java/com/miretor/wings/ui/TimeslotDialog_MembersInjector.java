/*
 * Sets the dialog's userService field from a Dagger Provider: injectMembers fetches one
 * UserService per call and injectUserService assigns it straight to the field, which therefore
 * must not be private.
 */
package com.miretor.wings.ui;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A {@link MembersInjector} implementation for {@link com.miretor.wings.ui.TimeslotDialog}.
 */
public final class TimeslotDialog_MembersInjector implements MembersInjector<TimeslotDialog> {
  private final Provider<UserService> userServiceProvider;

  public TimeslotDialog_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(TimeslotDialog instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  public static void injectUserService(TimeslotDialog instance, UserService userService) {
    instance.userService = userService;
  }
}
