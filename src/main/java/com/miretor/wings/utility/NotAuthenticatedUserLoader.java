/*
 * Loader base whose final loadData just delegates to the subclass's loadAuthenticated; the
 * activity field is filled by injection.
 */
package com.miretor.wings.utility;

import android.app.Activity;
import android.content.Context;

import javax.inject.Inject;

public abstract class NotAuthenticatedUserLoader<D> extends AsyncLoader<D> {
    @Inject
    protected Activity activity;

    public NotAuthenticatedUserLoader(final Context context) {
        super(context);
    }

    public abstract D loadAuthenticated();

    @Override
    public final D loadData() {
        return loadAuthenticated();
    }
}
