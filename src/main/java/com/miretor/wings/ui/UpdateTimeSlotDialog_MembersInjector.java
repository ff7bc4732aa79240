/*
 * Dagger MembersInjector that fills the dialog's @Inject userService field. injectMembers takes a
 * value from the provider on each call and hands it to injectUserService, which writes the
 * package-private field directly.
 */
package com.miretor.wings.ui;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdateTimeSlotDialog_MembersInjector implements MembersInjector<UpdateTimeSlotDialog> {

    private final Provider<UserService> userServiceProvider;

    public UpdateTimeSlotDialog_MembersInjector(Provider<UserService> userServiceProvider) {
        this.userServiceProvider = userServiceProvider;
    }

    public static void injectUserService(UpdateTimeSlotDialog updateTimeSlotDialog, UserService userService) {
        updateTimeSlotDialog.userService = userService;
    }

    @Override
    public void injectMembers(UpdateTimeSlotDialog updateTimeSlotDialog) {
        injectUserService(updateTimeSlotDialog, this.userServiceProvider.get());
    }
}
