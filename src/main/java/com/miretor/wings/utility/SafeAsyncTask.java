/*
 * Runs this Callable on a background executor and reports its outcome on the main thread. execute
 * runs onPreExecute on the caller's thread, wraps this object in a FutureTask and submits it. When
 * the future completes, its done hook routes to finish. finish reads the future and picks
 * onSuccess or onException, and onFinally comes last in every case. cancel acts directly on the
 * future, after which finish goes straight to onFinally.
 */
package com.miretor.wings.utility;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Background task: call() runs on an executor, the hooks run on the main thread. onFinally runs
 * after every run, also a cancelled one; onSuccess and onException are skipped once cancelled.
 */
public abstract class SafeAsyncTask<ResultT> implements Callable<ResultT> {
    /**
     * A cached pool starts threads on demand and reuses idle ones, so tasks built with the
     * no-argument constructor never wait for a free thread.
     */
    private static final Executor DEFAULT_EXECUTOR = Executors.newCachedThreadPool();

    private final Executor executor;
    private final Handler handler;
    private FutureTask<ResultT> future;

    public SafeAsyncTask() {
        this(DEFAULT_EXECUTOR);
    }

    public SafeAsyncTask(Executor executor) {
        this.executor = executor;
        // Bound to the main looper whatever thread builds the task, so posted hooks always run on
        // the main thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public SafeAsyncTask<ResultT> execute() {
        // Runs synchronously on the calling thread before the work is queued.
        onPreExecute();
        // Each execute makes a new future, and cancel reaches only the latest one.
        future = new FutureTask<ResultT>(this) {
            @Override
            protected void done() {
                // A cancel from the main thread finishes at once; a finished call() posts back.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    finish();
                } else {
                    // Posts finish to the main thread, where it runs after done has returned and
                    // the future reports its final state.
                    handler.post(SafeAsyncTask.this::finish);
                }
            }
        };
        executor.execute(future);
        return this;
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        // Before execute there is nothing to cancel, so the answer is false.
        if (future == null) {
            return false;
        }
        // With mayInterruptIfRunning set, the worker thread running call() is interrupted.
        return future.cancel(mayInterruptIfRunning);
    }

    private void finish() {
        try {
            // Checked first, because get() on a cancelled future throws CancellationException.
            if (future.isCancelled()) {
                return;
            }
            ResultT result;
            try {
                result = future.get();
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                // call() can throw only an Exception or an Error, so once Errors are rethrown the
                // cast below cannot fail. onFinally still runs on the way out.
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                onException((Exception) cause);
                return;
            } catch (InterruptedException e) {
                onException(e);
                return;
            }
            // Reached only when call() returned normally. The result may be null.
            onSuccess(result);
        } finally {
            // Runs even when an onSuccess or onException override throws.
            onFinally();
        }
    }

    protected void onPreExecute() {
    }

    protected void onSuccess(ResultT result) {
    }

    protected void onException(Exception e) {
    }

    protected void onFinally() {
    }
}
