package com.bririlin.mix.localring;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import java.io.File;

/**
 * Deletes the selected file, then reloads the list.
 */
class DeleteClickListener implements View.OnClickListener {
    final LocalRingtoneFragment fragment;
    final PopupWindow popupWindow;

    DeleteClickListener(LocalRingtoneFragment fragment, PopupWindow popupWindow)
    {
        this.fragment = fragment;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        File file = new File(fragment.selectedPath);
        // A file that is missing or cannot be deleted gets the failure toast. The reload follows
        // in every case.
        boolean deleted = file.delete();
        Toast.makeText(fragment.getContext(), deleted ? "删除成功" : "删除失败", Toast.LENGTH_SHORT).show();
        popupWindow.dismiss();
        fragment.checkPermissionThenLoad();
        // The adapter is refreshed right after the reload request.
        fragment.adapter.notifyDataSetChanged();
    }
}
