/*
 * Checks two keyed, sorted caches using small items that have a string key and are ordered by an
 * integer rank. KeyedCache keeps added items out of view until refresh() rebuilds its sorted
 * snapshot, and a later refresh only takes effect after the main looper's clock has moved on.
 * SortedCache instead hands each newly sorted list to a listener, and the test waits for that call
 * through a latch.
 */
package com.welnozo.openim.android.foundation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class KeyedCachesTest {

    /**
     * Only rank drives compareTo, and the cast means comparing with anything other than an Item
     * throws ClassCastException.
     */
    static class Item implements Keyed<String> {
        final String key;
        final int rank;

        Item(String key, int rank) {
            this.key = key;
            this.rank = rank;
        }

        @Override
        public String key() {
            return key;
        }

        @Override
        public int compareTo(Object o) {
            return Integer.compare(rank, ((Item) o).rank);
        }

        @Override
        public String toString() {
            // Printing the key lets a whole sorted list be compared as a string such as "[a, b]".
            return key;
        }
    }

    @Test
    public void keyedCacheRefreshesItsSortedSnapshotAtMostOncePerInterval() {
        KeyedCache<String, Item> cache = new KeyedCache<>();
        Item b = new Item("b", 2);
        cache.putAll(Arrays.asList(b, new Item("a", 1)));
        // Items put in are not counted until refresh() rebuilds the snapshot, so size is still 0.
        assertEquals(0, cache.size());
        cache.refresh();
        assertEquals("[a, b]", cache.getSorted().toString());
        assertEquals(1, cache.indexOf("b"));

        cache.put(new Item("c", 0));
        // This refresh comes right after the first one and is skipped, so c stays out: size is 2
        // and indexOf("c") is -1.
        cache.refresh();
        assertEquals(2, cache.size());
        assertEquals(-1, cache.indexOf("c"));

        // Moving the main looper on by one second lets the next refresh through, and c, with rank
        // 0, now sorts first.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        cache.refresh();
        assertEquals("[c, a, b]", cache.getSorted().toString());
        // indexOf also accepts the item itself, found here at index 2.
        assertEquals(2, cache.indexOf(b));
    }

    @Test
    public void sortedCachePublishesSortedItemsToItsListener() throws Exception {
        SortedCache<String, Item> cache = new SortedCache<>();
        AtomicReference<List<Item>> published = new AtomicReference<>();
        CountDownLatch first = new CountDownLatch(1);
        // The list goes into an AtomicReference and a latch is released, so the test can wait up
        // to five seconds for the publish whichever thread delivers it.
        cache.setListener(items -> {
            published.set(items);
            first.countDown();
        });
        cache.addAll(Arrays.asList(new Item("y", 5), new Item("x", 3)));
        assertTrue(first.await(5, TimeUnit.SECONDS));
        assertEquals("[x, y]", published.get().toString());
        assertEquals(1, cache.indexOfKey("y"));

        CountDownLatch second = new CountDownLatch(1);
        cache.setDelayMillis(50);
        // A fresh listener and latch are swapped in so that only the publish caused by update() is
        // awaited.
        cache.setListener(items -> {
            published.set(items);
            second.countDown();
        });
        // Updating y to rank 1 replaces the entry with that key and sorts it ahead of x, which has
        // rank 3.
        cache.update(new Item("y", 1));
        assertTrue(second.await(5, TimeUnit.SECONDS));
        assertEquals("[y, x]", published.get().toString());
    }
}
