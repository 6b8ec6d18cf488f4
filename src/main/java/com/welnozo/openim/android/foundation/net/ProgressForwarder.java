/*
 * Turns upload progress reported by ProgressRequestBody into a Progress value and hands it to the
 * request's notifyProgressInfo.
 */
package com.welnozo.openim.android.foundation.net;

class ProgressForwarder implements ProgressRequestBody.ProgressListener {
    final MSHttpRequest request;
    ProgressForwarder(MSHttpRequest request) {
        this.request = request;
    }

    @Override
    public void onProgress(long bytesWritten, long bytesTotal, long bytesPerSecond) {
        // A fraction, not a percent: 512 of 2048 bytes gives 0.25; the done flag is set only when
        // the bytes written equal the total.
        Progress progress = new Progress(bytesWritten, bytesTotal, (float)bytesWritten * 1.0f / (float)bytesTotal, bytesPerSecond, bytesWritten == bytesTotal);
        request.notifyProgressInfo(progress);
    }
}
