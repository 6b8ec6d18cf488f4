package com.welnozo.openim.android.foundation.task;

import android.os.SystemClock;

/**
 * Two small gates for caches. isDue/markDone let a job run at most once per interval;
 * tryAcquire/reset let only one pending job be taken until it is reset.
 */
public class RateGate {

    private static final long INTERVAL_MILLIS = 1000;

    private long lastDone = -1;
    private boolean acquired;

    /**
     * True when the job never ran, or its interval has passed since markDone().
     */
    public synchronized boolean isDue() {
        return lastDone < 0 || SystemClock.uptimeMillis() - lastDone >= INTERVAL_MILLIS;
    }

    public synchronized void markDone() {
        lastDone = SystemClock.uptimeMillis();
    }

    /**
     * Takes the gate if it is free.
     */
    public synchronized boolean tryAcquire() {
        if (acquired) {
            return false;
        }
        acquired = true;
        return true;
    }

    public synchronized void reset() {
        acquired = false;
    }
}
