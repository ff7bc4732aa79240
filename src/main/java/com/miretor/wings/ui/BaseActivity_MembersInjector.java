/*
 * A Dagger members injector that fills the four @Inject fields of BaseActivity. Each call to
 * injectMembers takes one instance from each provider, in the order packageInfo, logoutService,
 * userService, publicService. The static inject methods write the fields directly, so those fields
 * must not be private.
 */
package com.miretor.wings.ui;

import android.content.pm.PackageInfo;

import com.miretor.wings.accounts.LogoutService;
import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<PackageInfo> packageInfoProvider;

  private final Provider<LogoutService> logoutServiceProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<PublicService> publicServiceProvider;

  public BaseActivity_MembersInjector(
      Provider<PackageInfo> packageInfoProvider,
      Provider<LogoutService> logoutServiceProvider,
      Provider<UserService> userServiceProvider,
      Provider<PublicService> publicServiceProvider) {
    this.packageInfoProvider = packageInfoProvider;
    this.logoutServiceProvider = logoutServiceProvider;
    this.userServiceProvider = userServiceProvider;
    this.publicServiceProvider = publicServiceProvider;
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // get() is called on every injection, so each activity receives whatever instance the
    // provider's scope gives at that moment.
    injectPackageInfo(instance, packageInfoProvider.get());
    injectLogoutService(instance, logoutServiceProvider.get());
    injectUserService(instance, userServiceProvider.get());
    injectPublicService(instance, publicServiceProvider.get());
  }

  /**
   * These static setters can be used to inject a single field without creating an injector.
   */
  public static void injectLogoutService(
      BaseActivity instance, LogoutService logoutService) {
    instance.logoutService = logoutService;
  }

  public static void injectPackageInfo(
      BaseActivity instance, PackageInfo packageInfo) {
    instance.packageInfo = packageInfo;
  }

  public static void injectPublicService(
      BaseActivity instance, PublicService publicService) {
    instance.publicService = publicService;
  }

  public static void injectUserService(
      BaseActivity instance, UserService userService) {
    instance.userService = userService;
  }
}
