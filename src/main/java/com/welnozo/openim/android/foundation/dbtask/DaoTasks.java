/*
 * Offers the same per-Dao-class queued execution through a builder bound to one Dao class, using
 * its own maps of Dao instances and queues. builder stores the class, and the builder's runAsync
 * and runSync fill the task's Dao and parameter and then queue it. Async tasks deliver their
 * result to onResult through TaskExecutor after perform. Sync tasks publish a TaskResult and wake
 * the thread waiting in runSync. A Dao whose database changed is rebuilt for new tasks, and a task
 * that finds its Dao changed runs onDbChanged and reports an error.
 */
package com.welnozo.openim.android.foundation.dbtask;

import com.welnozo.openim.android.foundation.dao.Dao;
import com.welnozo.openim.android.foundation.task.QueueTask;
import com.welnozo.openim.android.foundation.task.TaskExecutor;
import com.welnozo.openim.android.foundation.task.TaskQueue;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Dao任务调用
 */
public class DaoTasks {

    /**
     * One Dao per class name, shared by every builder. It is replaced when missing or when
     * isDbChanged reports true.
     */
    private static ConcurrentHashMap<String, Dao> instances = new ConcurrentHashMap<String, Dao>(10);

    /**
     * One task queue per class name, created lazily, so tasks for the same Dao run on the same
     * queue.
     */
    private static ConcurrentHashMap<String, TaskQueue> queues = new ConcurrentHashMap<String, TaskQueue>(10);


    /**
     * DaoTask的创建器
     *
     * @param daoClass Dao 类型
     * @param <DAO>    Dao 类型
     */
    public static <DAO extends Dao> DaoTaskBuilder<DAO> builder(Class<DAO> daoClass) {
        DaoTaskBuilder<DAO> builder = new DaoTaskBuilder<>();
        // The builder holds nothing but the class, so one builder can queue many tasks.
        builder.daoClass = daoClass;
        return builder;
    }


    public static class DaoTaskBuilder<DAO extends Dao> {

        private Class<DAO> daoClass;


        /**
         * 每个Dao类型使用各自的任务队列
         *
         * @param daoClass Dao类型
         * @return 队列
         */
        private static synchronized TaskQueue queueFor(Class<? extends Dao> daoClass) {
            // Synchronized on the builder class so concurrent first calls register a single pool
            // per Dao class.
            TaskQueue queue = queues.get(daoClass.getName());
            if (null == queue) {
                queue = TaskQueue.createPool();
                queues.put(daoClass.getName(), queue);
            }
            return queue;
        }


        /**
         * 异步执行数据库任务
         *
         * @param param    参数
         * @param task     任务执行方法
         * @param <Param>  任务参数
         * @param <Result> 任务执行返回值
         */
        public <Param, Result> void runAsync(Param param, AsyncDaoTask<DAO, Param, Result> task) {
            // Both fields are filled before submit, since a queue thread may run perform
            // immediately.
            task.dao = daoInstance(daoClass);
            task.param = param;
            queueFor(daoClass).submit(task);
        }

        /**
         * 同步执行数据库任务，当前线程等待任务执行完毕后返回结果
         *
         * @param param    参数
         * @param task     任务执行方法
         * @param <Param>  任务参数
         * @param <Result> 任务执行返回值
         */
        public <Param, Result> TaskResult<Result> runSync(Param param, SyncDaoTask<DAO, Param, Result> task) {
            task.param = param;
            task.dao = daoInstance(daoClass);
            queueFor(daoClass).submit(task);
            // Waiting on the task's own monitor pairs with perform's notifyAll. A task that
            // already finished leaves done true, and the loop is skipped.
            synchronized (task) {
                boolean interrupted = false;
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
            // Safe to read here because done became true only after outcome was assigned.
            return task.outcome;
        }

        /**
         * 获取Dao实例，不存在或数据库已改变时通过反射重新创建
         *
         * @param daoClass dao类型
         * @return Dao实例
         */
        private static <T extends Dao> T daoInstance(Class<? extends Dao> daoClass) {
            Dao dao = instances.get(daoClass.getName());
            // Example: a first call finds no entry, builds the Dao through its no-argument
            // constructor, even a private one, stores it and calls onCreate. Later calls reuse it
            // until its database changes.
            boolean create = dao == null || dao.isDbChanged();
            if (create) {
                try {
                    Constructor<? extends Dao> constructor = daoClass.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    // On any reflection failure, the exception is printed and the previous value
                    // is returned: null if none was cached, otherwise the changed instance.
                    dao = constructor.newInstance();
                    instances.put(daoClass.getName(), dao);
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
            return (T) dao;
        }
    }


    /**
     * Dao 执行回调
     */
    public interface DaoCallback<DAO extends Dao, Param, Result> {

        /**
         * 在任务队列的线程中对Dao数据进行操作.<p>
         * 在此方法中抛出的异常会被捕获，作为执行结果的异常.<p>
         *
         * @param param 执行参数
         * @param dao   Dao
         * @return 数据结果
         */
        Result execute(Param param, DAO dao);

        /**
         * Dao的数据库对象已被改变时代替 {@link #execute(Object, Dao)} 调用，
         * 此时执行结果中带有数据库已改变的异常
         *
         * @param param 执行参数
         * @param dao   Dao
         * @return 若被改变的数据结果
         */
        Result onDbChanged(Param param, DAO dao);

        /**
         * 接收执行结果.<p>
         *
         * @param param  参数
         * @param result 执行结果
         * @param ex     数据库执行中抛出的异常
         */
        void onResult(Param param, Result result, Throwable ex);
    }


    /**
     * 异步数据库执行任务，<p>
     * 在 {@link TaskQueue} 的线程内执行 {@link #execute(Object, Dao)}，<p>
     * 执行完毕后通过 {@link TaskExecutor} 回调 {@link #onResult(Object, Object, Throwable)}
     */
    public static abstract class AsyncDaoTask<DAO extends Dao, Param, Result> extends QueueTask
            implements DaoCallback<DAO, Param, Result>, Runnable {
        private DAO dao;
        private Param param;
        private Result result;
        private Throwable error;

        @Override
        public boolean perform() {
            try {
                // An exception from beginTask, execute or onDbChanged lands in error. endTask and
                // the post to TaskExecutor happen in every case.
                dao.beginTask();
                if (dao.isDbChanged()) {
                    // When the database changed, onResult receives onDbChanged's value and a
                    // non-null error together.
                    result = onDbChanged(param, dao);
                    error = new Throwable("DaoTask Error, DB is Changed!! ");
                } else {
                    result = execute(param, dao);
                }
            } catch (Exception ex) {
                error = ex;
            }
            dao.endTask();
            finish();
            // onResult runs later through TaskExecutor, after perform has returned.
            TaskExecutor.getInstance().postToMain(this);
            return false;
        }

        @Override
        public void run() {
            // Invoked by TaskExecutor after perform has posted this task, handing over the fields
            // that perform filled.
            onResult(param, result, error);
        }

        @Override
        public Result onDbChanged(Param param, DAO dao) {
            return null;
        }
    }


    /**
     * 同步数据库执行任务
     * <p>
     * 调用线程等待任务在 {@link TaskQueue} 的线程中执行完毕后，取得执行结果.
     * <p>
     * 与 {@link AsyncDaoTask} 的区别在于不会调用 onResult 方法
     */
    public static abstract class SyncDaoTask<DAO extends Dao, Param, Result> extends QueueTask
            implements DaoCallback<DAO, Param, Result> {
        private DAO dao;
        private Param param;
        private TaskResult<Result> outcome;
        private boolean done = false;

        /**
         * The result holds execute's value, or onDbChanged's value plus an error, or just the
         * caught Exception.
         */
        private TaskResult<Result> run() {
            TaskResult<Result> o = new TaskResult<>();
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
            // endTask follows run directly, because run catches every Exception.
            dao.beginTask();
            outcome = run();
            dao.endTask();
            // done must be true before notifyAll, or a woken runSync would find it false and wait
            // again. finish then ends the task, which is why perform returns false.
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
    }


    /**
     * 同步数据库执行结果
     */
    public static class TaskResult<Result> {
        /**
         * value and error may both be set, as when the database changed. After a caught Exception
         * only error is set.
         */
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
