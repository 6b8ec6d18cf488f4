/*
 * Opens the fragment's ringtone popup, then dismisses the popup holding the clicked item, so one
 * popup takes the place of the other.
 */
package com.bririlin.mix.localring;

import android.view.View;
import android.widget.PopupWindow;

class PopupSecondaryClickListener implements View.OnClickListener {
    final LocalRingtoneFragment fragment;
    final PopupWindow popupWindow;

    PopupSecondaryClickListener(LocalRingtoneFragment fragment, PopupWindow popupWindow)
    {
        this.fragment = fragment;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        fragment.showRingtonePopup();
        popupWindow.dismiss();
    }

}
