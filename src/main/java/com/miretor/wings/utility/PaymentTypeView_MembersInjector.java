/*
 * Gives a PaymentTypeView its UserService: injectMembers takes one instance from the provider on
 * each call and writes it into the view's package-visible field through the static helper, which
 * also takes a ready service.
 */
package com.miretor.wings.utility;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PaymentTypeView_MembersInjector implements MembersInjector<PaymentTypeView> {
  private final Provider<UserService> userServiceProvider;

  public PaymentTypeView_MembersInjector(Provider<UserService> userServiceProvider) {
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(PaymentTypeView instance) {
    injectUserService(instance, userServiceProvider.get());
  }

  public static void injectUserService(PaymentTypeView instance, UserService userService) {
    instance.userService = userService;
  }
}
