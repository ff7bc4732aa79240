/*
 * Sets MyGcmListenerService's userService field from a provider. injectMembers asks the provider
 * for a value on each call and hands it to the static injectUserService, which assigns the field
 * directly, so the field must not be private.
 */
package com.miretor.wings;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyGcmListenerService_MembersInjector implements MembersInjector<MyGcmListenerService> {
  private final Provider<UserService> userServiceProvider;

  public MyGcmListenerService_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(MyGcmListenerService instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  public static void injectUserService(MyGcmListenerService instance, UserService userService) {
    instance.userService = userService;
  }
}
