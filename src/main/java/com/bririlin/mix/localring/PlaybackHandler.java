/*
 * Applies playback updates to LocalRingtoneFragment's static player views on this handler's
 * thread, choosing the change by the message's what value.
 */
package com.bririlin.mix.localring;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bririlin.mix.R;

final class PlaybackHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // What values 0 and 1 swap the play button between its two images.
            case 0:
                LocalRingtoneFragment.playImage.setImageResource(R.mipmap.play_button_copy);
                return;
            case 1:
                LocalRingtoneFragment.playImage.setImageResource(R.mipmap.playbutton);
                return;
            // What 2 carries the position in arg1 and the duration in arg2, both in the units
            // formatDuration takes. The max is set before the progress so that SeekBar does not
            // clamp the new progress to the old max.
            case 2:
                LocalRingtoneFragment.seekBar.setMax(msg.arg2);
                LocalRingtoneFragment.seekBar.setProgress(msg.arg1);
                String title = (String) msg.obj;
                // A null or empty title leaves the shown title in place.
                if (!TextUtils.isEmpty(title)) {
                    LocalRingtoneFragment.titleView.setText(title);
                }
                LocalRingtoneFragment.totalTimeView.setText(LocalRingtoneFragment.formatDuration(msg.arg2));
                LocalRingtoneFragment.startTimeView.setText(LocalRingtoneFragment.formatDuration(msg.arg1));
                return;
            // Any other what value is ignored.
            default:
                return;
        }
    }
}
