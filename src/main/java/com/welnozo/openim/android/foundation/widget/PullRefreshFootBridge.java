package com.welnozo.openim.android.foundation.widget;

/**
 * Forwards load requests from the foot to the layout's listener. When there is no listener, or
 * while layout.mState is 4, it calls foot.finish(2) right away instead.
 */
class PullRefreshFootBridge implements PullRefreshLayoutFoot.OnLoadListener {

    final PullRefreshLayout layout;
    final PullRefreshLayoutFoot foot;

    PullRefreshFootBridge(PullRefreshLayout layout, PullRefreshLayoutFoot foot) {

        this.layout = layout;
        this.foot = foot;
    }

    @Override
    public void onLoad(int loadingState, Object exra) {

        if (layout.mListener != null) {

            final int currentState = layout.mState;
            if (currentState != 4) {
                layout.mListener.loadPage(loadingState, exra);
            } else {

                foot.finish(2);
            }
        } else {
            foot.finish(2);
        }

    }
}
