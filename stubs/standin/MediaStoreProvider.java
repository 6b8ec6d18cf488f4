package standin;

// Stand-in for Android's media store (a device service that Robolectric does not have): a
// ContentProvider for the authority "media" over an in-memory SQLite table with the
// MediaStore.Audio columns the app reads and writes. Each row belongs to the volume (external or
// internal) of the uri it was inserted under and is seen only there;
// content://media/<volume>/audio/media/<id> is one row. Its scanner hears MEDIA_SCANNER_SCAN_FILE:
// a file that exists gets an external row, a file that is gone loses its rows.

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                + " _display_name TEXT, duration INTEGER, _size INTEGER, mime_type TEXT, is_music INTEGER,"
                + " is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER, volume TEXT)");
        IntentFilter scans = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scans.addDataScheme("file");
        getContext().registerReceiver(new Scanner(), scans);
        return true;
    }

    private class Scanner extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            File file = new File(intent.getData().getPath());
            String[] path = {file.getAbsolutePath()};
            if (!file.exists()) {
                db.delete("audio", "_data=?", path);
                return;
            }
            try (Cursor rows = query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=?", path, null)) {
                if (rows.getCount() > 0) {
                    return;
                }
            }
            String name = file.getName();
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            values.put("_display_name", name);
            values.put("_size", file.length());
            values.put("mime_type", "audio/mpeg");
            values.put("is_music", 1);
            insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * The selection, narrowed to the uri's volume and to the row when the uri names one.
     */
    private static String where(Uri uri, String selection) {
        String row = uri.getPathSegments().size() < 4 ? "volume=?" : "volume=? AND _id=" + ContentUris.parseId(uri);
        return selection == null ? row : "(" + selection + ") AND " + row;
    }

    /**
     * The selection's arguments, then the uri's volume.
     */
    private static String[] args(Uri uri, String[] selectionArgs) {
        String[] args = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
        args[args.length - 1] = uri.getPathSegments().get(0);
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db.query("audio", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        if (uri.getPathSegments().size() < 4) {
            return "vnd.android.cursor.dir/audio";
        }
        try (Cursor cursor = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values = new ContentValues(values);
        values.put("volume", uri.getPathSegments().get(0));
        long id = db.insert("audio", null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update("audio", values, where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete("audio", where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * The row's audio file, to read.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = query(uri, new String[]{"_data"}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }
}
