/*
 * Adds the app's fixed headers, the device id, URL-encoded device details, an optional marketplace
 * id and a bearer token to every outgoing OkHttp request. The token is read from the first account
 * of one account type without prompting, so requests go out with no Authorization header when no
 * token is cached.
 */
package com.miretor.wings.data.client;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.miretor.wings.DeviceIdProvider;
import com.miretor.wings.core.UserAgentProvider;
import com.miretor.wings.utility.PreferenceUtils;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class ApiHeaders implements Interceptor {

    private UserAgentProvider userAgentProvider;

    private AccountManager accountManager;

    public ApiHeaders(UserAgentProvider userAgentProvider, AccountManager accountManager) {
        this.userAgentProvider = userAgentProvider;
        this.accountManager = accountManager;
    }

    /**
     * peekAuthToken returns only a token AccountManager already has cached, or null; with several
     * accounts of the type, only the first is used.
     */
    private String getToken() {
        Account[] accounts = accountManager.getAccountsByType("com.awsal.customer");
        if (accounts.length != 0) {
            Account account = accounts[0];
            return accountManager.peekAuthToken(account, "com.awsal.customer");
        }
        return null;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Long marketplace_id = PreferenceUtils.getMarketplaceId();
        // URL-encoding keeps the user-agent text within the ASCII characters OkHttp accepts in
        // header values.
        Request.Builder builder = request.newBuilder()
                .header("Content-Type", "application/json")
                .header("Accept", "application/json")
                .header("Content-Encoding", "gzip")
                .header("x-app-type", "customer_android")
                .header("x-device-uuid", DeviceIdProvider.getInstance().getDeviceId())
                .header("x-app-version", "1.1")
                .header("x-device-details", URLEncoder.encode(userAgentProvider.get(), "utf-8"));

        // A marketplace id of 0 sends no marketplace_id header.
        if(marketplace_id != 0) {
            builder.header("marketplace_id", marketplace_id.toString());
        }

        String token = getToken();
        if (token != null) {
            builder.header("Authorization", "Bearer " + token);
        }
        builder.method(request.method(), request.body());
        return chain.proceed(builder.build());
    }
}
