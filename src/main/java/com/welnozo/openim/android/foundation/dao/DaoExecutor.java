/*
 * Runs Dao operations on a task queue kept per Dao class, using one reflectively created Dao
 * instance per class that is rebuilt when its database has changed. runAsync hands a task to the
 * queue, and its result is later posted through TaskExecutor to onResult. runSync blocks the
 * calling thread on the task's monitor until perform publishes an Outcome. Both variants run
 * execute, or onDbChanged when the Dao reports a changed database, between beginTask and endTask.
 */
package com.welnozo.openim.android.foundation.dao;

import android.support.annotation.NonNull;

import com.welnozo.openim.android.foundation.task.QueueTask;
import com.welnozo.openim.android.foundation.task.TaskExecutor;
import com.welnozo.openim.android.foundation.task.TaskQueue;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理Dao对象的获取及 SyncDaoTask、AsyncDaoTask 的同步、异步调用
 */
public class DaoExecutor {

    /**
     * Dao instances keyed by class name. An entry is replaced whenever daoInstance finds it
     * missing or its database changed.
     */
    private static ConcurrentHashMap<String, Dao> daos = new ConcurrentHashMap<String, Dao>(10);

    /**
     * Queues keyed by class name, so all tasks for one Dao class share a queue and tasks for
     * different classes do not.
     */
    private static ConcurrentHashMap<String, TaskQueue> queues = new ConcurrentHashMap<String, TaskQueue>(10);

    /**
     * 每个Dao类型使用各自的任务队列
     */
    private static synchronized TaskQueue queueFor(Class<? extends Dao> daoClass) {
        // The method is synchronized so two first callers for the same class cannot each create
        // and register a separate pool.
        TaskQueue queue = queues.get(daoClass.getName());
        if (null == queue) {
            queue = TaskQueue.createPool();
            queues.put(daoClass.getName(), queue);
        }
        return queue;
    }

    /**
     * 异步执行Dao方法
     *
     * @param daoClass Dao的类的类型
     * @param param    任务参数
     * @param task     任务执行方法
     * @param <DAO>    Dao类型
     * @param <Param>  任务参数
     * @param <Result> 任务执行返回值
     */
    public static <DAO extends Dao, Param, Result> void runAsync(@NonNull Class<DAO> daoClass,
                                                                 Param param, @NonNull AsyncDaoTask<DAO, Param, Result> task) {
        // dao and param are assigned before submit, because perform may start on a queue thread as
        // soon as the task is queued.
        task.dao = daoInstance(daoClass);
        task.param = param;
        queueFor(daoClass).submit(task);
    }

    /**
     * 同步执行Dao方法，当前线程等待任务执行完毕后返回结果
     *
     * @param daoClass Dao的类的类型
     * @param param    任务参数
     * @param task     任务执行方法
     * @param <DAO>    Dao类型
     * @param <Param>  任务参数
     * @param <Result> 任务执行返回值
     */
    public static <DAO extends Dao, Param, Result> SyncDaoTask.Outcome<Result> runSync(@NonNull Class<DAO> daoClass,
                                                                                       Param param, @NonNull SyncDaoTask<DAO, Param, Result> task) {
        task.param = param;
        task.dao = daoInstance(daoClass);
        queueFor(daoClass).submit(task);
        // done is read under the task's monitor and set before perform's notifyAll. A task already
        // finished at this point returns without waiting.
        synchronized (task) {
            boolean interrupted = false;
            // The loop re-checks done after every wakeup, including spurious ones, so only
            // perform's completion ends the wait.
            while (!task.done) {
                try {
                    task.wait();
                } catch (InterruptedException e) {
                    // An interrupt does not end the wait, so the outcome is always the task's own.
                    e.printStackTrace();
                    interrupted = true;
                }
            }
            // The thread keeps its interrupt.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
        // Read after done was observed under the task's monitor, so outcome is the value perform
        // stored.
        return task.outcome;
    }


    private static <T extends Dao> T daoInstance(Class<? extends Dao> daoClass) {
        Dao dao = daos.get(daoClass.getName());
        // Example: if the cached Dao reports isDbChanged, a fresh instance is built, stored in
        // place of the old one, and only then gets onCreate.
        boolean create = dao == null || dao.isDbChanged();
        if (create) {
            try {
                Constructor<? extends Dao> constructor = daoClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                // When reflection fails, the exception is printed and dao keeps its earlier value.
                // That is null when nothing was cached, or the instance whose database changed.
                dao = constructor.newInstance();
                daos.put(daoClass.getName(), dao);
                dao.onCreate();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // An unchecked cast: the caller's type parameter is trusted to match daoClass.
        return (T) dao;
    }

    public interface DaoCallback<DAO extends Dao, Param, Result> {
        /**
         * 在任务队列的线程中执行Dao操作
         */
        Result execute(Param param, DAO dao);

        /**
         * Dao的数据库已改变时代替execute调用
         */
        Result onDbChanged(Param param, DAO dao);

        /**
         * 异步任务执行完毕后通过TaskExecutor回调执行结果
         */
        void onResult(Param param, Result result, Throwable ex);
    }

    public static abstract class SyncDaoTask<DAO extends Dao, Param, Result> extends QueueTask
            implements DaoCallback<DAO, Param, Result> {
        private DAO dao;
        private Param param;
        private Outcome<Result> outcome;
        private boolean done = false;

        /**
         * When the database changed, the outcome carries both onDbChanged's value and an error. An
         * Exception from execute leaves value null and becomes the error.
         */
        private Outcome<Result> run() {
            Outcome<Result> o = new Outcome<>();
            try {
                if (dao.isDbChanged()) {
                    o.value = onDbChanged(param, dao);
                    o.error = new Throwable("DaoTask Error, DB is Changed!! ");
                } else {
                    o.value = execute(param, dao);
                }
            } catch (Exception e) {
                o.error = e;
            }
            return o;
        }

        @Override
        public boolean perform() {
            // beginTask and endTask bracket the work. run catches every Exception, so endTask
            // still runs after a failing execute.
            dao.beginTask();
            outcome = run();
            dao.endTask();
            // done is set before notifyAll so a waiter woken, or arriving later, sees it true. The
            // task then ends itself through finish and returns false.
            done = true;
            synchronized (this) {
                notifyAll();
            }
            finish();
            return false;
        }

        @Override
        public final void onResult(Param param, Result result, Throwable throwable) {
        }

        @Override
        public Result onDbChanged(Param param, DAO dao) {
            return null;
        }

        /**
         * Both fields can be set at once, as when the database has changed.
         */
        public static class Outcome<Result> {
            private Result value;
            private Throwable error;

            public Throwable getError() {
                return error;
            }

            public Result getValue() {
                return value;
            }
        }
    }

    public static abstract class AsyncDaoTask<DAO extends Dao, Param, Result> extends QueueTask
            implements DaoCallback<DAO, Param, Result>, Runnable {
        private DAO dao;
        private Param param;
        private Result result;
        private Throwable error;

        @Override
        public boolean perform() {
            try {
                // beginTask sits inside the try, so an exception it throws is recorded as the
                // error, and endTask below still runs.
                dao.beginTask();
                if (dao.isDbChanged()) {
                    result = onDbChanged(param, dao);
                    error = new Throwable("DaoTask Error, DB is Changed!! ");
                } else
                    result = execute(param, dao);
            } catch (Exception ex) {
                error = ex;
            }
            dao.endTask();
            finish();
            // onResult is posted to TaskExecutor, not called inside perform on the queue thread.
            TaskExecutor.getInstance().postToMain(this);
            return false;
        }

        @Override
        public void run() {
            // Called by TaskExecutor with the result and error that perform left in the fields.
            onResult(param, result, error);
        }

        @Override
        public Result onDbChanged(Param param, DAO dao) {
            return null;
        }
    }
}
