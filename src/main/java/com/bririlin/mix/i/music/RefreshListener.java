package com.bririlin.mix.i.music;

import com.welnozo.openim.android.foundation.widget.PullRefreshLayout;

/**
 * Pull-to-refresh reloads the whole music list through loadMusic. Load-more calls do nothing,
 * because MusicListFragment turns load-more off and gets all entries in one query.
 */
class RefreshListener implements PullRefreshLayout.PullRefreshListener {

    final MusicListFragment owner;

    RefreshListener(MusicListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        this.owner.loadMusic(1);
    }

    @Override
    public void loadPage(int pageNo, Object extra) {

    }

}
