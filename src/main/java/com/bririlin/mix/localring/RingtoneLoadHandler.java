/*
 * Receives pages from the fragment's repository. It binds each page to the list through
 * showRingtones, sets the item click listener on the adapter that call just made, and records the
 * page.
 */
package com.bririlin.mix.localring;

import com.bririlin.mix.download.Ringtone;

import java.util.List;

class RingtoneLoadHandler implements RingtoneRepository.RingtoneListener {
    final OnlineRingtoneFragment fragment;

    RingtoneLoadHandler(OnlineRingtoneFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onPageLoaded(RingtoneRepository repository, RingtoneRepository.RingtonePage page, List<Ringtone> ringtones) {
        fragment.showRingtones(fragment.rootView, ringtones);

        // Must follow showRingtones, which replaces the adapter on every page.
        fragment.adapter.setOnItemClickListener(new RingtoneItemListener(RingtoneLoadHandler.this));

        fragment.page = page;
    }

    /**
     * Load failures leave the list and the stored page as they were.
     */
    @Override
    public void onLoadFailed(RingtoneRepository repository, Throwable throwable) {

    }


}
