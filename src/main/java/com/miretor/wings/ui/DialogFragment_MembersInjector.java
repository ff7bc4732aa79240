/*
 * A Dagger members injector for DialogFragment. Each injectMembers call takes one instance from
 * each of three providers, in the order publicService, userService, packageInfo, and assigns it
 * through a static setter. The setters write the protected fields directly, so those fields must
 * stay visible within the package.
 */
package com.miretor.wings.ui;

import android.content.pm.PackageInfo;

import com.miretor.wings.data.client.PublicService;
import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DialogFragment_MembersInjector implements MembersInjector<DialogFragment> {
  private final Provider<PublicService> publicServiceProvider;

  private final Provider<UserService> userServiceProvider;

  private final Provider<PackageInfo> packageInfoProvider;

  public DialogFragment_MembersInjector(
      Provider<PublicService> publicServiceProvider,
      Provider<UserService> userServiceProvider,
      Provider<PackageInfo> packageInfoProvider) {
    this.publicServiceProvider = publicServiceProvider;
    this.userServiceProvider = userServiceProvider;
    this.packageInfoProvider = packageInfoProvider;
  }

  @Override
  public void injectMembers(DialogFragment instance) {
    // Runs once for each fragment instance; it is called from DialogFragment.onCreate through the
    // application component.
    injectPublicService(instance, publicServiceProvider.get());
    injectUserService(instance, userServiceProvider.get());
    injectPackageInfo(instance, packageInfoProvider.get());
  }

  /**
   * Each static setter can be called on its own to set one field, for example when a subclass
   * injector or a test fills the fields separately.
   */
  public static void injectPackageInfo(
      DialogFragment instance, PackageInfo packageInfo) {
    instance.packageInfo = packageInfo;
  }

  public static void injectPublicService(
      DialogFragment instance, PublicService publicService) {
    instance.publicService = publicService;
  }

  public static void injectUserService(
      DialogFragment instance, UserService userService) {
    instance.userService = userService;
  }
}
