package com.bririlin.mix.download;

import android.support.annotation.Nullable;

import com.welnozo.openim.android.foundation.net.EmptyRequestListener;
import com.welnozo.openim.android.foundation.net.MSHttpRequest;
import com.welnozo.openim.android.foundation.net.MSHttpException;

import java.io.File;

/**
 * Forwards download events to a Ringtone.Callback and removes the target file on error.
 */
class FileDownloadListener extends EmptyRequestListener {
    FileDownloadListener(Ringtone ringtone, Ringtone.Callback callback, File targetFile) {
        this.ringtone = ringtone;
        this.callback = callback;
        this.targetFile = targetFile;
    }

    @Override
    public void onProgress(MSHttpRequest request, long progress, long total) {
        // The callback is optional, so every event tolerates null.
        if (callback == null) return;

        // A total of 0 would divide by zero, and -1 means the length is unknown, so either is
        // reported as complete (1).
        if (total <= 0) {
            callback.onProgress(ringtone, 1);
            return;
        }

        float fraction = progress / (float)total;
        // progress can exceed total, so the fraction is clamped. For example, 120 of 100 reports
        // 1, not 1.2.
        if (fraction > 1) fraction = 1;

        callback.onProgress(ringtone, fraction);
    }

    @Override
    public void onSuccess(MSHttpRequest request, Object result) {
        if (callback == null) return;
        callback.onSuccess(ringtone);
    }

    @Override
    public void onError(MSHttpRequest request, MSHttpException exception, @Nullable Object responseData) {
        //下载失败，删除本地文件
        targetFile.delete();

        // The partial file is deleted before the null check, so it is removed even without a
        // callback.
        if (callback == null) return;
        callback.onFailure(ringtone, exception);
    }

    final File targetFile;
    final Ringtone.Callback callback;
    final Ringtone ringtone;
}
