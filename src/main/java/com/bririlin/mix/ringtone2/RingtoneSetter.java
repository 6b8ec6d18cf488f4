/*
 * Makes an existing MP3 file the default ringtone, notification sound and/or alarm sound,
 * reporting one of four status codes instead of throwing. After checking that the file exists and
 * has an mp3 extension, it takes one of two paths. On MIUI with a release of 8 or above, it hands
 * a plain file URI to RingtoneManager. Otherwise it updates or inserts the file's MediaStore audio
 * row with flags for the chosen roles, then points each chosen default at that row's content URI.
 */
package com.bririlin.mix.ringtone2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.bririlin.mix.app.MixApplication;
import com.welnozo.openim.android.foundation.util.FileUtils;
import com.welnozo.openim.android.foundation.util.HexUtils;
import com.welnozo.openim.android.foundation.util.SystemUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 将MP３文件设定为手机通知音以及铃声的工具类．
 */
public class RingtoneSetter {
    // 设置正确
    public static final int SUCCESS = 0;
    // 需要设定的音频文件不存在
    public static final int INVALID_FILE = 1;
    // 当前只支持MP3 类文件设定为铃声,通知音以及闹钟铃声
    public static final int NOT_SUPPORT = 2;

    /**
     * Any other failure: an exception while querying, writing or setting, or a MediaStore insert
     * that returned no URI.
     */
    public static final int OTHER = 3;

    /**
     * 根据传入的铃声类型参数重新设置铃声状态
     *
     * @param soundPath 音乐文件
     * @param soundType 0x01:设定来电铃声 0x02:设定信息通知音 0x04:设置闹钟声音,可同时设置多个状态
     * @param soundTitle 音频标题
     * @return 用返回当前设定状态
     */
    public static int setAsRingtone(@NonNull String soundPath,
                                    int soundType, @NonNull String soundTitle) {
        File soundFile = new File(soundPath);
        // Checked first, so a missing file that is also not MP3 reports INVALID_FILE rather than
        // NOT_SUPPORT.
        if (!soundFile.exists()) {
            return INVALID_FILE;
        }

        // Only the extension is compared, ignoring case: a.MP3 passes and a.wav gives NOT_SUPPORT;
        // calling equalsIgnoreCase on the literal turns a null extension into NOT_SUPPORT instead
        // of an exception.
        if (!"mp3".equalsIgnoreCase(FileUtils.getExtension(soundPath))) {
            return NOT_SUPPORT;
        }
        Context context = MixApplication.getInstance().getApplicationContext();

        // Use RingtoneManager to setup as ringtone.
        if (SystemUtils.isMiui() && HexUtils.toDouble(Build.VERSION.RELEASE.substring(0,
                Math.min(2, Build.VERSION.RELEASE.length()))) >= 8.0) {
            // MIUI 且系统版本 8 及以上时直接使用文件 URI 设置
            try {
                Uri uri = Uri.fromFile(new File(soundPath));
                // soundType bits are the RingtoneManager TYPE constants, each tested alone: 5
                // (TYPE_RINGTONE 1 | TYPE_ALARM 4) sets ringtone and alarm but leaves notification
                // alone, while 0 sets nothing yet returns SUCCESS.
                if ((soundType & RingtoneManager.TYPE_RINGTONE) != 0) {
                    RingtoneManager.setActualDefaultRingtoneUri(context,
                            RingtoneManager.TYPE_RINGTONE, uri);
                }
                if ((soundType & RingtoneManager.TYPE_NOTIFICATION) != 0) {
                    RingtoneManager.setActualDefaultRingtoneUri(context,
                            RingtoneManager.TYPE_NOTIFICATION, uri);
                }
                if ((soundType & RingtoneManager.TYPE_ALARM) != 0) {
                    RingtoneManager.setActualDefaultRingtoneUri(context,
                            RingtoneManager.TYPE_ALARM, uri);
                }
                return SUCCESS;
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, such as a SecurityException when the app lacks permission to
                // write system settings, yields OTHER.
                return OTHER;
            }
        } else {
            // 获取音频文件URI
            Uri soundUri = MediaStore.Audio.Media.getContentUriForPath(soundFile.getAbsolutePath());

            // 设置音频信息
            ContentValues soundValues = new ContentValues();
            // The same absolute path is stored in DATA and matched by the lookup below, so the
            // stored row and the lookup use one string form.
            soundValues.put(MediaStore.MediaColumns.DATA, soundFile.getAbsolutePath());
            soundValues.put(MediaStore.MediaColumns.TITLE, soundTitle);
            soundValues.put(MediaStore.MediaColumns.DISPLAY_NAME, soundTitle);
            soundValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            soundValues.put(MediaStore.Audio.Media.IS_MUSIC, true);

            // 查询是否存在音频文件URI
            ContentResolver contentResolver = context.getContentResolver();
            StringBuffer whereClause = new StringBuffer();
            ArrayList<String> args = new ArrayList<String>();
            whereClause.append(MediaStore.MediaColumns.DATA);
            whereClause.append("=?");
            args.add(soundFile.getAbsolutePath());

            // Only requested roles get a flag; columns left out of ContentValues keep their old
            // values when an existing row is updated.
            if ((soundType & RingtoneManager.TYPE_RINGTONE) != 0) {
                soundValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            }
            if ((soundType & RingtoneManager.TYPE_NOTIFICATION) != 0) {
                soundValues.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            }
            if ((soundType & RingtoneManager.TYPE_ALARM) != 0) {
                soundValues.put(MediaStore.Audio.Media.IS_ALARM, true);
            }

            // query may return null; moveToFirst then throws inside the try and the method returns
            // OTHER.
            Cursor query = contentResolver.query(soundUri, null,
                    whereClause.toString(), args.toArray(new String[args.size()]), null);

            try {
                Uri newSetRingUri;
                // An existing row is updated in place and its URI is rebuilt from its _ID, for
                // example "42" appended to soundUri, so repeated calls reuse one row instead of
                // inserting duplicates.
                if (query.moveToFirst()) {
                    String idByUri = query.getString(query
                            .getColumnIndex(MediaStore.Audio.Media._ID));
                    contentResolver.update(soundUri, soundValues,
                            whereClause.toString(),
                            args.toArray(new String[args.size()]));

                    //保证可以获取到完整的URI地址
                    newSetRingUri = Uri.withAppendedPath(soundUri, idByUri);
                } else {
                    newSetRingUri = contentResolver.insert(soundUri, soundValues);
                }

                // A failed insert leaves no row for the defaults to point at. The defaults are set
                // after the row is written, so they point at the updated data.
                if (newSetRingUri == null) {
                    return OTHER;
                }
                if ((soundType & RingtoneManager.TYPE_RINGTONE) != 0) {
                    RingtoneManager.setActualDefaultRingtoneUri(context,
                            RingtoneManager.TYPE_RINGTONE, newSetRingUri);
                }
                if ((soundType & RingtoneManager.TYPE_NOTIFICATION) != 0) {
                    RingtoneManager.setActualDefaultRingtoneUri(context,
                            RingtoneManager.TYPE_NOTIFICATION, newSetRingUri);
                }
                if ((soundType & RingtoneManager.TYPE_ALARM) != 0) {
                    RingtoneManager.setActualDefaultRingtoneUri(context,
                            RingtoneManager.TYPE_ALARM, newSetRingUri);
                }
                return SUCCESS;
            } catch (Exception e) {
                e.printStackTrace();
                return OTHER;
            } finally {
                // Closes the cursor on every exit from the try, including the early OTHER return
                // and caught exceptions.
                if (query != null) {
                    query.close();
                }
            }

        }


    }


}
