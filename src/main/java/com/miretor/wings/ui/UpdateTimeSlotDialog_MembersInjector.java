package com.miretor.wings.ui;

import com.miretor.wings.data.client.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the package-private userService field on UpdateTimeSlotDialog.
 */
public final class UpdateTimeSlotDialog_MembersInjector implements MembersInjector<UpdateTimeSlotDialog> {

    private final Provider<UserService> provider;

    public UpdateTimeSlotDialog_MembersInjector(Provider<UserService> provider2) {
        this.provider = provider2;
    }

    /**
     * Writes the field directly, so userService cannot be private.
     */
    public static void injectUserService(UpdateTimeSlotDialog updateTimeSlotDialog, UserService userService) {
        updateTimeSlotDialog.userService = userService;
    }

    @Override
    public void injectMembers(UpdateTimeSlotDialog updateTimeSlotDialog) {
        // Takes a fresh value from the provider on every injection.
        injectUserService(updateTimeSlotDialog, this.provider.get());
    }
}
