package com.welnozo.openim.android.foundation.task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Makes pools that start a new thread for each task until the maximum is reached while no thread
 * is idle, and only then queue tasks. A plain ThreadPoolExecutor with an unbounded queue never
 * grows past its core size.
 */
public final class ExecutorFactory {

    private ExecutorFactory() {
    }

    public static ThreadPoolExecutor create(
            int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit) {
        GrowingQueue queue = new GrowingQueue();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
                keepAliveTime, unit, queue, new QueueWhenFull());
        queue.pool = pool;
        return pool;
    }

    private static class GrowingQueue extends LinkedBlockingQueue<Runnable> {

        ThreadPoolExecutor pool;

        /**
         * Refusing the offer makes the pool start another thread; it is accepted when a thread
         * is idle or the pool is at its maximum.
         */
        @Override
        public boolean offer(Runnable task) {
            if (pool.getActiveCount() < pool.getPoolSize()
                    || pool.getPoolSize() >= pool.getMaximumPoolSize()) {
                return super.offer(task);
            }
            return false;
        }

        boolean enqueue(Runnable task) {
            return super.offer(task);
        }
    }

    /**
     * The pool could not start a thread because another one was started in between: queue the
     * task instead of dropping it.
     */
    private static class QueueWhenFull implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable task, ThreadPoolExecutor pool) {
            if (pool.isShutdown() || !((GrowingQueue) pool.getQueue()).enqueue(task)) {
                throw new RejectedExecutionException("Pool is shut down");
            }
        }
    }
}
