/*
 * Lifecycle factory that builds TransactionViewModel instances bound to a fixed transaction id.
 * Any other requested class is rejected with IllegalArgumentException.
 */
package com.chuckerteam.chucker.internal.ui.transaction;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TransactionViewModelFactory extends ViewModelProvider.NewInstanceFactory {

    private final long transactionId;

    public TransactionViewModelFactory(long transactionId) {
        this.transactionId = transactionId;
    }

    @Override
    public ViewModel create(Class modelClass) {
        Intrinsics.checkNotNullParameter(modelClass, "modelClass");
        // The class must match exactly, so a subclass or a superclass is refused.
        if (Intrinsics.areEqual(modelClass, TransactionViewModel.class)) {
            return (ViewModel) (new TransactionViewModel(transactionId));
        } else {
            String message = Intrinsics.stringPlus("Cannot create ", modelClass);
            throw new IllegalArgumentException(message.toString());
        }
    }

    public TransactionViewModelFactory(long transactionId, int flag, DefaultConstructorMarker marker) {
        // When bit 0 of flag is set, the default id 0 replaces the passed value, so the
        // no-argument constructor makes a factory for id 0.
        this((flag & 1) != 0 ? 0L : transactionId);
    }

    public TransactionViewModelFactory() {
        this(0L, 1, null);
    }
}
