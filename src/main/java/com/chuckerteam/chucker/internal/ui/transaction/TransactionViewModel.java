/*
 * Holds the view state for one transaction, picked by the id given to the constructor. Each
 * exposed LiveData comes from its own DAO query for that id, and the shared loading flag feeds
 * both the summary and the raw-body visibility. Callers change loading through setLoading or
 * toggleLoading. The derived streams then follow changes to the transaction or to the flag. The
 * transaction stream itself is exposed unchanged.
 */
package com.chuckerteam.chucker.internal.ui.transaction;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.chuckerteam.chucker.internal.data.repository.TransactionRepository;
import com.chuckerteam.chucker.internal.support.LiveDataUtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class TransactionViewModel extends ViewModel {

    /**
     * Starts as FALSE so that toggleLoading always finds a value to negate.
     */
    private final MutableLiveData mutableLoading = new MutableLiveData(Boolean.FALSE);
    /**
     * The same object, typed as plain LiveData so that getLoading does not expose the mutable
     * type.
     */
    private final LiveData loading = mutableLoading;
    private final LiveData summary;
    private final LiveData pathChanged;
    private final LiveData formUrlEncoded;
    private final LiveData transaction;
    private final LiveData rawBodyVisible;

    public TransactionViewModel(long transactionId) {
        TransactionRepository repository = TransactionRepository.INSTANCE;

        // Pairs this transaction query with the loading flag through SummaryFormatter, whose
        // Boolean argument is the flag.
        summary = LiveDataUtilsKt.combineLatest(repository.getDao().getTransaction(transactionId), loading, SummaryFormatter.INSTANCE);

        LiveData pathSource = repository.getDao().getTransaction(transactionId);
        LiveData pathChangedData = Transformations.map(pathSource, new PathChangedMapper());
        Intrinsics.checkNotNullExpressionValue(pathChangedData, "Transformations.map(this) { transform(it) }");
        pathChanged = pathChangedData;

        LiveData formSource = repository.getDao().getTransaction(transactionId);
        LiveData formUrlEncodedData = Transformations.map(formSource, new FormUrlEncodedMapper());
        Intrinsics.checkNotNullExpressionValue(formUrlEncodedData, "Transformations.map(this) { transform(it) }");
        formUrlEncoded = formUrlEncodedData;

        transaction = repository.getDao().getTransaction(transactionId);
        // Through NandFunction the raw body shows unless the request is form-encoded and loading
        // is true at the same time. For example, form-encoded with loading false still gives true.
        rawBodyVisible = LiveDataUtilsKt.combineLatest(formUrlEncoded, loading, NandFunction.INSTANCE);
    }

    public final LiveData getFormUrlEncoded() {
        return formUrlEncoded;
    }

    public final LiveData getPathChanged() {
        return pathChanged;
    }

    public final LiveData getLoading() {
        return loading;
    }

    public final LiveData getRawBodyVisible() {
        return rawBodyVisible;
    }

    public final LiveData getTransaction() {
        return transaction;
    }

    public final LiveData getSummary() {
        return summary;
    }

    /**
     * LiveData.setValue must run on the main thread.
     */
    public final void setLoading(boolean value) {
        mutableLoading.setValue(Boolean.valueOf(value));
    }

    public final void toggleLoading() {
        Object value = loading.getValue();
        // This check cannot fail, because the flag starts as FALSE and setLoading only stores
        // non-null values.
        Intrinsics.checkNotNull(value);
        setLoading(!((Boolean) value).booleanValue());
    }
}
