/*
 * Applies the selected file and title through RingtoneSetter with type value 1, logs whether it
 * returned SUCCESS along with the path, and closes the popup. Unlike the alarm and notification
 * listeners, it changes no background.
 */
package com.bririlin.mix.localring;

import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import com.bririlin.mix.ringtone2.RingtoneSetter;

class SetRingtoneClickListener implements View.OnClickListener {
    final LocalRingtoneFragment fragment;
    final PopupWindow popupWindow;

    SetRingtoneClickListener(LocalRingtoneFragment fragment, PopupWindow popupWindow)
    {
        this.fragment = fragment;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        // Any result other than SUCCESS shows only as false in the log.
        boolean setRing = RingtoneSetter.setAsRingtone(fragment.selectedPath, 1, fragment.selectedTitle) == RingtoneSetter.SUCCESS;
        Log.e("LocalringFragment", "onClick: " + setRing);
        Log.e("LocalringFragment", "onClick----: " + fragment.selectedPath);
        popupWindow.dismiss();
    }
}
