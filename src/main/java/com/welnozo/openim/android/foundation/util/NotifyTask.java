package com.welnozo.openim.android.foundation.util;

/**
 * Waits the cache's delay on a pool thread, then sorts the cache and publishes its items.
 */
class NotifyTask implements Runnable {
    final SortedCache cache;
    final long delayMillis;

    NotifyTask(SortedCache cache, long delayMillis) {
        this.cache = cache;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        if (delayMillis > 0) {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        cache.sortItems();
        if (cache.listener != null) {
            cache.listener.onItemsLoaded(cache.items);
        }
    }
}
