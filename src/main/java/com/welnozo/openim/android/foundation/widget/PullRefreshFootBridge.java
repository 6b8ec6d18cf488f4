package com.welnozo.openim.android.foundation.widget;

/**
 * Forwards load requests from the foot to the layout's listener. When there is no listener, or
 * while the layout is refreshing, it finishes the foot as succeeded right away instead.
 */
class PullRefreshFootBridge implements PullRefreshLayoutFoot.OnLoadListener {

    final PullRefreshLayout layout;
    final PullRefreshLayoutFoot foot;

    PullRefreshFootBridge(PullRefreshLayout layout, PullRefreshLayoutFoot foot) {

        this.layout = layout;
        this.foot = foot;
    }

    @Override
    public void onLoad(int loadingState, Object extra) {

        if (layout.mListener != null) {

            if (layout.mState != PullRefreshLayout.STATE_REFRESH_ING) {
                layout.mListener.loadPage(loadingState, extra);
            } else {

                foot.finish(PullRefreshLayoutFoot.LOAD_STATE_SUCCEED);
            }
        } else {
            foot.finish(PullRefreshLayoutFoot.LOAD_STATE_SUCCEED);
        }

    }
}
