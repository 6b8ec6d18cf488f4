package com.bririlin.mix.i.music;

import c.b.a.k;

import com.bririlin.mix.download.Ringtone;
import com.bririlin.mix.localring.RingtoneRepository;

import java.util.List;

/**
 * Receives pages from the repository for RecordListFragment. A null cursor marks a first page,
 * which replaces the adapter data. Any later page is appended. The page is then kept as the cursor
 * for the next request, and the refresh layout's indicator is stopped. Failure reports are
 * ignored.
 */
class RecordLoadCallback implements RingtoneRepository.RingtoneListener {

    final RecordListFragment owner;

    RecordLoadCallback(RecordListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageLoaded(RingtoneRepository repository, RingtoneRepository.RingtonePage page, List<Ringtone> list) {
        k.a("记载铃声列表完成 " + list);
        RecordListFragment fragment = this.owner;
        // This check must run before nextCursor is overwritten below. Otherwise every page,
        // including the first after a refresh, would be appended.
        if (fragment.nextCursor == null) {
            fragment.adapter.setData(list);
        } else {
            fragment.adapter.addData(list);
        }
        // Stores the page so the next loadPage call can continue after it.
        fragment.nextCursor = page;
        fragment.refreshLayout.finish();
    }

    @Override
    public void onLoadFailed(RingtoneRepository repository, Throwable error) {
    }

}
