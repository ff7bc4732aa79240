/*
 * Maps a transaction to true when its path formatted with flag true differs from the path
 * formatted with flag false. A null transaction yields false.
 */
package com.chuckerteam.chucker.internal.ui.transaction;

import androidx.arch.core.util.Function;

import com.chuckerteam.chucker.internal.data.entity.HttpTransaction;

import kotlin.jvm.internal.Intrinsics;

public final class PathChangedMapper implements Function {
    @Override
    public final Object apply(Object input) {
        HttpTransaction transaction = (HttpTransaction) input;
        return transaction != null && !Intrinsics.areEqual(transaction.getFormattedPath(true), transaction.getFormattedPath(false));
    }
}
