package com.welnozo.openim.android.foundation.task;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tagged tasks with at most maxRunning active at once, in submission order. A task can run on
 * the main thread (direct mode), on the queue's own pool, or on an injected TaskExecutor. submit
 * puts a task into the waiting deque. runNext moves one waiting task into the running map and
 * dispatches it, and it is called again after each submit, each wrapper run and each finish. A
 * task stays counted as running until perform returns true or finish(tag) is called.
 */
public class TaskQueue {

    public static TaskQueue withExecutor(TaskExecutor executor) {
        return new TaskQueue(executor);
    }

    public static TaskQueue createPool() {
        return new TaskQueue(false);
    }

    public static TaskQueue createDirect() {
        return new TaskQueue(true);
    }

    //------------------------------------------------------------------------------

    public interface Listener {
        void onTaskStarted(TaskQueue queue, QueueTask task);
        void onTaskFinished(TaskQueue queue, QueueTask task);
    }

    /**
     * Runs the task on the dispatch thread and reports start and finish to the listener.
     */
    private class TaskWrapper implements Runnable {

        private QueueTask task;

        private TaskWrapper(QueueTask task) {
            this.task = task;
        }

        @Override
        public void run() {

            if (listener != null) {
                listener.onTaskStarted(TaskQueue.this, task);
            }

            // A false return means the task finishes later, so its tag stays in running and keeps
            // a slot until finish(tag) removes it.
            if (task.perform()) {

                synchronized (TaskQueue.this) {
                    running.remove(task.tag);
                }

                if (listener != null) {
                    listener.onTaskFinished(TaskQueue.this, task);
                }
            }

            // Runs even when the task is still running, so an idle slot is filled straight away.
            runNext();
        }
    }

    private Listener listener;

    private final boolean direct;

    private TaskExecutor executor;
    private ThreadPoolExecutor pool;
    private int poolSize = 2;
    private int maxRunning = 3;

    /**
     * waiting keeps the order of submission, and waitingByTag finds the same wrappers by tag so
     * they can be replaced or cancelled.
     */
    private ArrayDeque<TaskWrapper> waiting = new ArrayDeque<>(100);
    private HashMap<String, TaskWrapper> waitingByTag = new HashMap<>(50);
    private HashMap<String, TaskWrapper> running = new HashMap<>();

    protected TaskQueue(TaskExecutor executor) {
        direct = false;
        this.executor = executor;
    }

    protected TaskQueue(boolean direct) {
        this.direct = direct;

        if (!this.direct) {
            pool = ExecutorFactory.create(
                    1, poolSize, 5000L, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Starts at most one task per call, and the state changes are made under the lock so two
     * callers never take the same wrapper. For example, with maxRunning 3 and three tasks running,
     * it returns until a finish frees a slot.
     */
    private void runNext() {

        TaskWrapper wrapper;

        synchronized (this) {

            if (waiting.size() == 0 || running.size() >= maxRunning) {
                return;
            }

            wrapper = waiting.pollFirst();
            waitingByTag.remove(wrapper.task.tag);
            running.put(wrapper.task.tag, wrapper);
        }

        // Direct mode is checked first. createDirect leaves both pool and executor null, and
        // withExecutor leaves pool null.
        if (isDirect()) {

            TaskExecutor.getInstance().postToMain(wrapper);

        } else if (pool != null) {

            pool.execute(wrapper);

        } else if (executor != null) {

            executor.executeOnPool(wrapper);
        }
    }

    public List<QueueTask> getWaitingTasks() {
        List<QueueTask> temp = new ArrayList<>();
        synchronized (this) {
            if (waiting == null || waiting.size() <= 0) {
                return temp;
            }
            for (TaskWrapper taskWrapper : waiting) {
                if (taskWrapper.task == null) {
                    continue;
                }
                temp.add(taskWrapper.task);
            }

            return temp;
        }
    }

    public int getRunningCount() {
        return running.size();
    }

    public int getMaxRunning() {
        return maxRunning;
    }

    public int getPoolSize() {
        return pool == null ? 0 : poolSize;
    }

    public final boolean isDirect() {
        return direct;
    }

    public void setMaxRunning(int maxRunning) {
        // A value below 1 becomes 0, and with 0 runNext starts nothing.
        this.maxRunning = maxRunning < 1 ? 0 : maxRunning;
    }

    /**
     * Only the queue's own pool is resized; an injected executor is left as is.
     */
    public void setPoolSize(int poolSize) {

        this.poolSize = poolSize < 1 ? 0 : poolSize;

        if (pool != null) {
            pool.setMaximumPoolSize(this.poolSize);
        }
    }

    public void cancelWaiting(@NonNull QueueTask task) {
        if (TextUtils.isEmpty(task.tag)) {
            return;
        }

        cancelWaiting(task.tag);
    }

    public void finish(@NonNull QueueTask task) {
        if (TextUtils.isEmpty(task.tag)) {
            return;
        }

        finish(task.tag);
    }

    /**
     * Submits a task. A task without a tag gets a random one.
     *
     * @return false if a task with the same tag is already running.
     */
    public boolean submit(@NonNull QueueTask task) {

        synchronized (this) {

            String tag = task.getTag();
            if (TextUtils.isEmpty(tag)) {
                tag = UUID.randomUUID().toString();
            }

            task.tag = tag;

            // A task whose tag is already running is rejected and not queued.
            if (running.containsKey(tag)) {
                return false;
            }

            task.queue = new WeakReference<>(this);

            // A waiting task with the same tag is replaced in place and keeps its position in the
            // deque.
            TaskWrapper wrapper = waitingByTag.get(tag);
            if (wrapper != null) {
                wrapper.task = task;
            } else {
                wrapper = new TaskWrapper(task);
                waitingByTag.put(tag, wrapper);
                waiting.addLast(wrapper);
            }
        }

        runNext();
        return true;
    }

    public void cancelWaiting(@NonNull String tag) {

        synchronized (this) {
            TaskWrapper wrapper = waitingByTag.remove(tag);
            if (wrapper != null) {
                waiting.remove(wrapper);
            }
        }
    }

    public void clearWaiting() {

        synchronized (this) {
            waiting.clear();
            waitingByTag.clear();
        }
    }

    /**
     * An unknown tag fires no listener but still calls runNext.
     */
    public void finish(@NonNull String tag) {

        TaskWrapper wrapper;

        synchronized (this) {
            wrapper = running.get(tag);
            running.remove(tag);
        }

        if (listener != null && wrapper != null) {
            listener.onTaskFinished(this, wrapper.task);
        }

        runNext();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
