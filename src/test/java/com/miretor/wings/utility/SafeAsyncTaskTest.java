/*
 * Checks SafeAsyncTask's threading and hook order with Recorder. Recorder records the thread
 * call() ran on and each hook as it runs. Each test executes a task, waits with awaitHooks, then
 * compares the recorded events. A success gives "success:value" then "finally". A failure gives
 * "exception:message" then "finally".
 */
package com.miretor.wings.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** call() runs off the main thread; the hooks run on it, in order. */
@RunWith(RobolectricTestRunner.class)
public class SafeAsyncTaskTest {

    /**
     * Returns result, or throws failure when it is non-null.
     */
    private static class Recorder<T> extends SafeAsyncTask<T> {
        final List<String> events = new ArrayList<>();
        /**
         * Released when call() starts, so the test can wait for the worker.
         */
        final CountDownLatch called = new CountDownLatch(1);
        /**
         * Volatile because the worker thread writes it and the test thread reads it.
         */
        volatile Thread callThread;
        private final T result;
        private final Exception failure;

        Recorder(T result, Exception failure) {
            this.result = result;
            this.failure = failure;
        }

        @Override
        public T call() throws Exception {
            callThread = Thread.currentThread();
            called.countDown();
            if (failure != null) {
                throw failure;
            }
            return result;
        }

        @Override
        protected void onSuccess(T value) {
            // A hook running off the main thread fails this assertion.
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            events.add("success:" + value);
        }

        @Override
        protected void onException(Exception e) {
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            events.add("exception:" + e.getMessage());
        }

        @Override
        protected void onFinally() {
            events.add("finally");
        }
    }

    /**
     * Waits up to 5 s for call(). It then idles the main looper up to 100 times, 20 ms apart
     * (about 2 s), until "finally" is recorded. The hooks run only when the looper is idled, and
     * the loop itself does not fail if they never arrive.
     */
    private static void awaitHooks(Recorder<?> task) throws InterruptedException {
        assertTrue(task.called.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 100 && !task.events.contains("finally"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void successRunsCallOffTheMainThreadAndHooksOnIt() throws Exception {
        Recorder<String> task = new Recorder<>("done", null);
        task.execute();
        awaitHooks(task);
        assertNotSame(Looper.getMainLooper().getThread(), task.callThread);
        // Success comes before finally, and onException never runs.
        assertEquals(List.of("success:done", "finally"), task.events);
    }

    @Test
    public void failureGoesToOnExceptionNotOnSuccess() throws Exception {
        Recorder<String> task = new Recorder<>(null, new IllegalStateException("offline"));
        task.execute();
        awaitHooks(task);
        // The message of the exception thrown in call() reaches onException.
        assertEquals(List.of("exception:offline", "finally"), task.events);
    }
}
