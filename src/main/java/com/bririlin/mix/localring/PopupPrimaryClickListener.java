/*
 * Opens the fragment's rename popup, then dismisses the popup that held the clicked item, so the
 * rename entry replaces it.
 */
package com.bririlin.mix.localring;

import android.view.View;
import android.widget.PopupWindow;

class PopupPrimaryClickListener implements View.OnClickListener {
    final PopupWindow popupWindow;
    final LocalRingtoneFragment fragment;
    PopupPrimaryClickListener(LocalRingtoneFragment fragment,PopupWindow popupWindow)
    {

        this.fragment = fragment;
        this.popupWindow = popupWindow;
    }

    public void onClick(View v) {
        fragment.showRenamePopup();
        popupWindow.dismiss();
    }
}
