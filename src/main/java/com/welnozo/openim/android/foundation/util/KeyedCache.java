/*
 * Holds items by key() in an insertion-ordered map, with every access guarded by locking the map.
 * Next to it is a sorted snapshot list, published through a volatile field. The write methods
 * change only the map. size, getSorted and indexOf work on the snapshot, which is rebuilt by
 * resort only when refresh finds gate.isDue() true. So writes reach the sorted view only after a
 * refresh that the gate lets through.
 */
package com.welnozo.openim.android.foundation.util;

import android.support.annotation.Nullable;

import com.welnozo.openim.android.foundation.task.RateGate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KeyedCache<K, T extends Keyed<K>> {

    private final RateGate gate;
    /**
     * The map's monitor is the lock for every read and write of the map.
     */
    private final LinkedHashMap<K, T> map;
    /**
     * Volatile so that the list resort assigns is seen by other threads without locking. A
     * published list is not changed here afterwards; it is replaced whole.
     */
    private volatile ArrayList<T> sorted;

    public KeyedCache() {
        sorted = new ArrayList<>();
        map = new LinkedHashMap<>(2000);
        gate = new RateGate();
    }

    /**
     * Copies the values and tells the gate while holding the map lock, but sorts outside it. The
     * ordering comes from T's compareTo. One rebuild runs at a time, and the finished list is
     * swapped in whole, so readers see either the old snapshot or the new one.
     */
    private synchronized void resort() {
        ArrayList all;
        synchronized (map) {
            all = new ArrayList(map.size());
            Iterator iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                all.add(entry.getValue());
            }
            gate.markDone();
        }
        // Collections.sort is stable, so items that compare equal keep the map's insertion order.
        Collections.sort(all);
        sorted = all;
    }

    @Nullable
    public T get(K key) {
        // Reads the map, not the snapshot, so a put shows up here at once, even before refresh.
        T t;
        synchronized (map) {
            t = map.get(key);
        }
        return t;
    }

    /**
     * Later items replace earlier ones with the same key. A key that was already present keeps its
     * place in the insertion order.
     */
    public void putAll(List<T> keyeds) {
        synchronized (map) {
            final int size = keyeds.size();
            for (int i = 0; i < size; i++) {
                T keyed = keyeds.get(i);
                map.put(keyed.key(), keyed);
            }
        }
    }

    public void put(T keyed) {
        synchronized (map) {
            map.put(keyed.key(), keyed);
        }
    }

    /**
     * This is the snapshot's size. It can differ from the map's size until the next refresh that
     * runs resort.
     */
    public int size() {
        return sorted.size();
    }

    public void remove(T keyed) {
        synchronized (map) {
            map.remove(keyed.key());
        }
    }

    public void refresh() {
        // Rebuild the sorted list only when the gate allows it.
        if (false == gate.isDue()) {
            return;
        }

        // When both are empty there is nothing to sort. The gate is still marked done, as resort
        // would do. If the map was emptied but the snapshot was not, resort runs and publishes an
        // empty list.
        final int size = size();
        final int mapSize = map.size();
        if ((size == 0) && (mapSize == 0)) {
            gate.markDone();
            return;
        }

        resort();
    }

    /**
     * Holds the map lock because binarySearch checks the map for the key. It compares the object
     * passed in, not the stored one. It returns -1 if the key is not in the map or the item is not
     * in the snapshot.
     */
    public int indexOf(T keyed) {
        synchronized (map) {
            return binarySearch(keyed, sorted);
        }
    }

    /**
     * Compares the item now stored for the key. If that item's sort position changed after the
     * last refresh, it may not be found.
     */
    public int indexOf(K key) {
        synchronized (map) {
            return binarySearch(key, sorted);
        }
    }

    public List<T> getSorted() {
        return sorted;
    }

    /**
     * Only removes entries whose key equals the given String.
     */
    public void remove(String key) {
        synchronized (map) {
            map.remove(key);
        }
    }

    /**
     * Keys that are absent are ignored, so this never adds. A replaced entry keeps its insertion
     * position.
     */
    public void replace(T keyed) {
        synchronized (map) {
            K key = keyed.key();
            if (map.containsKey(key))
                map.put(key, keyed);
        }
    }

    /**
     * The new insertion order is the list's order, with later duplicates winning.
     */
    public void replaceAll(List<T> keyeds) {
        synchronized (map) {
            map.clear();
            final int size = keyeds.size();
            for (int i = 0; i < size; i++) {
                T keyed = keyeds.get(i);
                map.put(keyed.key(), keyed);
            }
        }
    }

    /**
     * min is the inclusive lower bound and size the exclusive upper bound. The snapshot must be
     * sorted by the same compareTo. For example, with five items and the target at index 4: index
     * 2 compares greater, so min becomes 3; then index 4 matches. A target below every item
     * narrows size 5, then 2, then 1, reaches index 0, and returns -1.
     */
    private int binarySearch(T keyed, List<T> sorted) {
        // Binary search.
        int min = 0;
        int size = sorted.size();
        if (size == 0) {
            return -1;
        }
        // An item whose key is gone from the map gives -1, even while the stale snapshot still
        // holds it.
        if (map.get(keyed.key()) == null) {
            return -1;
        }

        while (true) {
            int index = (size - min) / 2 + min;
            int res = keyed.compareTo(sorted.get(index));
            if (res == 0) {
                return index;
            } else if (res < 0) {
                if (min < index) {
                    size = index;
                } else {
                    return -1;
                }
            } else {
                index++;
                if (index < size) {
                    min = index;
                } else {
                    return -1;
                }
            }
        }
    }

    /**
     * Same search as above, but it starts from the map's current item for the key.
     */
    private int binarySearch(K key, List<T> sorted) {
        // Binary search.
        int min = 0;
        int size = sorted.size();
        if (size == 0) {
            return -1;
        }
        T keyed = map.get(key);
        if (keyed == null) {
            return -1;
        }

        while (true) {
            int index = (size - min) / 2 + min;
            int res = keyed.compareTo(sorted.get(index));
            if (res == 0) {
                return index;
            } else if (res < 0) {
                if (min < index) {
                    size = index;
                } else {
                    return -1;
                }
            } else {
                index++;
                if (index < size) {
                    min = index;
                } else {
                    return -1;
                }
            }
        }
    }

    /**
     * Clears only the map. The snapshot keeps its old items until a refresh runs resort.
     */
    public void clear() {
        synchronized (map) {
            map.clear();
        }
    }
}
