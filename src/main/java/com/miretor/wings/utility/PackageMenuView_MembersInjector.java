/*
 * Dagger members injector for PackageMenuView's publicService. On every injectMembers call it
 * takes a PublicService from the provider and passes it to the static injectPublicService, which
 * writes the package-visible field directly.
 */
package com.miretor.wings.utility;

import com.miretor.wings.data.client.PublicService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PackageMenuView_MembersInjector implements MembersInjector<PackageMenuView> {
    private final Provider<PublicService> publicServiceProvider;

    public PackageMenuView_MembersInjector(Provider<PublicService> provider) {
        this.publicServiceProvider = provider;
    }

    public static void injectPublicService(PackageMenuView packageMenuView, PublicService publicService) {
        packageMenuView.publicService = publicService;
    }

    @Override
    public void injectMembers(PackageMenuView instance) {
        injectPublicService(instance, this.publicServiceProvider.get());
    }
}
