/*
 * Rewrites the media-store title of a local track on a background thread after a rename.
 * doInBackground finds the audio row whose DATA column equals the ringtone's playable URL, used
 * here as the file path. It then updates the title and display name by that row's _ID, and
 * onPostExecute shows a success toast. The title comes from the dialog's ringtone, so it must be
 * set before the task runs.
 */
package com.bririlin.mix.ringtone;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import com.bririlin.mix.R;
import com.bririlin.mix.app.MixApplication;
import com.welnozo.openim.android.foundation.task.BackgroundTask;
import com.welnozo.openim.android.foundation.widget.ToastHelper;

import java.util.ArrayList;

class UpdateTitleTask extends BackgroundTask<Void, Boolean> {
    final LocalMusicSettingDialog dialog;

    UpdateTitleTask(LocalMusicSettingDialog dialog) {
        this.dialog = dialog;
    }

    @Nullable
    @Override
    protected Boolean doInBackground(@Nullable Void aVoid) {
        ContextWrapper contextWrapper = MixApplication.getInstance();
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(dialog.ringtone.getPlayableUrl());
        ContentResolver contentResolver = contextWrapper.getContentResolver();
        StringBuffer where = new StringBuffer();
        ArrayList selectionArgs = new ArrayList();
        where.append(MediaStore.Audio.Media.DATA).append("=?");
        selectionArgs.add(dialog.ringtone.getPlayableUrl());
        String orderBy = null;
        // The content URI is derived from the same path that is matched, so the query goes to the
        // internal or external audio table that the path belongs to.
        Cursor cursor = contentResolver.query(uri, null, where.toString(), (String[]) selectionArgs.toArray(new String[0]), orderBy);

        if(cursor != null) {
            // Only an existing media entry gets its title updated
            try {
                if(cursor.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Audio.Media.TITLE, dialog.ringtone.getTitle());
                    values.put(MediaStore.Audio.Media.DISPLAY_NAME, dialog.ringtone.getTitle());

                    String id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    contentResolver.update(uri, values, MediaStore.Audio.Media._ID + "=?", new String[]{id});
                }
            } finally {
                cursor.close();
            }

            // Returns true whenever the query gave a cursor, even if no row matched and nothing
            // was updated, so the toast can appear without any change.
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onPostExecute(@Nullable Boolean result) {
        // Only true shows the toast; false, from a null cursor, shows nothing.
        if(result) {
            ToastHelper.show(R.string.succes);
        }
    }
}
