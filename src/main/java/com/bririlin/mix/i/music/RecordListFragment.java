package com.bririlin.mix.i.music;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bririlin.mix.R;
import com.bririlin.mix.localring.RingtoneRepository;
import com.bririlin.mix.ring.adapter.RingAdapter;
import com.welnozo.openim.android.foundation.widget.PullRefreshLayout;

/**
 * Shows ringtones from a RingtoneRepository in pages. createView sets up the layout,
 * LoadMoreListener, the adapter, and the repository with RecordLoadCallback, then requests the
 * first page right away. Results come back through the callback. nextCursor links the two sides:
 * null means the next result replaces the adapter data, and otherwise the result is appended and
 * the cursor moves on.
 */
public class RecordListFragment extends BaseFragment {

    PullRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    RingAdapter adapter;
    RingtoneRepository recordLoader;
    /**
     * Holds the last page the repository returned. The callback sets it, and loadPage passes it
     * back to fetch the following page.
     */
    RingtoneRepository.RingtonePage nextCursor;

    @Override
    protected View createView() {
        View view = View.inflate(activity, R.layout.layout_list, null);

        refreshLayout = (PullRefreshLayout) view.findViewById(R.id.layout_list_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.layout_list_recycler_view);

        refreshLayout.setOnPullRefreshListener(new LoadMoreListener(this));

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        adapter = new RingAdapter();
        recyclerView.setAdapter(adapter);

        recordLoader = new RingtoneRepository();
        // The listener must be set before the first load below, or the first result would have
        // nowhere to go.
        recordLoader.setListener(new RecordLoadCallback(this));

        // 启动加载第一页
        loadPage(1);

        return view;
    }

    final void loadPage(int pageNo) {
        // Clearing nextCursor before asking for the latest 20 makes the callback replace the list
        // instead of appending, so a refresh drops the old rows.
        if (pageNo == 1) {
            nextCursor = null;
            recordLoader.loadLatest(20);
        } else {
            // Any page number other than 1 takes this branch. loadPage(2) and loadPage(5) both
            // continue from nextCursor.
            recordLoader.loadNextPage(nextCursor);
        }
    }

    /**
     * The adapter stops hearing the shared player once this list is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }

}
