package com.bririlin.mix.i.music;

import com.welnozo.openim.android.foundation.widget.PullRefreshLayout;

/**
 * Connects the pull-to-refresh layout to RecordListFragment.loadPage. A refresh asks for page 1,
 * and a load-more call asks for the page after the one reported, so loadPage(1, x) asks the owner
 * for page 2.
 */
class LoadMoreListener implements PullRefreshLayout.PullRefreshListener {

    final RecordListFragment owner;

    LoadMoreListener(RecordListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void loadPage(int pageNo, Object extra) {
        this.owner.loadPage(pageNo + 1);
    }

    @Override
    public void onRefresh() {
        this.owner.loadPage(1);
    }

}
