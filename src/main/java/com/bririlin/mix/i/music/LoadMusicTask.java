/*
 * Reads every audio entry from the MediaStore external audio table and turns each row into a
 * Ringtone. doInBackground builds the list. onPostExecute hands a list to the fragment's adapter
 * and stops the refresh layout's indicator. The task reaches its fragment's activity, adapter and
 * refresh layout directly, so that fragment must already have run createView.
 */
package com.bririlin.mix.i.music;

import android.database.Cursor;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;

import com.bririlin.mix.download.Ringtone;
import com.welnozo.openim.android.foundation.task.BackgroundTask;
import com.welnozo.openim.android.foundation.util.HexUtils;

import java.util.ArrayList;
import java.util.List;

class LoadMusicTask extends BackgroundTask<Void, List<Ringtone>> {

    final MusicListFragment fragment;

    LoadMusicTask(MusicListFragment fragment) {
        this.fragment = fragment;
    }

    @Nullable
    @Override
    protected List<Ringtone> doInBackground(@Nullable Void param) {
        List<Ringtone> music = new ArrayList<>();
        // A null projection returns all columns, a null selection returns all rows, and a null
        // sort order uses the provider's default order. The cursor itself may be null, and then
        // the empty list is returned.
        Cursor cursor = this.fragment.activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null);
        try {
            // moveToFirst is false on an empty cursor, so no rows leaves the list empty instead of
            // failing.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    Log.e("initMusic", "initMusic: " + path);
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    int duration = HexUtils.parseInt(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
                    String size = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                    Ringtone ringtone = new Ringtone();
                    ringtone.setLocalPath(path);
                    ringtone.setTitle(name);
                    // MediaStore durations are milliseconds. Integer division truncates, so 215999
                    // becomes 215.
                    ringtone.setDuration(duration / 1000);
                    // The title is stored as both title and name.
                    ringtone.setName(name);
                    // Bytes are shown as megabytes with two decimals: 3145728 / 1024 / 1024 gives
                    // "3.00". String.format uses the default locale, so the decimal separator can
                    // be a comma.
                    ringtone.setSize(String.format("%.2f", HexUtils.parseNumber(size) / 1024.0f / 1024.0f));
                    music.add(ringtone);
                } while (cursor.moveToNext());
            }
        } finally {
            // The finally block closes the cursor even when reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return music;
    }

    @Override
    protected void onPostExecute(@Nullable List<Ringtone> result) {
        this.fragment.adapter.setData(result);
        this.fragment.refreshLayout.finish();
    }

}
