/*
 * Starts a download of the fragment's selected ringtone from a popup item, hands DownloadCallback
 * the later outcome, and closes the popup.
 */
package com.bririlin.mix.localring;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

class DownloadClickListener implements View.OnClickListener {
    final LocalRingtoneFragment fragment;
    final PopupWindow popupWindow;

    DownloadClickListener(LocalRingtoneFragment fragment, PopupWindow popupWindow)
    {
        this.fragment = fragment;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        // A false return gets the same failure toast here that DownloadCallback shows for a failed
        // transfer.
        boolean downloaded = fragment.selectedRingtone.download(new DownloadCallback(this));
        if(!downloaded){
            Toast.makeText(fragment.getContext(), "下载失败", Toast.LENGTH_SHORT).show();
        }
        popupWindow.dismiss();
    }
}
