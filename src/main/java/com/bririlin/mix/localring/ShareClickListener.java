package com.bririlin.mix.localring;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Shares the selected song through the system's chooser, then closes the popup.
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
        // A file:// uri would throw FileUriExposedException from Android 7, so the song's media
        // store uri is shared, found by its path, with read permission on it.
        Cursor cursor = fragment.getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + "=?", new String[]{fragment.selectedPath}, null);
        Uri song = cursor.moveToFirst() ? ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)) : null;
        cursor.close();
        share.putExtra(Intent.EXTRA_STREAM, song);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.startActivity(Intent.createChooser(share, fragment.selectedTitle));
        popupWindow.dismiss();
    }
}
