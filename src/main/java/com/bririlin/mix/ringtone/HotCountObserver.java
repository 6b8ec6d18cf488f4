/*
 * Observes the cloud update query fired after a ringtone is set as a sound. Only completion acts;
 * items, errors and the subscription handle are ignored, so a failed query leaves the local hot
 * count unchanged.
 */
package com.bririlin.mix.ringtone;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class HotCountObserver implements Observer {
    final RingtoneSettingDialog dialog;

    HotCountObserver(RingtoneSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object tAVCloudQueryResult) {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onComplete() {
        // Mirror the server-side hot count increment locally
        dialog.ringtone.setHotCount(dialog.ringtone.getHotCount() + 1);
    }
}
