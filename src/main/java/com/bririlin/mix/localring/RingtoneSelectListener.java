/*
 * Handles taps in the local ringtone list. It copies the tapped item's path, title and position
 * into the fragment, starts and binds the play service, and points the three player images at
 * listeners that act through the fragment's music binder.
 */
package com.bririlin.mix.localring;

import android.view.View;

import com.bririlin.mix.adapter.LocalRingAdapter;

class RingtoneSelectListener implements LocalRingAdapter.OnItemClickListener{

    final LocalRingtoneFragment fragment;
    RingtoneSelectListener(LocalRingtoneFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }
    @Override
    public void onItemClick(View view, int position) {
        fragment.selectedPath = fragment.adapter.items.get(position).getPath();
        fragment.selectedTitle = fragment.adapter.items.get(position).getTitle();
        fragment.selectedPosition = position;
        fragment.startPlayService();
        fragment.bindPlayService();
        // Each tap replaces the listeners on these three images with new ones built on this
        // listener.
        LocalRingtoneFragment.playImage.setOnClickListener(new PlayClickListener(RingtoneSelectListener.this));

        fragment.settingImage.setOnClickListener(new NextClickListener(RingtoneSelectListener.this));

        fragment.moveImage.setOnClickListener(new PauseAndPlayClickListener(RingtoneSelectListener.this));
    }
}
