/*
 * Fills the injected userService field of PackageView. injectMembers takes one UserService from
 * the provider on each call and assigns it through the static injectUserService, which can also be
 * called directly.
 */
package com.miretor.wings.utility;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PackageView_MembersInjector implements MembersInjector<PackageView> {
    private final Provider<UserService> userServiceProvider;

    public PackageView_MembersInjector(Provider<UserService> userServiceProvider) {
        this.userServiceProvider = userServiceProvider;
    }

    @Override
    public void injectMembers(PackageView instance) {
        injectUserService(instance, userServiceProvider.get());
    }

    public static void injectUserService(PackageView instance, UserService userService) {
        instance.userService = userService;
    }
}
