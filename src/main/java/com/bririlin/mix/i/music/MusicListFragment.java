package com.bririlin.mix.i.music;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bririlin.mix.R;
import com.bririlin.mix.ring.adapter.RingAdapter;
import com.bririlin.mix.util.PermissionHelper;
import com.welnozo.openim.android.foundation.task.TaskExecutor;
import com.welnozo.openim.android.foundation.widget.PullRefreshLayout;

/**
 * Lists the device's audio files. createView inflates the shared list layout, wires
 * pull-to-refresh to RefreshListener with load-more turned off, and sets up a RingAdapter in small
 * mode. It then asks for storage permission. On a grant, PermissionCallback calls loadMusic, which
 * runs LoadMusicTask to fill the adapter and end the refresh. The fields are package-private so
 * those helper classes in this package can reach them.
 */
public class MusicListFragment extends BaseFragment {

    PullRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    RingAdapter adapter;

    @Override
    protected View createView() {
        View view = View.inflate(activity, R.layout.layout_list, null);

        refreshLayout = (PullRefreshLayout) view.findViewById(R.id.layout_list_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.layout_list_recycler_view);

        // The whole list arrives from one query, so there is no next page to pull.
        refreshLayout.setLoadMoreEnable(false);
        refreshLayout.setOnPullRefreshListener(new RefreshListener(this));

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        adapter = new RingAdapter();
        adapter.setSmallMode(true);
        recyclerView.setAdapter(adapter);
        // Loading waits for the permission result. A denial leaves the list empty until the user
        // pulls to refresh.
        PermissionHelper.requestStoragePermissions(new PermissionCallback(this));
        return view;
    }

    /**
     * pageNo is not used. Every call queues a fresh task that reloads the full list.
     */
    final void loadMusic(int pageNo) {
        TaskExecutor.getInstance().execute(null, new LoadMusicTask(this));
    }

    /**
     * The adapter stops hearing the shared player once this list is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is null if the view was never created, for example when the fragment is
        // destroyed before onCreateView.
        if (adapter != null) {
            adapter.release();
        }
    }

}
