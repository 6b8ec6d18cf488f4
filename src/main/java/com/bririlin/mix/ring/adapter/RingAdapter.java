/*
 * Lists ringtones and expands any row whose playable URL matches the adapter-wide playing ring
 * into a playing layout with a seek bar and progress text. Holders, their click listeners and the
 * player listener share state through package fields such as playingRing, playingHolder and
 * previousPosition. Whenever the list is redrawn, bind rebuilds each row's layout from
 * playingRing. The constructor registers a listener on the shared player, and release removes it.
 */
package com.bririlin.mix.ring.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bririlin.mix.R;
import com.bririlin.mix.download.Ringtone;
import com.bririlin.mix.localring.RingtonePlayer;
import com.welnozo.openim.android.foundation.adapter.BaseRecyclerAdapter;
import com.welnozo.openim.android.foundation.util.DensityUtils;
import com.welnozo.openim.android.foundation.util.ResourceUtils;
import com.welnozo.openim.android.foundation.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class RingAdapter extends BaseRecyclerAdapter<Ringtone> {
    /**
     * Ringtone whose row is expanded; null collapses every row on the next bind.
     */
    Ringtone playingRing;
    /**
     * Holder currently showing playingRing; the player listener writes progress into it.
     */
    ViewHolder playingHolder;
    private int selectedIndex;
    /**
     * Position the tapped holder showed at its previous tap, set by ItemClickListener; null before
     * that holder's first tap.
     */
    Integer previousPosition;
    boolean smallMode;
    private final RingDownloadListener playerListener = new RingDownloadListener(this);

    public RingAdapter() {
        // Each new adapter adds another listener to the shared player instance; release removes it.
        RingtonePlayer mPlayer = RingtonePlayer.getInstance();
        mPlayer.addListener(playerListener);
    }

    public void setSmallMode(boolean smallMode) {
        this.smallMode = smallMode;
    }

    @Override
    public BaseRecyclerAdapter.BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ring, parent, false));
    }

    class ViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        TextView nameView;
        TextView sizeView;
        TextView progressView;
        TextView descView;
        ViewGroup normalContainer;
        ViewGroup playingContainer;
        ImageView smallPlayButton;
        ImageView playButton;
        SeekBar seekBar;
        TextView smallDescView;
        TextView smallSizeView;
        /**
         * Per-holder memory keyed by a fixed string, used to detect a repeated tap at the same
         * position.
         */
        final Map<String, Integer> previousValues = new HashMap<>();
        /**
         * Measured height of the playing layout, used when the row expands.
         */
        int playingHeight;
        Ringtone ring;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new ItemClickListener(this, RingAdapter.this));
            SettingClickListener settingListener = new SettingClickListener(this, RingAdapter.this);
            MoreClickListener moreListener = new MoreClickListener(this, RingAdapter.this);
            // The normal and small buttons share one listener each, so both variants act the same.
            itemView.findViewById(R.id.item_ring_setting).setOnClickListener(settingListener);
            itemView.findViewById(R.id.item_ring_small_setting).setOnClickListener(settingListener);
            itemView.findViewById(R.id.item_ring_more).setOnClickListener(moreListener);
            itemView.findViewById(R.id.item_ring_small_more).setOnClickListener(moreListener);
            playingContainer = (ViewGroup) itemView.findViewById(R.id.item_ring_playing);
            playButton = (ImageView) itemView.findViewById(R.id.item_ring_play_button);
            nameView = (TextView) itemView.findViewById(R.id.item_ring_name);
            sizeView = (TextView) itemView.findViewById(R.id.item_ring_size);
            progressView = (TextView) itemView.findViewById(R.id.item_ring_progress);
            seekBar = (SeekBar) itemView.findViewById(R.id.item_ring_seek_bar_progress);
            descView = (TextView) itemView.findViewById(R.id.item_ring_desc);
            normalContainer = (ViewGroup) itemView.findViewById(R.id.item_ring_normal);
            smallPlayButton = (ImageView) itemView.findViewById(R.id.item_ring_small_play_button);
            playButton = (ImageView) itemView.findViewById(R.id.item_ring_play_button);
            smallDescView = (TextView) itemView.findViewById(R.id.item_ring_small_desc);
            smallSizeView = (TextView) itemView.findViewById(R.id.item_ring_small_size);
            playButton.setOnClickListener(new PlayClickListener(ViewHolder.this, RingAdapter.this));
            // Measure the playing layout once to know its expanded height
            ViewUtils.measure(playingContainer);
            playingHeight = playingContainer.getMeasuredHeight();
            playingContainer.setVisibility(View.GONE);
        }

        final void startPlaying(Ringtone ring) {
            // Set before play so listener callbacks for this URL find it as playingRing and update
            // this holder.
            playingRing = ring;
            playingHolder = ViewHolder.this;
            // Cleared so bind no longer treats it as finished.
            playingRing.setCached(false);
            RingtonePlayer.getInstance().play(ring.getPlayableUrl());
        }

        final void stopPlaying(Ringtone ring) {
            // playingRing stays set, so the row stays expanded; with auto-play off, bind shows the
            // other play image and the play button restarts it.
            ring.setAutoPlay(false);
            RingtonePlayer.getInstance().stop();
            notifyDataSetChanged();
        }

        void switchLayout(boolean playing, boolean animate) {
            // Example: with playingHeight 240 and dp2px(30) returning 90, the row becomes 330 px
            // tall.
            int height = (playing ? playingHeight : normalContainer.getLayoutParams().height) + DensityUtils.dp2px(30.0F);
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = height;
            itemView.setLayoutParams(params);
            // Exactly one of the two containers is visible after this.
            playingContainer.setVisibility(playing ? View.VISIBLE : View.GONE);
            normalContainer.setVisibility(playing ? View.GONE : View.VISIBLE);
        }

        private boolean isPlaying(Ringtone ring) {
            // Auto-play must also be on, so a stopped ring with a matching URL counts as not
            // playing.
            return playingRing != null && TextUtils.equals(ring.getPlayableUrl(), playingRing.getPlayableUrl()) && playingRing.isAutoPlay();
        }

        @Override
        protected void bind(int position) {
            Ringtone ring = items.get(position);
            if (playingRing != null) {
                // Matching is by playable URL, so any row with the same URL expands and becomes
                // playingHolder.
                if (TextUtils.equals(playingRing.getPlayableUrl(), ring.getPlayableUrl())) {
                    playingHolder = ViewHolder.this;
                    switchLayout(true, false);
                    // The active image needs auto-play on and no completion or error since the
                    // last start.
                    if (isPlaying(ring) && !ring.isCached()) {
                        playButton.setImageResource(R.mipmap.playbutton);
                    } else {
                        playButton.setImageResource(R.mipmap.play_button_copy);
                    }
                } else {
                    switchLayout(false, false);
                }
            } else {
                switchLayout(false, false);
            }

            // Progress resets on each bind; the player listener fills it in again on its next
            // progress event.
            progressView.setText("00:00/00:00");
            seekBar.setProgress(0);
            nameView.setText(ring.getTitle());
            smallDescView.setText(ring.getTitle());
            sizeView.setText(ring.getSize() + " MB");
            smallSizeView.setText(ring.getSize() + " MB");
            descView.setText(ResourceUtils.getString(R.string.home_003, ring.getHotCount()));
            ViewHolder.this.ring = ring;
        }
    }

    public void release() {
        // Without this, the shared player keeps a reference to this adapter and keeps calling its
        // listener.
        RingtonePlayer.getInstance().removeListener(playerListener);
    }
}
