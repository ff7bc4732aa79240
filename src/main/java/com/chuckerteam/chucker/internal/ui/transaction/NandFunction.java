/*
 * A shared two-argument function that returns false only when both Boolean inputs are true, and
 * true in every other case.
 */
package com.chuckerteam.chucker.internal.ui.transaction;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class NandFunction extends Lambda implements Function2 {
    public static final NandFunction INSTANCE = new NandFunction();

    NandFunction() {
        super(2);
    }

    public final boolean nand(boolean x, boolean y) {
        return !x || !y;
    }

    @Override
    public Object invoke(Object x, Object y) {
        // Both arguments must be non-null Booleans, or the cast or the unboxing throws.
        return this.nand(((Boolean) x).booleanValue(), ((Boolean) y).booleanValue());
    }
}
