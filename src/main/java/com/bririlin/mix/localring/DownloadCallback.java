/*
 * Reports the outcome of a ringtone download started by DownloadClickListener as short toasts on
 * the listener's fragment context. Progress updates are ignored.
 */
package com.bririlin.mix.localring;

import android.widget.Toast;

import com.bririlin.mix.download.Ringtone;
import com.welnozo.openim.android.foundation.net.MSHttpException;

class DownloadCallback implements Ringtone.Callback {
    final DownloadClickListener listener;

    DownloadCallback(DownloadClickListener listener) {

        this.listener = listener;
    }

    @Override
    public void onProgress(Ringtone ringtone, float progress) {

    }

    @Override
    public void onFailure(Ringtone ringtone, MSHttpException exception) {
        // The exception is not shown, so every failure cause gets the same toast.
        Toast.makeText(listener.fragment.getContext(), "下载失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(Ringtone ringtone) {
        // The success text starts with the ringtone's title.
        Toast.makeText(listener.fragment.getContext(), ringtone.getTitle() + "下载完成", Toast.LENGTH_SHORT).show();
    }
}
