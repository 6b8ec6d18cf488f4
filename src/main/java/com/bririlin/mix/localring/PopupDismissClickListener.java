/*
 * Closes the given popup when clicked. The fragment's selection and list are left as they are.
 */
package com.bririlin.mix.localring;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissClickListener implements View.OnClickListener {
    final LocalRingtoneFragment fragment;
    final PopupWindow popupWindow;

    PopupDismissClickListener(LocalRingtoneFragment fragment, PopupWindow popupWindow)
    {
        this.fragment = fragment;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        popupWindow.dismiss();
    }
}
