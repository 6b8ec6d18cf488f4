/*
 * Keeps values in memory behind soft references and loads misses asynchronously through tasks that
 * subclasses supply, all run on one task queue. Writes and removals update memory at once and
 * queue a persistence task when the subclass provides one. load tries memory and readValue first,
 * then a local query task, then a network task. It registers the caller's callback under the key
 * so that one result reaches every caller waiting on that key. Queued load tasks reach the cache
 * only through a weak reference, so a collected cache makes pending loads end without notifying
 * anyone.
 */
package com.welnozo.openim.android.foundation.cache;

import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.welnozo.openim.android.foundation.net.MSHttpRequest;
import com.welnozo.openim.android.foundation.task.QueueTask;
import com.welnozo.openim.android.foundation.task.TaskExecutor;
import com.welnozo.openim.android.foundation.task.TaskQueue;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public abstract class SoftCache<K, V> extends Cache<K, V> {
    /**
     * Soft references let the garbage collector reclaim values under memory pressure. A cleared
     * reference is treated by get exactly like a missing key.
     */
    protected ConcurrentHashMap<K, SoftReference<V>> softValues = new ConcurrentHashMap<K, SoftReference<V>>(100);
    /**
     * Callbacks waiting for a key, guarded by synchronizing on this map. addCallback appends to
     * the list and notifyCallbacks takes the whole list away.
     */
    protected final HashMap<K, ArrayList<Callbacks.Callback<V>>> pendingCallbacks = new HashMap<K, ArrayList<Callbacks.Callback<V>>>(100);
    protected TaskQueue taskQueue = TaskQueue.withExecutor(TaskExecutor.getInstance());

    /**
     * 本地或网络查询结束后，将结果分发给该key上等待的所有Callback
     */
    final void notifyCallbacks(K k, V v) {
        if (k == null) return;
        ArrayList<Callbacks.Callback<V>> callbacks;
        synchronized (this.pendingCallbacks) {
            // Removing the list under the lock makes delivery one-shot: a second notify for the
            // same key finds nothing. The copy lets callbacks run outside the lock, on whichever
            // queue thread finished the load.
            ArrayList<Callbacks.Callback<V>> list = this.pendingCallbacks.remove(k);
            if (list == null || list.size() == 0) return;
            callbacks = new ArrayList<Callbacks.Callback<V>>(list);
        }
        for (Callbacks.Callback<V> cb : callbacks) cb.onLoaded(v);
    }

    @Override
    protected void putValue(K k, V v) {
        // Memory is updated synchronously before the write is queued, so a get right after put
        // sees the value even if the background write has not run. A null PutTask means the value
        // lives in memory only.
        this.softValues.put(k, new SoftReference<V>(v));
        PutTask<K, V> put = createPutTask();
        if (put != null) {
            put.key = k;
            put.value = v;
            this.taskQueue.submit(put);
        }
    }

    @Override
    protected void removeValue(K k) {
        this.softValues.remove(k);
        DeleteTask delete = createDeleteTask();
        if (delete != null) {
            delete.key = k;
            this.taskQueue.submit(delete);
        }
    }

    @Override
    public void clear() {
        this.softValues.clear();
        DeleteTask delete = createDeleteTask();
        if (delete != null) {
            // Unlike removeValue, the queued delete carries a null key here.
            delete.key = null;
            this.taskQueue.submit(delete);
        }
    }

    @Override
    public void remove(K k) {
        removeValue(k);
    }

    @Nullable
    @Override
    public V get(K k, V def) {
        if (k == null) return def;
        // Even a present entry can yield null once its referent is collected, which falls through
        // to readValue below.
        SoftReference<V> soft = this.softValues.containsKey(k) ? this.softValues.get(k) : null;
        V v = soft != null ? soft.get() : null;
        if (v != null) {
            return v;
        }
        v = this.readValue(k);
        if (v != null) {
            // A value found by readValue is stored again with put so the next get is served from
            // memory.
            this.put(k, v);
        }
        return v != null ? v : def;
    }

    private void addCallback(K k, Callbacks.Callback<V> callback) {
        if (callback == null || k == null) return;
        synchronized (this.pendingCallbacks) {
            ArrayList<Callbacks.Callback<V>> list = this.pendingCallbacks.get(k);
            if (list == null) {
                list = new ArrayList<>();
                this.pendingCallbacks.put(k, list);
            }
            list.add(callback);
        }
    }

    @Override
    public void load(K k, Callbacks.Callback<V> callback) {
        // Example: with a memory miss, a null createQueryTask and a non-null createNetworkTask,
        // the callback is registered under k and only the network task is submitted. A hit is
        // delivered through the queue, never synchronously on the caller's thread.
        V v = this.get(k, null);
        if (v != null && callback != null) {
            this.taskQueue.submit(new DeliverValueTask(this, callback, v));
            return;
        }
        QueryTask<K, V> query = createQueryTask();
        if (query != null) {
            query.key = k;
            query.cacheRef = new WeakReference<SoftCache<K, V>>(this);
            // The callback is registered before the task is submitted so notifyCallbacks cannot
            // run first and miss it. Concurrent loads of one key each add a callback and each
            // submit a task. The first notify serves them all.
            this.addCallback(k, callback);
            this.taskQueue.submit(query);
            return;
        }
        NetworkLoadTask<K, V> fetch = createNetworkTask();
        if (fetch != null) {
            fetch.key = k;
            fetch.cacheRef = new WeakReference<>(this);
            this.addCallback(k, callback);
            this.taskQueue.submit(fetch);
            return;
        }
        // Reached only when the subclass supplies neither a query nor a network task.
        this.taskQueue.submit(new DeliverNullTask(this, callback));
    }

    protected abstract QueryTask<K, V> createQueryTask();

    protected abstract NetworkLoadTask<K, V> createNetworkTask();

    protected abstract PutTask<K, V> createPutTask();

    protected abstract DeleteTask createDeleteTask();

    protected static abstract class QueryTask<K, V> extends QueueTask {
        private K key;
        private WeakReference<SoftCache<K, V>> cacheRef;

        @Override
        public String getTag() {
            return "DQ_" + this.key.toString();
        }

        @Override
        public boolean perform() {
            // Returning true ends this task as soon as perform returns, unlike the network task,
            // which stays open while its request runs.
            SoftCache<K, V> cache = this.cacheRef.get();
            if (cache == null) return true;
            V v = this.readLocal(this.key);
            // On a local miss the network task takes over the same key and weak cache reference,
            // and the callbacks stay pending until it notifies. Without a network task, the
            // callbacks receive the null local result.
            if (v == null) {
                NetworkLoadTask<K, V> fetch = cache.createNetworkTask();
                if (fetch != null) {
                    fetch.key = this.key;
                    fetch.cacheRef = this.cacheRef;
                    cache.taskQueue.submit(fetch);
                    return true;
                }
            }
            cache.notifyCallbacks(this.key, v);
            return true;
        }

        protected abstract V readLocal(K k);
    }

    protected static abstract class NetworkLoadTask<K, V> extends QueueTask {
        K key;
        WeakReference<SoftCache<K, V>> cacheRef;

        @Override
        public boolean perform() {
            MSHttpRequest request = this.fetchRemote(this.key);
            // When no request can be built, the waiting callbacks receive null at once and the
            // task ends.
            if (request == null) {
                SoftCache<K, V> cache = this.cacheRef.get();
                if (cache != null) {
                    cache.notifyCallbacks(this.key, null);
                }
                return true;
            }
            // 任务在请求结束后由 LoadCallback 结束
            request.setListener(new LoadCallback(this));
            request.start();
            return false;
        }

        @Override
        public String getTag() {
            return "NQ_" + this.key.toString();
        }

        @WorkerThread
        protected abstract MSHttpRequest fetchRemote(K k);

        @WorkerThread
        protected abstract V parseResponse(Object object);
    }

    protected static abstract class DeleteTask<K, V> extends QueueTask {
        private K key;

        @Override
        public String getTag() {
            // clear() deletes everything with a null key.
            return "DD_" + this.key;
        }

        @Override
        public boolean perform() {
            // The key was set by removeValue, or left null by clear, before submission.
            this.deleteValue(this.key);
            return true;
        }

        protected abstract void deleteValue(K k);
    }

    protected static abstract class PutTask<K, V> extends QueueTask {
        private K key;
        private V value;

        @Override
        public boolean perform() {
            // putValue fills key and value before submitting, so write sees the pair exactly as it
            // was put.
            this.write(this.key, this.value);
            return true;
        }

        @Override
        public String getTag() {
            return "DU_" + this.key.toString();
        }

        protected abstract void write(K k, V v);
    }
}
