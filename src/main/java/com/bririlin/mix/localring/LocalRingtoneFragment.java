/*
 * Shows the audio files found on device storage in a RecyclerView and builds popups whose buttons
 * pass the current selection to separate listener classes. onCreateView wires the views, then
 * loads the list at once if READ_EXTERNAL_STORAGE is held, or after the permission is granted. The
 * listeners receive this fragment and read its package-private selection fields, such as
 * selectedTitle and selectedPosition. Playback runs in MusicService: startPlayService sends it the
 * list and index, and bindPlayService opens a connection that onDestroy closes. The setAs methods
 * add a media row for a file and make it the system default ringtone, notification or alarm sound.
 */
package com.bririlin.mix.localring;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bririlin.mix.R;
import com.bririlin.mix.adapter.LocalRingAdapter;
import com.bririlin.mix.download.LocalSong;
import com.bririlin.mix.download.Ringtone;
import com.bririlin.mix.main.MainActivity;
import com.bririlin.mix.playback.MusicService;
import com.welnozo.openim.android.foundation.util.HexUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class LocalRingtoneFragment extends Fragment {

    /**
     * Static, so one handler instance is shared by every fragment instance and can be reached as
     * LocalRingtoneFragment.handler without a fragment reference.
     */
    @SuppressLint("HandlerLeak")
    public static Handler handler = new PlaybackHandler();

    private RecyclerView recyclerView;
    /**
     * Package-private and recreated on every loadLocalMusic call; startPlayService reads its
     * items, so it stays null until a load has run.
     */
    LocalRingAdapter adapter;
    /**
     * Backing list handed to each new adapter; loadLocalMusic clears and refills this same
     * instance rather than replacing it.
     */
    private  ArrayList<LocalSong> songs;
     /**
      * Index into adapter.items that startPlayService passes to MusicService as the position
      * extra.
      */
     int selectedPosition;
    private ImageView downloadIcon;
    private ImageView shareIcon;
    private ImageView coverImage;
    private TextView nameView;
    private TextView sizeView;
    private TextView tipView;
    private TextView durationView;

    /**
     * These player views are static and so shared by all instances; each initViews call overwrites
     * them, so they hold the views of the most recently created layout.
     */
    static TextView titleView;
   static TextView startTimeView;
    static TextView totalTimeView;
    static ImageView playImage;
    static SeekBar seekBar;
    MusicService.MusicBinder musicBinder;

    /**
     * Non-null only after bindPlayService has run; onDestroy uses that to decide whether to
     * unbind.
     */
    private ServiceConnection serviceConnection;
    private static final String TAG = "LocalringFragment";

    String selectedTitle;
    Ringtone selectedRingtone;
    String selectedPath;


    ImageView moveImage;
    ImageView settingImage;

    /**
     * Inflates the layout, wires the views, then starts the permission check that leads to loading
     * the list; the list may be filled later, once the permission dialog returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_localring, container, false);

        initViews(v);

        checkPermissionThenLoad();
        return v;
    }

    @Override
    public void onDestroy() {
        // Unbinds the connection made in bindPlayService, if a song was tapped.
        super.onDestroy();
        if (serviceConnection != null) {
            ((MainActivity) getActivity()).unbindService(serviceConnection);
        }

    }


    /**
     * Only the first grant result is read, since requestStoragePermission asks for one permission;
     * an empty array, as when the request is cancelled, counts as denied and shows a toast. The
     * request code is not compared.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadLocalMusic();
        } else {
            Toast.makeText(getContext(), "没有权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run before any load or popup: recyclerView, which loadLocalMusic fills and every popup
     * anchors to, is found here, and songs is created here.
     */
    private void initViews(View view) {
        // 找到控件
        recyclerView = (RecyclerView) view.findViewById(R.id.locaringrlv);
        titleView = (TextView) view.findViewById(R.id.locad_title);
        sizeView = (TextView) view.findViewById(R.id.locad_size);
        playImage = (ImageView) view.findViewById(R.id.locad_playimage);
        startTimeView = (TextView) view.findViewById(R.id.locad_start_time);
        seekBar = (SeekBar)view.findViewById(R.id.locad_seekbar);
        totalTimeView = (TextView) view.findViewById(R.id.locad_zong_time);
        tipView = (TextView) view.findViewById(R.id.locad_tv);
        settingImage = (ImageView) view.findViewById(R.id.locad_setting);
        moveImage = (ImageView) view.findViewById(R.id.locad_move);
        seekBar.setOnSeekBarChangeListener(new ProgressSeekBarListener(this));
        songs = new ArrayList<LocalSong>();
    }

    /**
     * BIND_AUTO_CREATE creates MusicService if it is not running; the connection is kept in a
     * field so onDestroy can release it. The host activity must be a MainActivity or the cast
     * fails.
     */
    final void bindPlayService() {
        Intent startIntent = new Intent(getActivity(), MusicService.class);
        serviceConnection = new ServiceConnectionListener(this);
        ((MainActivity)getActivity()).bindService(startIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Loads at once when READ_EXTERNAL_STORAGE is held; otherwise it only asks, and loading
     * resumes in onRequestPermissionsResult if the user grants it.
     */
    final void checkPermissionThenLoad() {
        if (hasStoragePermission()) {
            loadLocalMusic();
        } else {
            requestStoragePermission();
        }
    }


    /**
     * Queries every audio row and column with no filter on the calling thread. The list is
     * refilled on each call. With no rows the adapter is still set and the list shows empty.
     */
    private void loadLocalMusic() {
        // Clearing first keeps repeated loads from appending duplicates to the same list.
        songs.clear();
        ContentResolver contentResolver = getActivity().getContentResolver();
        // A null projection returns all columns; a null cursor leaves the list empty but the
        // adapter is still set below.
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        try {
            // moveToFirst returns false on an empty result, so the do-while body runs only when
            // there is at least one row.
            if (cursor != null && (cursor.moveToFirst()) ) {
                do {
                    // 获取歌曲详情
                    String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    Log.e("initMusic", "initMusic: " + url );
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    String durations = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    // DURATION is read as a string and converted with HexUtils.toInt;
                    // formatDuration treats the value as milliseconds.
                    String duration = formatDuration(HexUtils.toInt(durations));
                    String size = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                    HexUtils.toInt(size);
                    // The raw SIZE string is stored unchanged, while the duration is stored
                    // already formatted as mm:ss.
                    LocalSong localSong = new LocalSong(title, duration,size, url);
                    songs.add(localSong);
                } while (cursor.moveToNext());
            }
        } finally {
            // Runs even if a column read throws, so the cursor is closed before any exception
            // leaves the method.
            if (cursor != null) {
                cursor.close();
            }
        }

        // A new layout manager and adapter are built on every load, so the item click listener set
        // below replaces any previous one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
         adapter = new LocalRingAdapter(songs);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Set after setAdapter, on the new adapter instance; item taps go to
        // RingtoneSelectListener, which is given this fragment.
        adapter.setOnItemClickListener(new RingtoneSelectListener(this));
    }
    /**
     * Uses the fragment's requestPermissions so the result is delivered to this fragment's
     * onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
    }

    /**
     * Centered popup with an edit box prefilled from selectedTitle; confirm goes to
     * RenameFileClickListener with the box and popup, cancel to PopupDismissClickListener.
     */
    final void showRenamePopup() {
        PopupWindow popup_rename = new PopupWindow();
        popup_rename.setWidth(LayoutParams.MATCH_PARENT);
        popup_rename.setHeight(LayoutParams.WRAP_CONTENT);
        View popupView = View.inflate(getContext(), R.layout.rename_pop, null);
        final EditText editText = (EditText) popupView.findViewById(R.id.rename_ed);
        Button renameBtn = (Button) popupView.findViewById(R.id.qrrenamebt);
        Button cancelBt = (Button) popupView.findViewById(R.id.qxrenamebt);
        popup_rename.setContentView(popupView);

        editText.setText(selectedTitle);
        // Focusable so the EditText can take keyboard input; a non-focusable popup window does not
        // receive key events.
        popup_rename.setFocusable(true);
        popup_rename.setOutsideTouchable(true);
        // An empty ColorDrawable background is what lets outside touches dismiss the popup
        // together with setOutsideTouchable.
        popup_rename.setBackgroundDrawable(new ColorDrawable());
        popup_rename.showAtLocation(recyclerView, Gravity.CENTER, 0, 0);

        renameBtn.setOnClickListener(new RenameFileClickListener(this, editText, popup_rename));
        cancelBt.setOnClickListener(new PopupDismissClickListener(this, popup_rename));
    }

    /**
     * Bottom popup of per-item actions; each icon's listener receives this popup. Unlike the
     * rename popup it is not made focusable.
     */
    final void showMoreMenu(final int position) {
        PopupWindow popup_more_title = new PopupWindow();
        popup_more_title.setWidth(LayoutParams.MATCH_PARENT);
        popup_more_title.setHeight(LayoutParams.WRAP_CONTENT);
        View popupView = View.inflate(getContext(), R.layout.more_one, null);
        ImageView shareicon = (ImageView) popupView.findViewById(R.id.fenxiang);
        ImageView download = (ImageView) popupView.findViewById(R.id.xiazai);
        ImageView rename = (ImageView) popupView.findViewById(R.id.update_name);
        ImageView settingicon = (ImageView) popupView.findViewById(R.id.seetring);
        TextView titletv = (TextView) popupView.findViewById(R.id.titletv);

        selectedRingtone = new Ringtone();

        //判断是否下载缓存，动态切删除icon
        final String cachedPath = selectedRingtone.getCachedPath();
        if (cachedPath == null) {
            download.setImageResource(R.mipmap.remove_ring);
            download.setOnClickListener(new DeleteClickListener(this, popup_more_title));
        }else {
            download.setOnClickListener(new DownloadClickListener(this, popup_more_title));
        }

        titletv.setText(selectedTitle);
        popup_more_title.setContentView(popupView);
        shareicon.setOnClickListener(new ShareClickListener(this, popup_more_title));
        rename.setOnClickListener(new PopupPrimaryClickListener(this, popup_more_title));
        settingicon.setOnClickListener(new PopupSecondaryClickListener(this, popup_more_title));
        popup_more_title.setBackgroundDrawable(new ColorDrawable());
        popup_more_title.setOutsideTouchable(true);
        popup_more_title.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Bottom popup with three TextViews, each wired to its own listener along with the popup; the
     * second and third listeners also receive the TextView they sit on.
     */
    final void showRingtonePopup() {
        PopupWindow popup_settring = new PopupWindow();
        popup_settring.setWidth(LayoutParams.MATCH_PARENT);
        popup_settring.setHeight(LayoutParams.WRAP_CONTENT);
        View popupView = View.inflate(getContext(), R.layout.set_ringer_tone_pop, null);
        TextView setring= (TextView) popupView.findViewById(R.id.setring);
        TextView settingmsg = (TextView) popupView.findViewById(R.id.message_ring);
        TextView settingclarm = (TextView) popupView.findViewById(R.id.alarm_ring);
        popup_settring.setContentView(popupView);
        setring.setOnClickListener(new SetRingtoneClickListener(this, popup_settring));
        settingmsg.setOnClickListener(new SetNotificationClickListener(this, settingmsg, popup_settring));
        settingclarm.setOnClickListener(new SetAlarmClickListener(this, settingclarm, popup_settring));
        //点击弹窗外部消失
        popup_settring.setBackgroundDrawable(new ColorDrawable());
        popup_settring.setOutsideTouchable(true);
        popup_settring.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sends MusicService the whole current list under data and the index under position; adapter
     * must already exist from loadLocalMusic, or reading adapter.items throws a
     * NullPointerException.
     */
    final void startPlayService(){
        Intent startIntent = new Intent(getActivity(), MusicService.class);
        startIntent.putExtra("data", (Serializable) adapter.items);
        startIntent.putExtra("position",selectedPosition);
        ((MainActivity)getActivity()).startService(startIntent);
    }




    /**
     * Inserts a new media row for the file, marked as ringtone only, and makes it the default
     * ringtone. Each call inserts another row; when the insert fails nothing changes. position
     * must be a valid index in adapter.items because it supplies the toast title.
     */
    private void setAsRingtone(String path, int position) {
        File sdFile = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, sdFile.getAbsolutePath());
        // The file name, extension included, becomes the row title rather than the song's metadata
        // title.
        values.put(MediaStore.MediaColumns.TITLE, sdFile.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);


        // getContentUriForPath picks the internal or external audio table depending on where the
        // path lies.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdFile.getAbsolutePath());
        Uri newUri = getActivity().getContentResolver().insert(uri, values);
        // The insert fails for a path that already has a row; the default is then left alone.
        if (newUri == null) {
            return;
        }
        RingtoneManager.setActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_RINGTONE, newUri);
        Toast.makeText(getContext().  getApplicationContext(), "设置"+adapter.items.get(position).getTitle()+"来电铃声成功！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same insert as setAsRingtone with only IS_NOTIFICATION true; a successful insert becomes the
     * default notification sound, a null result leaves the setting unchanged.
     */
    private void setAsNotification(String path, int position) {
        File sdFile = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, sdFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, sdFile.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);


        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdFile.getAbsolutePath());
        Uri newUri = getActivity().getContentResolver().insert(uri, values);
        if (newUri == null) {
            return;
        }
        RingtoneManager.setActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_NOTIFICATION, newUri);
        Toast.makeText(getActivity().getApplicationContext(),  "设置通知铃声成功！", Toast.LENGTH_SHORT).show();
    }
    /**
     * Same insert as setAsRingtone with only IS_ALARM true; a successful insert becomes the
     * default alarm sound, a null result leaves the setting unchanged.
     */
    private void setAsAlarm(String path, int position) {
        File sdFile = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, sdFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, sdFile.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);


        Uri uri = MediaStore.Audio.Media.getContentUriForPath(sdFile.getAbsolutePath());
        Uri newUri = getActivity().getContentResolver().insert(uri, values);
        if (newUri == null) {
            return;
        }
        RingtoneManager.setActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_ALARM, newUri);
        Toast.makeText(getContext().getApplicationContext(),  "设置闹钟铃声成功！", Toast.LENGTH_SHORT).show();
    }
    /**
     * Formats milliseconds as mm:ss, dropping the sub-second remainder: 125000 gives total 125,
     * minute 2, second 5, so "02:05". Minutes are not wrapped into hours, so 3600000 gives
     * "60:00".
     */
    public static String formatDuration(int time) {
        //毫秒ms
        int total = time / 1000;

        StringBuffer stringBuffer = new StringBuffer();
        int minute = total / 60;
        int second = total % 60;
        // Zero padding applies only below 10, so minutes of 100 or more print with three digits.
        if (minute < 10) {
            stringBuffer.append("0");
        }
        stringBuffer.append(minute);
        stringBuffer.append(":");
        if (second < 10) {
            stringBuffer.append("0");
        }
        stringBuffer.append(second);
        return stringBuffer.toString();
    }


}
