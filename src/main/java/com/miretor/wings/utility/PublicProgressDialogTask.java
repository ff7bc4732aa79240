package com.miretor.wings.utility;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Task without an account that can show an indeterminate progress dialog while it runs. The
 * dialog is dismissed when the task finishes; cancelling the dialog cancels the task.
 */
public abstract class PublicProgressDialogTask<E> extends MyRoboAsyncTask<E> {
    private MaterialDialog progress;

    protected PublicProgressDialogTask(Context context) {
        super(context);
    }

    protected void showProgress(int resId) {
        dismissProgress();
        progress = new MaterialDialog.Builder(context)
                .content(resId)
                .progress(true, 0)
                .cancelListener(dialog -> cancel(true))
                .show();
    }

    private void dismissProgress() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    protected String getResourceString(int resId) {
        return context.getString(resId);
    }

    @Override
    protected void onFinally() {
        super.onFinally();
        dismissProgress();
    }
}
