/*
 * Sends addAccount, updateCredentials and blockingGetAuthToken to the app's own authenticator
 * service, which Robolectric builds and creates again on every call, while the rest stays with
 * Robolectric's in-memory shadow.
 */
package com.miretor.wings.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/**
 * The Android framework's part of AccountManager that Robolectric leaves out: adding an account
 * and getting a missing auth token go through the app's own authenticator (the service that the
 * manifest declares for android.accounts.AccountAuthenticator), and an intent that the
 * authenticator returns is started from the caller's activity, whose answer completes the request.
 */
@Implements(AccountManager.class)
public class HostAccountManager extends ShadowAccountManager {

    /**
     * Unlike the framework, the callback and handler are ignored, so the result arrives only
     * through the returned future.
     */
    @Implementation
    protected AccountManagerFuture<Bundle> addAccount(String accountType, String authTokenType,
            String[] requiredFeatures, Bundle addAccountOptions, Activity activity,
            AccountManagerCallback<Bundle> callback, Handler handler) {
        Request request = new Request(activity);
        onMainThread(() -> {
            try {
                authenticator().addAccount(request, accountType, authTokenType, requiredFeatures,
                        addAccountOptions == null ? new Bundle() : addAccountOptions);
            } catch (RemoteException e) {
                request.onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, e.getMessage());
            }
        });
        return request;
    }

    /**
     * The callback and handler go unused here as well, unlike the framework.
     */
    @Implementation
    protected AccountManagerFuture<Bundle> updateCredentials(Account account, String authTokenType,
            Bundle options, Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        Request request = new Request(activity);
        onMainThread(() -> {
            try {
                authenticator().updateCredentials(request, account, authTokenType,
                        options == null ? new Bundle() : options);
            } catch (RemoteException e) {
                request.onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, e.getMessage());
            }
        });
        return request;
    }

    /**
     * A token cached for the account and type, or else the authenticator's; the one it returns is
     * cached, as the framework does.
     */
    @Implementation
    protected String blockingGetAuthToken(Account account, String authTokenType, boolean notifyAuthFailure) {
        // notifyAuthFailure is ignored: if the authenticator answers with an intent, that bundle
        // becomes the result and null is returned without the notification the framework posts.
        String cached = AccountManager.get(RuntimeEnvironment.getApplication()).peekAuthToken(account, authTokenType);
        if (cached != null) {
            return cached;
        }
        Request request = new Request(null);
        String token;
        try {
            authenticator().getAuthToken(request, account, authTokenType, new Bundle());
            // The framework's future throws IllegalStateException when awaited on the main thread,
            // but this one just blocks there.
            token = request.getResult().getString(AccountManager.KEY_AUTHTOKEN);
        } catch (Exception e) {
            // The framework's method throws these checked exceptions; the shadow's signature has none.
            throw HostAccountManager.<RuntimeException>rethrow(e);
        }
        if (token != null) {
            AccountManager.get(RuntimeEnvironment.getApplication()).setAuthToken(account, authTokenType, token);
        }
        return token;
    }

    @SuppressWarnings("unchecked")
    private static <E extends Exception> E rethrow(Exception e) throws E {
        throw (E) e;
    }

    /**
     * Binds the app's authenticator service. The system creates services on the app's main
     * thread; the binder's calls then run on the caller's thread, as on a binder thread.
     */
    private static IAccountAuthenticator authenticator() {
        Context app = RuntimeEnvironment.getApplication();
        // The calls come from the system's account manager, which holds this permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(bind, 0);
        IBinder[] binder = new IBinder[1];
        CountDownLatch bound = new CountDownLatch(1);
        onMainThread(() -> {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(services.get(0).serviceInfo.name);
                binder[0] = Robolectric.buildService(type, bind).create().get().onBind(bind);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            } finally {
                bound.countDown();
            }
        });
        try {
            bound.await();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return IAccountAuthenticator.Stub.asInterface(binder[0]);
    }

    private static void onMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /** One request to the authenticator: its response channel and the caller's future. */
    private static class Request extends IAccountAuthenticatorResponse.Stub implements AccountManagerFuture<Bundle> {
        private final Activity activity;
        private final CountDownLatch done = new CountDownLatch(1);
        private volatile Bundle result;
        private volatile Exception error;

        Request(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(Bundle value) {
            Intent intent = value == null ? null : value.getParcelable(AccountManager.KEY_INTENT);
            if (intent != null && activity != null) {
                onMainThread(() -> activity.startActivity(intent));
                return;
            }
            result = value;
            done.countDown();
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int code, String message) {
            // Every error except a cancel becomes AuthenticatorException, whereas the framework
            // turns a network error into IOException and bad arguments or an unsupported operation
            // into the matching runtime exceptions.
            error = code == AccountManager.ERROR_CODE_CANCELED
                    ? new OperationCanceledException(message) : new AuthenticatorException(message);
            done.countDown();
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // Cancelling never succeeds here, unlike the framework's future.
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            return done.getCount() == 0;
        }

        @Override
        public Bundle getResult() throws OperationCanceledException, java.io.IOException, AuthenticatorException {
            try {
                done.await();
            } catch (InterruptedException e) {
                throw new OperationCanceledException(e);
            }
            return answer();
        }

        @Override
        public Bundle getResult(long timeout, TimeUnit unit)
                throws OperationCanceledException, java.io.IOException, AuthenticatorException {
            try {
                if (!done.await(timeout, unit)) {
                    throw new OperationCanceledException("timed out");
                }
            } catch (InterruptedException e) {
                throw new OperationCanceledException(e);
            }
            return answer();
        }

        private Bundle answer() throws OperationCanceledException, AuthenticatorException {
            if (error instanceof OperationCanceledException) {
                throw (OperationCanceledException) error;
            }
            if (error != null) {
                throw (AuthenticatorException) error;
            }
            return result;
        }
    }
}
