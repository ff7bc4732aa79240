/*
 * Dagger members injector for a NotAuthenticatedUserLoader's activity field. On every
 * injectMembers call it takes an Activity from the provider and hands it to the static
 * injectActivity, which assigns the field directly.
 */
package com.miretor.wings.utility;

import android.app.Activity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotAuthenticatedUserLoader_MembersInjector<D> implements MembersInjector<NotAuthenticatedUserLoader<D>> {
    private final Provider<Activity> activityProvider;

    public NotAuthenticatedUserLoader_MembersInjector(Provider<Activity> provider) {
        this.activityProvider = provider;
    }

    public static <D> void injectActivity(NotAuthenticatedUserLoader<D> notAuthenticatedUserLoader, Activity activity) {
        notAuthenticatedUserLoader.activity = activity;
    }

    @Override
    public void injectMembers(NotAuthenticatedUserLoader<D> instance) {
        injectActivity(instance, this.activityProvider.get());
    }
}
