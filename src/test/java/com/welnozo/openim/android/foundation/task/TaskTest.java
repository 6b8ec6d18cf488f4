/*
 * Covers the task utilities. These are a queue that limits how many tasks run and handles tags,
 * and Task2 promises whose callbacks are posted to the main looper. They also include chaining
 * through bindTo and then, timeouts, and a background task that computes off the main thread and
 * delivers on it. The last test checks the executor factory's pool sizing. Because delivery goes
 * through the main looper, the checks idle the looper before asserting.
 */
package com.welnozo.openim.android.foundation.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    /**
     * Holds the names of queue tasks in the order perform ran, and is also reused for the
     * background task's result.
     */
    private final List<String> started = new ArrayList<>();

    /**
     * Returning false from perform leaves the task counted as running until finish() is called, so
     * it keeps holding a slot.
     */
    private class Held extends QueueTask {
        final String name;

        Held(String tag, String name) {
            this.tag = tag;
            this.name = name;
        }

        @Override
        public boolean perform() {
            started.add(name);
            return false;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void queueLimitsRunningRefusesRunningTagAndReplacesWaitingTag() {
        TaskQueue queue = TaskQueue.createDirect();
        Held a = new Held("a", "a");
        queue.submit(a);
        queue.submit(new Held("b", "b"));
        queue.submit(new Held("c", "c"));
        queue.submit(new Held("d", "d1"));
        queue.submit(new Held("d", "d2"));
        // The direct queue runs three tasks at once here, so d1 waits. Submitting d2 with the same
        // waiting tag replaces d1, which leaves one waiting task.
        idle();
        assertEquals(3, queue.getRunningCount());
        assertEquals("[a, b, c]", started.toString());
        assertEquals(1, queue.getWaitingTasks().size());

        // A tag that is already running is refused, and submit returns false.
        assertFalse(queue.submit(new Held("a", "a2")));

        // Finishing a frees a slot and the waiting d2 starts. The replaced d1 never runs.
        a.finish();
        idle();
        assertEquals("[a, b, c, d2]", started.toString());
        assertEquals(3, queue.getRunningCount());
    }

    @Test
    public void promiseDeliversResultErrorAndCancelOnTheMainLooper() {
        List<String> seen = new ArrayList<>();
        Task2<String> ok = new Task2<>();
        ok.addCallback(t -> seen.add("complete " + t.getResult()));
        ok.onSuccess(t -> seen.add("success"));
        ok.setResult("r");
        // setResult only posts the callbacks. Once the looper runs, onSuccess fires before the
        // completion callback, even though it was added later.
        assertTrue(seen.isEmpty());
        idle();
        assertEquals("[success, complete r]", seen.toString());
        assertTrue(ok.isSuccessful());
        // A settled task ignores later outcomes, so setError returns false.
        assertFalse(ok.setError(new Exception("late")));

        Task2<String> bad = new Task2<>();
        bad.onFailure(t -> seen.add("failure " + t.getException().getMessage()));
        bad.onSuccess(t -> seen.add("never"));
        bad.setError(new Exception("e"));
        Task2<String> cancelled = new Task2<>();
        cancelled.onCancel(t -> seen.add("cancel"));
        assertTrue(cancelled.cancel());
        idle();
        assertEquals("[success, complete r, failure e, cancel]", seen.toString());
        assertTrue(bad.isFaulted());
        assertTrue(cancelled.isCancelled());
    }

    @Test
    public void thenAndBindToChainOutcomes() {
        Task2<Integer> source = new Task2<>();
        Task2<Integer> mapped = new Task2<>();
        // bindTo maps the source result into mapped, 21 to 42. then hands the result to a function
        // returning an inner task, and the returned task takes on the inner task's outcome while
        // target is left untouched.
        source.bindTo(mapped, r -> r * 2);
        Task2<Object> target = new Task2<>();
        Task2<String> composed = source.then(target, r -> {
            Task2<String> inner = new Task2<>();
            inner.setResult("n" + r);
            return inner;
        });
        source.setResult(21);
        idle();
        assertEquals(Integer.valueOf(42), mapped.getResult());
        assertEquals("n21", composed.getResult());
        assertFalse(target.isDone());

        Task2<Integer> failing = new Task2<>();
        Task2<Integer> failTarget = new Task2<>();
        // A then function that returns null fails its target with a NullPointerException. A mapper
        // that throws fails its bound task with that same exception.
        failing.then(failTarget, r -> null);
        Task2<Integer> thrown = new Task2<>();
        failing.bindTo(thrown, r -> {
            throw new IllegalStateException("f");
        });
        failing.setResult(1);
        idle();
        assertTrue(failTarget.getException() instanceof NullPointerException);
        assertEquals("f", thrown.getException().getMessage());
    }

    @Test
    public void timeoutFailsThePromiseOnlyOnceAListenerWaits() throws Exception {
        Task2<String> task = new Task2<>();
        // The timeout clock only starts when a listener is attached: with none, 2 seconds pass and
        // the task is still pending.
        task.setTimeout(1000);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertFalse(task.isDone());

        task.addCallback(t -> { });
        // At 500 ms after addCallback the task is still pending. By 1100 ms the 1000 ms timeout
        // has fired with a TimeoutException.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertFalse(task.isDone());
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        assertTrue(task.getException() instanceof TimeoutException);

        // A timed get with no time left times out at once.
        Task2<String> late = new Task2<>();
        new Thread(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException ignored) {
            }
            late.setResult("late");
        }).start();
        try {
            late.get(0, TimeUnit.MILLISECONDS);
            org.junit.Assert.fail();
        } catch (TimeoutException expected) {
        }
    }

    @Test
    public void backgroundTaskComputesOffMainAndDeliversOnMain() throws Exception {
        Thread main = Thread.currentThread();
        Thread[] threads = new Thread[2];
        CountDownLatch computed = new CountDownLatch(1);
        // Param 3 reaches doInBackground on a worker thread, and its result of 4 is posted to
        // onPostExecute on the main thread.
        TaskExecutor.getInstance().execute(3, new BackgroundTask<Integer, Integer>() {
            @Override
            protected Integer doInBackground(Integer param) {
                threads[0] = Thread.currentThread();
                computed.countDown();
                return param + 1;
            }

            @Override
            protected void onPostExecute(Integer result) {
                threads[1] = Thread.currentThread();
                started.add("result " + result);
            }
        });
        // The latch confirms the background step ran before the looper is polled for the result.
        assertTrue(computed.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 50 && started.isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("[result 4]", started.toString());
        assertNotSame(main, threads[0]);
        assertSame(main, threads[1]);
    }

    @Test
    public void poolGrowsTowardsItsMaximumBeforeQueueing() throws Exception {
        // Core size 1, maximum 3, keep-alive 1000 ms. Five tasks block on the latch, and the
        // expected split is three threads and two queued tasks, so threads are added up to the
        // maximum before tasks wait.
        ThreadPoolExecutor pool = ExecutorFactory.create(1, 3, 1000, TimeUnit.MILLISECONDS);
        CountDownLatch release = new CountDownLatch(1);
        for (int i = 0; i < 5; i++) {
            pool.execute(() -> {
                try {
                    release.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        assertEquals(3, pool.getPoolSize());
        assertEquals(2, pool.getQueue().size());
        // Releasing the latch lets all five tasks finish, including the two queued ones, before
        // the pool terminates.
        release.countDown();
        pool.shutdown();
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(5, pool.getCompletedTaskCount());
    }
}
