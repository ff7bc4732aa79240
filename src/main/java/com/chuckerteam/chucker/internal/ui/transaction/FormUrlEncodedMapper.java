/*
 * Maps a transaction to a Boolean that is true when its request content type contains
 * "x-www-form-urlencoded". A null transaction or a null content type yields false.
 */
package com.chuckerteam.chucker.internal.ui.transaction;

import androidx.arch.core.util.Function;

import com.chuckerteam.chucker.internal.data.entity.HttpTransaction;

import kotlin.text.StringsKt;

public final class FormUrlEncodedMapper implements Function {
    @Override
    public final Object apply(Object input) {
        HttpTransaction transaction = (HttpTransaction) input;
        boolean isFormEncoded = false;
        if (transaction != null) {
            String contentType = transaction.getRequestContentType();
            if (contentType != null) {
                // The argument true makes the match ignore case, so
                // "Application/X-WWW-Form-Urlencoded; charset=UTF-8" still matches.
                isFormEncoded = StringsKt.contains(contentType, "x-www-form-urlencoded", true);
            }
        }
        return Boolean.valueOf(isFormEncoded);
    }
}
