package com.bririlin.mix.i.music;

import com.bririlin.mix.util.PermissionHelper;

/**
 * Starts loading the music list only when storage permission is granted. A denial does nothing, so
 * the list stays empty.
 */
class PermissionCallback implements PermissionHelper.PermissionResultListener {
    final MusicListFragment owner;

    PermissionCallback(MusicListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean granted) {
        if (granted) {
            this.owner.loadMusic(1);
        }
    }

}
