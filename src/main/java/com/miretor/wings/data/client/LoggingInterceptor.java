/*
 * Forwards each request to the chain unchanged and returns its response as is, altering neither.
 */
package com.miretor.wings.data.client;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {

    public LoggingInterceptor() {

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        System.nanoTime();

        return chain.proceed(request);
    }
}
