/*
 * A one-shot promise that completes through setResult, setError or cancel, each re-checked under
 * the lock so only the first call takes effect. Callbacks added before completion go into
 * per-outcome lists, which are copied and cleared at completion and then posted to the main
 * thread, outcome list first and complete list second. Callbacks added after completion are posted
 * straight away if their outcome matches. Blocking get waits on the same lock that completion
 * notifies. An optional timeout, counted from the first callback registration, fails the task with
 * a TimeoutException, and then and bindTo chain tasks through callback objects that forward errors
 * and cancellation.
 */
package com.welnozo.openim.android.foundation.task;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class Task2<T> implements Future<T> {

    public interface TaskCallback<T> {
        void onComplete(Task2<T> task);
    }

    public interface TaskFunction<R, T> {
        R apply(T r);
    }

    /**
     * Only setResult writes this, so a cancelled or faulted task keeps it null.
     */
    private T result;
    private Exception exception;

    /**
     * Filled only while the task is not done; addCallback adds to completeListeners, which fire
     * for every outcome, including cancel.
     */
    private List<TaskCallback<T>> successListeners = new ArrayList<>();
    private List<TaskCallback<T>> failureListeners = new ArrayList<>();
    private List<TaskCallback<T>> cancelListeners = new ArrayList<>();
    private List<TaskCallback<T>> completeListeners = new ArrayList<>();

    private final Object lock = new Object();
    private boolean done = false;
    private boolean cancelled = false;

    /**
     * Set by the first callback registration; until then scheduleTimeout does nothing, even if
     * setTimeout was called.
     */
    private long startTime = 0;
    private long timeout = 0;
    /**
     * A single instance, so cancelTimeout can remove exactly the copy that scheduleTimeout posted.
     */
    private Runnable timeoutRunnable = new TimeoutRunnable(this);

    private void cancelTimeout() {
        TaskExecutor.getInstance().removeFromMain(timeoutRunnable);
    }

    private void clearListeners() {
        successListeners.clear();
        failureListeners.clear();
        cancelListeners.clear();
        completeListeners.clear();
    }

    /**
     * Uses the time already elapsed since the first registration. For example, a callback added at
     * t=1000 and setTimeout(500) called at t=1300 gives a 200 ms delay, while setTimeout(500)
     * called at t=1600 runs the timeout now.
     */
    private void scheduleTimeout() {

        if (startTime > 0 && timeout > 0) {

            long duration = System.currentTimeMillis() - startTime;

            if (duration < timeout) {

                TaskExecutor.getInstance().postToMainDelayed(
                        timeoutRunnable, timeout - duration);

            } else {

                // This immediate run is not on the main Handler, so cancelTimeout cannot remove
                // it; setError simply refuses it if the task is already done.
                TaskExecutor.getInstance().executeOnPool(timeoutRunnable);
            }
        }
    }

    @Nullable
    public Exception getException() {
        return exception;
    }

    public boolean isFaulted() {
        return exception != null;
    }

    public boolean isSuccessful() {
        return isDone() && !isCancelled() && !isFaulted();
    }

    @Override
    public boolean cancel(boolean b) {
        // The interrupt flag is ignored; cancelling only marks the task and notifies listeners.
        return cancel();
    }

    public T getResult() {
        return result;
    }

    public boolean cancel() {

        if (isDone()) {
            return false;
        }

        // Removes a pending timeout before taking the lock; if another completion wins the race,
        // removing it twice is harmless.
        cancelTimeout();

        List<TaskCallback<T>> cancels;
        List<TaskCallback<T>> completes;

        synchronized (lock) {

            if (isDone()) {
                return false;
            }

            cancelled = true;
            done = true;
            // The lists are copied under the lock and notified outside it, so callbacks never run
            // while the lock is held.
            cancels = new ArrayList<>(cancelListeners);
            completes = new ArrayList<>(completeListeners);

            // 通知该锁上等待的所有线程
            lock.notifyAll();
        }

        clearListeners();

        this.notifyListeners(cancels);
        this.notifyListeners(completes);
        return true;
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {

        // 如果已经结束则立即返回结果
        if (this.isDone()) {
            if (this.isFaulted()) {
                throw new ExecutionException(this.getException());
            }
            return result;
        }

        synchronized (lock) {

            // 抛出意外错误
            if (this.isFaulted()) {
                throw new ExecutionException(this.getException());
            }

            // 再次检查并进行同步等待
            if (!this.isDone()) {
                // Woken by notifyAll in setResult, setError or cancel; a spurious wakeup waits
                // again.
                while (!this.isDone()) {
                    lock.wait();
                }
            } else {
                return result;
            }
        }

        // A cancelled task reaches this point and returns null instead of throwing.
        if (this.isFaulted()) {
            throw new ExecutionException(this.getException());
        }

        return result;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return done;
    }

    /**
     * Accepts only the first positive timeout; later calls and values of 0 or less return false.
     */
    public boolean setTimeout(long timeout) {

        if (this.timeout == 0 && timeout > 0) {

            this.timeout = timeout;
            scheduleTimeout();
            return true;
        }

        return false;
    }

    /**
     * The callback fires on the main thread for any outcome. When the task is already done it is
     * posted at once, and the first registration of any kind starts the timeout clock.
     */
    public Task2 addCallback(@NonNull TaskCallback<T> listener) {

        if (isDone()) {

            notifyListeners(Collections.singletonList(listener));
            return this;
        }

        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            scheduleTimeout();
        }

        synchronized (lock) {

            if (!isDone()) {
                completeListeners.add(listener);
                return this;
            }
        }

        // Reached when the task finished between the first isDone check and taking the lock.
        notifyListeners(Collections.singletonList(listener));
        return this;
    }

    /**
     * The callback fires only if the task ends faulted; success or cancel drop it silently.
     */
    public Task2 onFailure(@NonNull TaskCallback<T> listener) {

        if (isFaulted()) {

            notifyListeners(Collections.singletonList(listener));
            return this;
        }

        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            scheduleTimeout();
        }

        synchronized (lock) {

            if (!isDone()) {
                failureListeners.add(listener);
                return this;
            }
        }

        if (isFaulted()) {
            notifyListeners(Collections.singletonList(listener));
        }
        return this;
    }

    /**
     * A task that completes by success or cancel without fault is never reported here.
     */
    public Task2 onSuccess(@NonNull TaskCallback<T> listener) {

        if (isDone()) {

            if (!isCancelled() && !isFaulted()) {
                notifyListeners(Collections.singletonList(listener));
            }
            return this;
        }

        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            scheduleTimeout();
        }

        synchronized (lock) {

            if (!isDone()) {
                successListeners.add(listener);
                return this;
            }
        }

        if (!isCancelled() && !isFaulted()) {
            notifyListeners(Collections.singletonList(listener));
        }
        return this;
    }

    /**
     * A callback registered on a task that ended by success or failure is dropped without being
     * called.
     */
    public Task2 onCancel(@NonNull TaskCallback<T> listener) {

        if (isCancelled()) {

            notifyListeners(Collections.singletonList(listener));
            return this;
        }

        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            scheduleTimeout();
        }

        synchronized (lock) {

            if (!isDone()) {
                cancelListeners.add(listener);
                return this;
            }
        }

        if (isCancelled()) {
            notifyListeners(Collections.singletonList(listener));
        }
        return this;
    }

    /**
     * The returned task receives the outcome of the task that function returns. A failure or
     * cancel of this task, or an exception thrown by function, is sent to target instead.
     */
    public <O, N> Task2<N> then(
            Task2<O> target, @NonNull TaskFunction<Task2<N>,T> function) {

        final Task2<N> task = new Task2<>();
        this.addCallback(new ThenComposeCallback(this, target, function, task));
        return task;
    }

    @Override
    public T get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {

        // 如果已经结束则立即返回结果
        if (this.isDone()) {
            if (this.isFaulted()) {
                throw new ExecutionException(this.getException());
            }
            return result;
        }

        synchronized (lock) {

            // 抛出意外错误
            if (this.isFaulted()) {
                throw new ExecutionException(this.getException());
            }

            // 再次检查并进行同步等待
            if (!this.isDone()) {
                // A duration under one millisecond becomes 0, which Object.wait would take as no
                // limit, so it does not wait at all.
                long millis = unit.toMillis(timeout);
                if (millis > 0) {
                    lock.wait(millis);
                }
            } else {
                return result;
            }
        }

        // No notify arrived within the wait, so the task is still open.
        if (!this.isDone()) {
            throw new TimeoutException("Wait timeout");
        }

        if (this.isFaulted()) {
            throw new ExecutionException(this.getException());
        }

        return result;
    }

    public boolean setResult(T result) {

        if (isDone()) {
            return false;
        }

        cancelTimeout();

        List<TaskCallback<T>> successes;
        List<TaskCallback<T>> completes;

        synchronized (lock) {

            if (isDone()) {
                return false;
            }

            this.result = result;
            done = true;
            successes = new ArrayList<>(successListeners);
            completes = new ArrayList<>(completeListeners);

            // 通知该锁上等待的所有线程
            lock.notifyAll();
        }

        // Clearing the lists lets the callbacks be collected; later registrations never reach them
        // because isDone is already true.
        clearListeners();

        this.notifyListeners(successes);
        this.notifyListeners(completes);
        return true;
    }

    public boolean setError(Exception exception) {

        // A null exception is refused because isFaulted tests for null and would report
        // success.
        if (isDone() || exception == null) {
            return false;
        }

        cancelTimeout();

        List<TaskCallback<T>> failures;
        List<TaskCallback<T>> completes;

        synchronized (lock) {

            if (isDone()) {
                return false;
            }

            this.exception = exception;
            done = true;

            failures = new ArrayList<>(failureListeners);
            completes = new ArrayList<>(completeListeners);

            // 通知该锁上等待的所有线程
            lock.notifyAll();
        }

        clearListeners();

        this.notifyListeners(failures);
        this.notifyListeners(completes);
        return true;
    }

    /**
     * When this task completes, target gets the value of function applied to the result, or this
     * task's error or cancel.
     */
    public <O> void bindTo(Task2<O> target, @NonNull TaskFunction<O,T> function) {
        this.addCallback(new ThenApplyCallback(this, target, function));
    }

    //------------------------------------------------------------------------------

    private void notifyListeners(List<TaskCallback<T>> listeners) {

        // Posts even for an empty list; the callbacks then run on the main thread in list order.
        TaskExecutor.getInstance().postToMain(new NotifyCallbacksRunnable(this, listeners));
    }
}
