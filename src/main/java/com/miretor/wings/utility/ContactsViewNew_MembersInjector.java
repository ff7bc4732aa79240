/*
 * Supplies a ContactsViewNew with its UserService. Each injectMembers call takes a value from the
 * provider and writes it into the package-level field, which is why this class sits in the same
 * package.
 */
package com.miretor.wings.utility;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactsViewNew_MembersInjector implements MembersInjector<ContactsViewNew> {
    private final Provider<UserService> userServiceProvider;

    public ContactsViewNew_MembersInjector(Provider<UserService> userServiceProvider) {
        this.userServiceProvider = userServiceProvider;
    }

    @Override
    public void injectMembers(ContactsViewNew instance) {
        injectUserService(instance, userServiceProvider.get());
    }

    public static void injectUserService(ContactsViewNew instance, UserService userService) {
        instance.userService = userService;
    }
}
