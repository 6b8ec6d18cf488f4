/*
 * Renames the selected file to the name typed in the popup, keeping its extension. On success it
 * tells the media scanner about both the new path and the old one. It then closes the popup and
 * reloads the fragment's list whatever the outcome.
 */
package com.bririlin.mix.localring;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import java.io.File;

class RenameFileClickListener implements View.OnClickListener {
    final LocalRingtoneFragment fragment;
    final PopupWindow popupWindow;
    final EditText editText;

    RenameFileClickListener(LocalRingtoneFragment ringtoneFragment, EditText editText, PopupWindow popupWindow)
    {
        this.fragment = ringtoneFragment;
        this.editText = editText;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        String parentPath;
        String newPath;
        File file = new File(fragment.selectedPath);
        String selectedPath = file.getName();
        // lastIndexOf keeps only the final extension: for "song.remix.mp3" and input "a" the new
        // name is "a.mp3". A name with no dot gives -1, and substring then throws
        // StringIndexOutOfBoundsException.
        int dotIndex =selectedPath.lastIndexOf(".");
        String extension = selectedPath.substring(dotIndex);
        String newName = editText.getText().toString();
        Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        parentPath = file.getParent();
        String newFileName = newName + extension;
        // The file stays in its own directory; only the name changes.
        newPath = parentPath + File.separator + newFileName;
        // The scans run only after a successful rename: the new path so it gets indexed, and the
        // old path so the scanner sees it is gone.
        if (file.renameTo(new File(newPath)))
        {
            scanIntent.setData(Uri.fromFile(new File(newPath)));
            fragment.getActivity().sendBroadcast(scanIntent);
            Intent oldScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri oldUri = Uri.fromFile(file);
            oldScanIntent.setData(oldUri);
            fragment.getActivity().sendBroadcast(oldScanIntent);
        }
        // Runs whether or not the rename succeeded, so a failure leaves the old name in the
        // reloaded list.
        popupWindow.dismiss();
        fragment.checkPermissionThenLoad();
    }
}
