package com.bririlin.mix.localring;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import java.io.File;

/**
 * Shares the selected song's file through the system's chooser, then closes the popup.
 */
class ShareClickListener implements View.OnClickListener {
    final LocalRingtoneFragment fragment;
    final PopupWindow popupWindow;

    ShareClickListener(LocalRingtoneFragment fragment, PopupWindow popupWindow) {
        this.fragment = fragment;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fragment.selectedPath)));
        fragment.startActivity(Intent.createChooser(share, fragment.selectedTitle));
        popupWindow.dismiss();
    }
}
