package com.miretor.wings.utility;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wings.accounts.AuthenticatedUserTask;

/**
 * Authenticated task that can show an indeterminate progress dialog while it runs. The dialog is
 * dismissed when the task finishes; cancelling the dialog cancels the task.
 */
public abstract class ProgressDialogTask<E> extends AuthenticatedUserTask<E> {
    private MaterialDialog progress;
    private boolean cancelable = true;

    protected ProgressDialogTask(Context context) {
        super(context);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    protected void showProgress(int resId) {
        dismissProgress();
        progress = new MaterialDialog.Builder(context)
                .content(resId)
                .progress(true, 0)
                .cancelable(cancelable)
                .cancelListener(dialog -> cancel(true))
                .show();
    }

    private void dismissProgress() {
        if (progress != null) {
            progress.dismiss();
            progress = null;
        }
    }

    @Override
    protected void onFinally() {
        super.onFinally();
        dismissProgress();
    }
}
