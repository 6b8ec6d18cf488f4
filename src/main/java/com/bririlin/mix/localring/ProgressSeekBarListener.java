/*
 * Seeks the fragment's bound music service when the user releases the seek bar. The other two
 * callbacks only log.
 */
package com.bririlin.mix.localring;

import android.util.Log;
import android.widget.SeekBar;

class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener{
    final LocalRingtoneFragment fragment;

    ProgressSeekBarListener(LocalRingtoneFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.d("LocalringFragment", "onProgressChanged: ");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.d("LocalringFragment", "onStartTrackingTouch: ");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d("LocalringFragment", "onStopTrackingTouch: ");
        // Seeking only on release sends one seek per drag instead of one per progress change. The
        // bar's progress is passed unchanged, so its range must match the service's seek units.
        fragment.musicBinder.seekTo(seekBar.getProgress());
    }
}
