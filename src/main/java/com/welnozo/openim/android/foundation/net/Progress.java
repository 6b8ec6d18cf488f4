/*
 * Holds one upload progress report as values set once in the constructor.
 * MSHttpRequest.notifyProgressInfo posts it to the main thread, where handleMessage reads the four
 * getters and passes them on to onProgressDetail.
 */
package com.welnozo.openim.android.foundation.net;

/**
 * One upload progress report.
 */
public class Progress {

    private final long currentBytes;
    private final long contentLength;
    private final float currentProgress;
    private final long networkSpeed;
    private final boolean done;

    public Progress(long currentBytes, long contentLength, float currentProgress, long networkSpeed, boolean done) {
        this.currentBytes = currentBytes;
        this.contentLength = contentLength;
        this.currentProgress = currentProgress;
        this.networkSpeed = networkSpeed;
        this.done = done;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getContentLength() {
        return contentLength;
    }

    public float getCurrentProgress() {
        return currentProgress;
    }

    public long getNetworkSpeed() {
        return networkSpeed;
    }
}
