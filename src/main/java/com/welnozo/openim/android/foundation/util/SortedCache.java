/*
 * Keeps items in an insertion-ordered map by key and publishes a sorted copy of them to a
 * listener. Every mutating method changes the map under its lock and then calls scheduleNotify,
 * which either sorts and notifies at once or hands a NotifyTask with a delay to the pool.
 * sortItems rebuilds items from the map, sorts it by compareTo and resets the throttle gate. items
 * is therefore a snapshot that can lag behind the map until the next sort, and size(), getItems()
 * and the index lookups all read that snapshot.
 */
package com.welnozo.openim.android.foundation.util;

import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.welnozo.openim.android.foundation.task.RateGate;
import com.welnozo.openim.android.foundation.task.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SortedCache<K, T extends Keyed<K>> {

    public interface Listener<T> {

        @WorkerThread
        void onItemsLoaded(List<T> items);
    }

    /**
     * Replaced as a whole by sortItems and never edited in place; readers see the last published
     * snapshot.
     */
    ArrayList<T>            items    = new ArrayList<>();
    private TaskExecutor    scheduler;
    /**
     * Its monitor is the lock for every method here.
     */
    private final LinkedHashMap<K, T>    map      = new LinkedHashMap<>(2000);
    private final RateGate throttler = new RateGate();
    /**
     * 1000 ms in both constructors; zero or negative means no delay.
     */
    private long            delayMillis;
    Listener                listener;

    public SortedCache() {
        delayMillis = 1000;
        scheduler = TaskExecutor.getInstance();
    }

    public SortedCache(TaskExecutor scheduler) {
        delayMillis = 1000;
        this.scheduler = scheduler;
    }

    public void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void scheduleNotify() {

        // Don't reload items if it is not allowed
        if (!throttler.tryAcquire()) {
            // The gate is reset by sortItems and by the empty case below, so a refused call
            // schedules nothing until one of those runs.
            return;
        }

        long quota = delayMillis;

        int currentSize = size();
        int mapSize = map.size();
        if (currentSize == 0 && mapSize == 0) {

            // Nothing to publish, release the throttle right away.
            throttler.reset();
            return;
        }

        if (currentSize == 0 || quota <= 0) {

            // The first batch is published without delay.
            quota = 0;
        }

        // Sort and notify directly when off the main thread and no delay is needed
        if (Looper.getMainLooper() == Looper.myLooper() || quota > 0) {
            // On the main thread the work always goes to the pool, even with a quota of 0: the
            // first put of 5 items into an empty cache from the main thread schedules a NotifyTask
            // with quota 0.
            scheduler.executeOnPool(new NotifyTask(this, quota));
        } else {
            // Runs on the caller's thread while that thread still holds the map lock, so the
            // listener is called inside that lock.
            sortItems();
            if (listener != null) {
                listener.onItemsLoaded(items);
            }
        }
    }

    /**
     * Only replaces an item whose key is already present; unknown keys are ignored and schedule
     * nothing.
     */
    public void update(T item) {
        synchronized (map) {
            K key = item.key();
            if (map.containsKey(key)) {
                map.put(key, item);
                scheduleNotify();
            }
        }
    }

    public void removeByKey(String key) {
        synchronized (map) {
            map.remove(key);
            scheduleNotify();
        }
    }

    @Nullable
    public T get(K key) {
        synchronized (map) {
            return map.get(key);
        }
    }

    public void remove(T item) {
        synchronized (map) {
            map.remove(item.key());
            scheduleNotify();
        }
    }

    public void replaceAll(List<T> items) {
        synchronized (map) {
            // The map is cleared first, so items missing from the new list are dropped; when two
            // items share a key, the later one wins.
            map.clear();
            for (int i = 0, is = items.size(); i < is; i++) {
                T item = items.get(i);
                map.put(item.key(), item);
            }
            scheduleNotify();
        }
    }

    public void put(T item) {
        synchronized (map) {
            map.put(item.key(), item);
            scheduleNotify();
        }
    }

    /**
     * Copies the map values and resets the gate under the lock, then sorts outside it and swaps
     * the new list in with one assignment.
     */
    final void sortItems() {
        ArrayList<T> newList;
        synchronized (map) {
            newList = new ArrayList<>(map.size());
            for (Map.Entry<K, T> entry : map.entrySet()) {
                newList.add(entry.getValue());
            }
            throttler.reset();
        }

        Collections.sort(newList);
        items = newList;
    }

    /**
     * Unlike replaceAll, existing entries are kept; an item whose key is already present
     * overwrites the old one.
     */
    public void addAll(List<T> items) {
        synchronized (map) {
            for (int i = 0, is = items.size(); i < is; i++) {
                T item = items.get(i);
                map.put(item.key(), item);
            }
            scheduleNotify();
        }
    }

    /**
     * Searches the sorted snapshot, so an item put since the last sort is not found.
     */
    public int indexOf(T item) {
        synchronized (map) {
            return binarySearchItem(item, items);
        }
    }

    public List<T> getItems() {
        return items;
    }

    public int indexOfKey(K key) {
        synchronized (map) {
            return binarySearchKey(key, items);
        }
    }

    public void clear() {
        synchronized (map) {
            map.clear();
            scheduleNotify();
        }
    }

    /**
     * Binary search over [lo, hi) of a list sorted by compareTo, returning -1 when the item's key
     * is not in the map or no element compares equal. With 4 elements the first probe is index 2;
     * if the item is greater, lo becomes 3 and the next probe is 3; if it is smaller there, lo
     * equals mid and the search stops with -1.
     */
    private int binarySearchItem(T item, List<T> list) {
        final int n = list.size();
        if (n == 0) {
            return -1;
        }

        if (map.get(item.key()) == null) {
            return -1;
        }

        int lo = 0, hi = n;
        while (true) {
            int mid = lo + (hi - lo) / 2;
            int cmp = item.compareTo(list.get(mid));
            if (cmp == 0) {
                return mid;
            }

            if (cmp < 0) {
                if (lo < mid) {
                    hi = mid;
                } else {
                    return -1;
                }
            } else {
                mid += 1;
                if (mid < hi) {
                    lo = mid;
                } else {
                    return -1;
                }
            }
        }
    }


    /**
     * The same search, using the item currently mapped to key as the probe, so a key missing from
     * the map returns -1 without searching.
     */
    private int binarySearchKey(K key, List<T> list) {
        final int n = list.size();
        if (n == 0) {
            return -1;
        }

        T c = map.get(key);
        if (c == null) {
            return -1;
        }

        int lo = 0, hi = n;
        while (true) {
            int mid = lo + (hi - lo) / 2;
            int cmp = c.compareTo(list.get(mid));
            if (cmp == 0) {
                return mid;
            }

            if (cmp < 0) {
                if (lo < mid) {
                    hi = mid;
                } else {
                    return -1;
                }
            } else {
                mid += 1;
                if (mid < hi) {
                    lo = mid;
                } else {
                    return -1;
                }
            }
        }
    }

    /**
     * Counts the snapshot, not the map, so it can differ from the number of entries until the next
     * sort.
     */
    public int size() {
        return items.size();
    }
}
