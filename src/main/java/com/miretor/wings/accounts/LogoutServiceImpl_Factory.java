/*
 * Dagger factory for LogoutServiceImpl: get builds a new instance on each call from the current
 * values of both providers, and newInstance constructs one from values the caller already holds.
 */
package com.miretor.wings.accounts;

import android.accounts.AccountManager;
import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LogoutServiceImpl_Factory implements Factory<LogoutServiceImpl> {
    private final Provider<Context> contextProvider;
    private final Provider<AccountManager> accountManagerProvider;

    public LogoutServiceImpl_Factory(Provider<Context> contextProvider, Provider<AccountManager> accountManagerProvider) {
        this.contextProvider = contextProvider;
        this.accountManagerProvider = accountManagerProvider;
    }

    @Override
    public LogoutServiceImpl get() {
        return newInstance(contextProvider.get(), accountManagerProvider.get());
    }

    public static LogoutServiceImpl newInstance(Context context, AccountManager accountManager) {
        return new LogoutServiceImpl(context, accountManager);
    }
}
