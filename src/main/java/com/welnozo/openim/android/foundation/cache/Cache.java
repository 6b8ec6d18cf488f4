package com.welnozo.openim.android.foundation.cache;

/**
 * A key-value cache: synchronous reads and writes, and loads that answer through a callback.
 */
public abstract class Cache<K, V> {

    public void put(K k, V v) {
        putValue(k, v);
    }

    protected abstract void putValue(K k, V v);

    protected abstract void removeValue(K k);

    /**
     * A synchronous read below the memory level; none by default.
     */
    protected V readValue(K k) {
        return null;
    }

    public abstract V get(K k, V def);

    public abstract void load(K k, Callbacks.Callback<V> callback);

    public abstract void remove(K k);

    public abstract void clear();
}
