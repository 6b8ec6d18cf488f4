/*
 * Shows the online ringtone list and a player bar. onCreateView first runs initData, which makes a
 * MediaPlayer, builds a repository, asks it for 10 ringtones and registers RingtoneLoadHandler.
 * When a page arrives, the handler calls showRingtones, which binds a new adapter and looks up the
 * player views. RingtoneItemListener then writes to those package-visible views, the adapter,
 * selectedPosition and the shared mediaPlayer. The player is released in onDestroyView, and the
 * next view creation makes a new one.
 */
package com.bririlin.mix.localring;

import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bririlin.mix.R;
import com.bririlin.mix.adapter.OnlineRingAdapter;
import com.bririlin.mix.download.Ringtone;
import com.bririlin.mix.playback.MusicService;
import com.welnozo.openim.android.foundation.widget.GradientTextView;

import java.util.ArrayList;
import java.util.List;

public class OnlineRingtoneFragment extends Fragment{
    /**
     * Kept so showRingtones can find the player controls once a page loads; RingtoneLoadHandler
     * passes it back in.
     */
    View rootView;
    private RecyclerView recyclerView;
    OnlineRingAdapter adapter;
    private RingtoneRepository repository;
    private List<Ringtone> ringtones;
    private SeekBar seekBar;
    /**
     * Static, so it holds the view assigned by the most recent showRingtones call across
     * instances.
     */
    private static GradientTextView titleView;
    private GradientTextView extraView;
    TextView totalTimeView;
    TextView nameView;
    TextView startTimeView;
    private TextView subtitleView;
    private ImageView shareIcon;
    private ImageView downloadIcon;
    private ImageView optionIcon;
    ImageView playImage;
    ImageView settingImage;
    ImageView moveImage;
    /**
     * Adapter position of the last tapped item, written by RingtoneItemListener.
     */
    int selectedPosition;

    private ServiceConnection serviceConnection;
    private MusicService.MusicBinder musicBinder;
    /**
     * Last page delivered through RingtoneLoadHandler.
     */
    RingtoneRepository.RingtonePage page;
    MediaPlayer mediaPlayer;

    /**
     * initData runs before inflation, so the player and repository exist before the view. The list
     * itself is bound later, in showRingtones, when a page arrives.
     */
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initData();
        rootView = inflater.inflate(R.layout.fragment_onlinebell,container,false);
        return rootView;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The player made for this view goes with it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mediaPlayer.release();
    }

    /**
     * Turns milliseconds into zero-padded mm:ss, dropping any part of a second. For example 125400
     * gives 125 seconds, that is 2 minutes and 5 seconds, so "02:05". Minutes are not capped:
     * 6000000 gives "100:00".
     */
    public static String formatTime(int time) {
        int seconds = time / 1000;
        StringBuffer stringBuffer = new StringBuffer();
        int minutes = seconds / 60;
        seconds %= 60;
        if (minutes < 10) {
            stringBuffer.append("0");
        }
        stringBuffer.append(minutes);
        stringBuffer.append(":");
        if (seconds < 10) {
            stringBuffer.append("0");
        }
        stringBuffer.append(seconds);
        return stringBuffer.toString();
    }

    private void initData() {

        // A new MediaPlayer is made on every view creation and released with the view.
        // RingtoneItemListener shares it through this field.
        mediaPlayer = new MediaPlayer();
        repository = new RingtoneRepository();
        ringtones = new ArrayList<>();
        // The page comes back through the RingtoneLoadHandler set below, which passes it to
        // showRingtones.
        repository.loadLatest(10);

        repository.setListener(new RingtoneLoadHandler(OnlineRingtoneFragment.this));
    }

    /**
     * Called with each loaded page. It builds and binds a new adapter over the given list, then
     * resolves the player views. Because each call replaces the adapter, item listeners must be
     * set on it after this returns.
     */
    final void showRingtones(View view, List<Ringtone> ringtones) {
        this.recyclerView = (RecyclerView) view.findViewById(R.id.ringone_rlv);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        this.adapter = new OnlineRingAdapter(ringtones);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        Log.e("lal----123", "onLoadRingtoneComplete: " + ringtones.size());
        // The player controls are looked up in rootView rather than the view argument;
        // RingtoneLoadHandler passes rootView for both.
        titleView = (GradientTextView) rootView.findViewById(R.id.http_title);
        startTimeView = (TextView) rootView.findViewById(R.id.http_start_time);
        seekBar = (SeekBar) rootView.findViewById(R.id.http_start_seekbar);
        totalTimeView = (TextView) rootView.findViewById(R.id.http_start_zzitme);
        nameView = (TextView) rootView.findViewById(R.id.http_tv);
        extraView = (GradientTextView) rootView.findViewById(R.id.http_zhizu_tv);
        settingImage = (ImageView) rootView.findViewById(R.id.http_seetingiv);
        moveImage = (ImageView) rootView.findViewById(R.id.http_moveiv);
        playImage = (ImageView) rootView.findViewById(R.id.http_playiv);
    }
}
