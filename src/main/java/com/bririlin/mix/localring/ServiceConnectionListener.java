/*
 * Stores the bound MusicService binder on the fragment once the service connects. The click and
 * seek listeners reach playback only through that field.
 */
package com.bririlin.mix.localring;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bririlin.mix.playback.MusicService;

class ServiceConnectionListener implements ServiceConnection{
    final LocalRingtoneFragment fragment;
    ServiceConnectionListener(LocalRingtoneFragment fragment) {
        super();
        this.fragment=fragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        fragment.musicBinder = (MusicService.MusicBinder) service;
    }

    /**
     * A disconnect leaves the previous binder in the fragment's field.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
