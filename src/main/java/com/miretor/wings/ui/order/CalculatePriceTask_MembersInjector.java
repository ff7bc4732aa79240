/*
 * Members injector for CalculatePriceTask. injectMembers takes a PublicService from the provider
 * and writes it straight into the task's package-visible field through injectPublicService.
 */
package com.miretor.wings.ui.order;

import com.miretor.wings.data.client.PublicService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CalculatePriceTask_MembersInjector
    implements MembersInjector<CalculatePriceTask> {
  private final Provider<PublicService> publicServiceProvider;

  public CalculatePriceTask_MembersInjector(Provider<PublicService> publicServiceProvider) {
    this.publicServiceProvider = publicServiceProvider;
  }

  @Override
  public void injectMembers(CalculatePriceTask instance) {
    // The provider is asked again on every injection, so whether tasks share one service depends
    // on how the provider is scoped.
    injectPublicService(instance, publicServiceProvider.get());
  }

  public static void injectPublicService(
      CalculatePriceTask instance, PublicService publicService) {
    instance.publicService = publicService;
  }
}
