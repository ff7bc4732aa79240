/*
 * A shared two-argument function that builds a one-line summary: the HTTP method, a space, then
 * the path formatted with the given flag. A null transaction gives an empty string.
 */
package com.chuckerteam.chucker.internal.ui.transaction;

import com.chuckerteam.chucker.internal.data.entity.HttpTransaction;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class SummaryFormatter extends Lambda implements Function2 {

    public static final SummaryFormatter INSTANCE = new SummaryFormatter();

    SummaryFormatter() {
        super(2);
    }

    public final String format(HttpTransaction transaction, boolean fullPath) {
        return transaction != null
                ? transaction.getMethod() + ' ' + transaction.getFormattedPath(fullPath)
                : "";
    }

    @Override
    public Object invoke(Object x, Object y) {
        // The second argument must be a non-null Boolean, or the unboxing fails.
        return this.format((HttpTransaction) x, ((Boolean) y).booleanValue());
    }
}
