/*
 * Highlights the clicked popup entry, asks RingtoneSetter to apply the fragment's selected path
 * and title with type value 4, and closes the popup whatever the setter returns.
 */
package com.bririlin.mix.localring;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririlin.mix.R;
import com.bririlin.mix.ringtone2.RingtoneSetter;

class SetAlarmClickListener implements View.OnClickListener {
    final LocalRingtoneFragment fragment;
    final PopupWindow popupWindow;
    final TextView textView;

    SetAlarmClickListener(LocalRingtoneFragment fragment, TextView textView, PopupWindow popupWindow)
    {
        this.fragment = fragment;
        this.textView = textView;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        textView.setBackgroundColor(fragment.getResources().getColor(R.color.hotpink));
        // Same call as the notification and ringtone listeners make; only the type value differs.
        RingtoneSetter.setAsRingtone(fragment.selectedPath, 4, fragment.selectedTitle);
        popupWindow.dismiss();
    }
}
