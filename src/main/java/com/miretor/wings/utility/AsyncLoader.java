package com.miretor.wings.utility;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * AsyncTaskLoader that keeps the last delivered result, hands it out again on restart, and loads
 * when it has none yet or its content changed.
 */
public abstract class AsyncLoader<D> extends AsyncTaskLoader<D> {
    private D data;

    public AsyncLoader(Context context) {
        super(context);
    }

    public abstract D loadData() throws Exception;

    @Override
    public D loadInBackground() {
        try {
            return loadData();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void deliverResult(D data) {
        if (isReset()) {
            return;
        }
        this.data = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            deliverResult(data);
        }
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        data = null;
    }
}
