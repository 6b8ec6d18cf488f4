package com.welnozo.openim.android.foundation.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide holder of a thread pool and a Handler on the main looper. Task2 posts its callbacks
 * and timeouts through it, BackgroundTask runs on the pool and then posts itself to the main
 * thread, and TaskQueue may hand its tasks to it.
 */
public class TaskExecutor {

    private static volatile TaskExecutor instance;

    /**
     * 获取默认任务线程池的实例，当前使用3-10的自适应线程池。
     *
     * @return 默认任务池对象。
     */
    public static TaskExecutor getInstance() {
        // Double-checked locking on the volatile field creates exactly one instance on first use.
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    protected ThreadPoolExecutor pool;

    protected TaskExecutor() {
        // The default is 3 core threads, 10 maximum threads and a 5 second keep-alive.
        this(3, 10, 5000);
    }

    /**
     * @param corePoolSize    核心线程数量。
     * @param maximumPoolSize 最大线程数量。
     * @param keepAliveTime   存活时间，单位毫秒，最小为100。
     */
    public TaskExecutor(int corePoolSize, int maximumPoolSize, int keepAliveTime) {

        // For example, 50 becomes 100 ms.
        if (keepAliveTime < 100) {
            keepAliveTime = 100;
        }

        pool = ExecutorFactory.create(
                corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.MILLISECONDS);
    }

    public int getCorePoolSize() {
        return pool.getCorePoolSize();
    }

    public void setCorePoolSize(int corePoolSize) {
        pool.setCorePoolSize(corePoolSize);
    }

    public int getMaximumPoolSize() {
        return pool.getMaximumPoolSize();
    }

    public void setMaximumPoolSize(int maximumPoolSize) {
        pool.setMaximumPoolSize(maximumPoolSize);
    }

    public long getKeepAliveTime() {
        return pool.getKeepAliveTime(TimeUnit.MILLISECONDS);
    }

    protected ThreadPoolExecutor getPool() {
        return pool;
    }

    public void setKeepAliveTime(long keepAliveTime) {
        pool.setKeepAliveTime(keepAliveTime, TimeUnit.MILLISECONDS);
    }

    public synchronized void executeOnPool(Runnable task) {
        pool.execute(task);
    }

    public synchronized void postToMain(Runnable task) {
        mainHandler.post(task);
    }

    public synchronized void postToMainDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public synchronized void removeFromMain(Runnable task) {
        mainHandler.removeCallbacks(task);
    }

    /**
     * A BackgroundTask may already have left the pool and posted itself to the main Handler, so
     * that pending post is removed too.
     */
    public synchronized void remove(Runnable task) {
        pool.remove(task);
        if (task instanceof BackgroundTask) {
            removeFromMain(task);
        }
    }

    public void awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        pool.awaitTermination(timeout, unit);
    }

    /**
     * The parameter is set before submission so that doInBackground sees it when run starts on a
     * pool thread.
     */
    public synchronized <Param, Result> void execute(Param param, BackgroundTask<Param, Result> task) {
        task.param = param;
        pool.execute(task);
    }
}
