/*
 * Hosts one scrollable content view between a header laid out just above the top edge and a footer
 * laid out just below the bottom edge, and shifts the whole layout with scrollTo so a drag reveals
 * them. onInterceptTouchEvent records the down point and whether the content can still scroll,
 * then claims the gesture once a vertical drag past the slop heads in a direction the content
 * cannot scroll. onTouchEvent then feeds damped per-event deltas into scroll. On release,
 * resetScrollY compares the offset with 1.25 header heights and animates back to rest, to the
 * loading offset, or into refresh. changeState keeps mState, header, footer and listener callbacks
 * in step, and callers end each refresh or load with finish.
 */
package com.welnozo.openim.android.foundation.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.welnozo.openim.android.foundation.adapter.LoadMoreAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A custom ViewGroup.
 * There is a RecyclerView(Or ListView) or other ViewGroup as the scroll core in this ViewGroup.
 * You can pull down to refresh or up to load more.
 * such as，<br />
 * &lt;com.welnozo.openim.android.foundation.widget.PullRefreshLayout<br />
 * android:id="@+id/xxx_layout"<br />
 * android:layout_width="match_parent"<br />
 * android:layout_height="match_parent"   /&gt; <br />
 * <p>
 * &lt;/com.welnozo.openim.android.foundation.widget.PullRefreshLayout /&gt;
 */
public class PullRefreshLayout extends ViewGroup {
    /**
     * Source-retention marker with no listed values, so it documents int state parameters without
     * restricting them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StateDef {

    }

    /**
     * Drag direction, fixed at the first move past the touch slop and cleared on down, up and
     * cancel.
     */
    private static final int Orientation_None = 0;
    private static final int Orientation_Down = 1;
    private static final int Orientation_Up = 2;

    /**
     * Values held in mState; touches are handled here only in NONE, MOVING and FINISH.
     */
    private static final int STATE_NONE = 1;
    private static final int STATE_SCROLLING = 2;
    private static final int STATE_MOVING = 3;
    static final int STATE_REFRESH_ING = 4;
    private static final int STATE_LOADING = 5;
    private static final int STATE_FINISH = 6;

    /**
     * Checked before a refresh starts and before a downward drag is claimed or applied.
     */
    private boolean mRefreshEnable = true;

    /**
     * Turned off by bindLoadMoreAdapter, leaving pull-up loading to the adapter's footer.
     */
    private boolean mLoadMoreEnable = true;

    /**
     * Set when startRefresh runs before measurement; onSizeChanged consumes it.
     */
    private boolean mNeedRefresh = false;

    /**
     * Current state; changeState ignores a request for the state already held.
     */
    int mState = STATE_NONE;

    /**
     * Passed with mPageIndex to loadPage when loading starts.
     */
    private Object mPageArg;

    private int mOrientation = Orientation_None;
    /**
     * Y of the down event, then of the last applied move, so onTouchEvent computes per-event
     * deltas.
     */
    private float mDownY;
    /**
     * Snapshots taken on down of whether the content can still scroll toward its top or bottom.
     */
    private boolean mCanPullDown;
    private boolean mCanPullUp;
    /**
     * Page number handed to loadPage; starts at 1 until setPageParams changes it.
     */
    private int mPageIndex = 1;

    private PullRefreshHeadLayout mHeadView;
    private PullRefreshLayoutFoot mFootView;
    protected View mTarget;

    /**
     * 40% of the paging slop so pulls are claimed early; for example a 16 px slop gives 6.4,
     * truncated to 6.
     */
    private int mTouchSlop = (int) (ViewConfiguration.get(getContext()).getScaledPagingTouchSlop() * 0.4f);

    /**
     * May stay null; every call through it is guarded.
     */
    PullRefreshLayout.PullRefreshListener mListener;
    /**
     * The one running scroll animation, replaced by each startScroll and ended on detach.
     */
    ValueAnimator mValueAnimator;
    PullRefreshLayout.SlidePositionListener mOnSlidePositionChangeListener;
    private LoadMoreAdapter mLoadMoreAdapter;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Header and footer are added first; onMeasure treats any other child as the content
        // target.
        mHeadView = new PullRefreshLayoutHead(context);
        mFootView = new PullRefreshLayoutFoot(context);

        // Wrap-content height makes the header's measured height its natural height, which drives
        // the release threshold and the pull limit.
        ViewGroup.LayoutParams layoutParamsHead = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.LayoutParams layoutParamsFoot = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mHeadView.setLayoutParams(layoutParamsHead);
        mFootView.setLayoutParams(layoutParamsFoot);

        addView(mHeadView);
        addView(mFootView);
    }

    /**
     * Uses a 200 ms delay.
     */
    public void startRefresh() {
        startRefresh(200);
    }

    public void startRefresh(long delayMillis) {
        if (!mRefreshEnable) return;

        // The request is kept and retried from onSizeChanged.
        if (getMeasuredHeight() == 0) {//以免在onMeasure之前调用该函数导致无法重新获取高度及setMarginTop无效
            mNeedRefresh = true;
            return;
        }

        postDelayed(new RefreshRunnable(this), delayMillis);
    }

    public void setOnPullRefreshListener(PullRefreshLayout.PullRefreshListener listener) {
        this.mListener = listener;
    }

    public void setOnSlidePositionChangeListener(PullRefreshLayout.SlidePositionListener listener) {
        this.mOnSlidePositionChangeListener = listener;
    }

    /**
     * 绑定加载更多的adapter
     */
    public void bindLoadMoreAdapter(LoadMoreAdapter loadMoreAdapter) {
        // Null is ignored and any earlier adapter stays bound.
        if (loadMoreAdapter == null) {
            return;
        }
        mLoadMoreAdapter = loadMoreAdapter;
        // Turns off this layout's own pull-up loading and wires the adapter footer's load listener
        // to a bridge holding this layout and that footer.
        setLoadMoreEnable(false);
        PullRefreshLayoutFoot footLayout = mLoadMoreAdapter.getFootView();
        footLayout.setOnFootViewLoadListener(new PullRefreshFootBridge(this, footLayout));
    }

    /**
     * 完成任务，并且刷新也在loading则loading完后再返回状态
     */
    public void finish(int loadState) {
        // Except for a failed load-more, animates back to rest while entering FINISH; a failed
        // load switches to FINISH in place and posts AutoScrollTask one second later.
        if (mState != STATE_LOADING || loadState != PullRefreshLayoutFoot.LOAD_STATE_FAILED) {
            startScroll(0, STATE_FINISH, loadState);
        } else {
            changeState(STATE_FINISH, loadState);
            postDelayed(new AutoScrollTask(this), 1000);
        }
        // The adapter's footer receives the same result.
        if (mLoadMoreAdapter != null) {
            mLoadMoreAdapter.getFootView().finish(loadState);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // end() jumps the animation to its final value, so the layout does not keep an animation
        // running after detach.
        if (mValueAnimator != null) {
            mValueAnimator.end();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing or loading, the default behavior applies so the content keeps the
        // gesture.
        if (mState != STATE_NONE && mState != STATE_MOVING && mState != STATE_FINISH) {
            return super.onInterceptTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Total distance from the down point, since this method never advances mDownY.
                float dy = ev.getY() - mDownY;

                if (Math.abs(dy) >= mTouchSlop) {
                    // Direction is locked once; positive dy means the finger moved down.
                    if (mOrientation == Orientation_None) mOrientation = dy > 0 ? Orientation_Down : Orientation_Up;

                    // Claims the drag only when the content is already at its edge in that
                    // direction and the feature is on; for example at a list's top, a 10 px
                    // downward move with slop 6 gives Down and is intercepted.
                    if (mOrientation == Orientation_Down && !mCanPullDown && mRefreshEnable) {
                        return true;
                    } else if (mOrientation == Orientation_Up && !mCanPullUp && mLoadMoreEnable) {
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // A new gesture clears the direction and re-reads the content's scroll limits.
                mOrientation = Orientation_None;
                mDownY = ev.getY();

                mCanPullDown = targetCanPullDown();
                mCanPullUp = targetCanPullUp();
                break;
        }

        // Returning false leaves the event with the child.
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child == mHeadView) {
                // Header sits in the band ending at y 0, footer in the band starting at the bottom
                // edge, so both stay hidden until scrollY moves; other children fill the layout's
                // height.
                child.layout(0, -mHeadView.getMeasuredHeight(), r - l, 0);
            } else if (child == mFootView) {
                child.layout(0, getMeasuredHeight(), r - l, getMeasuredHeight() + mFootView.getMeasuredHeight());
            } else {
                child.layout(0, 0, r - l, getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specSize_width = MeasureSpec.getSize(widthMeasureSpec);// width size
        int specSize_height = MeasureSpec.getSize(heightMeasureSpec);// height size
        int specMode_width = MeasureSpec.getMode(widthMeasureSpec);// width measure type
        int specMode_height = MeasureSpec.getMode(heightMeasureSpec);// height measure type

        int max_height = 0;
        int max_width = 0;

        // Every visible child is measured with the full specs; the last child that is neither
        // header, footer nor filtered becomes mTarget, even when GONE.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child.getVisibility() != View.GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                max_width = Math.max(child.getMeasuredWidth(), max_width);
                max_height = Math.max(child.getMeasuredHeight(), max_height);// get the child with max height
            }

            if (child != mHeadView && child != mFootView && !filterTarget(child)) {
                mTarget = child;
            }
        }

        // combine size and measure type with wrap_content; an exact size already holds the padding
        switch (specMode_width) {
            case MeasureSpec.EXACTLY: // precise value or match_parent
                // Padding is subtracted here and added back below, so an exact 1080 with 16 px
                // padding each side gives 1048 plus 32, which is 1080 again.
                max_width = specSize_width - getPaddingLeft() - getPaddingRight();
                break;
            case MeasureSpec.UNSPECIFIED: // default value
            // The largest child size plus padding is kept, and it is not clipped to the spec.
            case MeasureSpec.AT_MOST: // wrap_content
                break;
            default:
                max_width = 0;
        }
        switch (specMode_height) {
            case MeasureSpec.EXACTLY: // precise value or match_parent
                max_height = specSize_height - getPaddingTop() - getPaddingBottom();
                break;
            case MeasureSpec.UNSPECIFIED: // default value
            case MeasureSpec.AT_MOST: // wrap_content
                break;
            default:
                max_height = 0;
        }

        setMeasuredDimension(
                max_width + getPaddingLeft() + getPaddingRight()
                , max_height + getPaddingTop() + getPaddingBottom()
        );
    }

    /**
     * Hook for subclasses to keep a child from becoming mTarget; the base excludes none.
     */
    protected boolean filterTarget(View child) {
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Consumes the start deferred by startRefresh once a size exists, posting
        // PendingRefreshRunnable after 300 ms.
        if (mNeedRefresh) {
            mNeedRefresh = false;
            postDelayed(new PendingRefreshRunnable(this), 300);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Unlike interception, this also requires a locked direction before deferring to the
        // default.
        if (mState != STATE_NONE && mState != STATE_MOVING && mState != STATE_FINISH && mOrientation != Orientation_None) {
            return super.onTouchEvent(ev);
        }

        // A drag locked into a disabled direction is no longer consumed.
        if (mOrientation == Orientation_Down && !mRefreshEnable) {
            return false;
        } else if (mOrientation == Orientation_Up && !mLoadMoreEnable) {
            return false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Unlike onInterceptTouchEvent, this leaves mDownY untouched.
                mOrientation = Orientation_None;
                mCanPullDown = targetCanPullDown();
                mCanPullUp = targetCanPullUp();
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from mDownY, which after the first applied move is the previous event's
                // y.
                float mDy = ev.getY() - mDownY;

                if (Math.abs(mDy) >= mTouchSlop) {
                    if (mOrientation == Orientation_None) {
                        mOrientation = mDy > 0 ? Orientation_Down : Orientation_Up;

                        // The move that locks the direction is consumed without scrolling, so the
                        // delta crossing the slop is never applied.
                        if (mOrientation == Orientation_Down && !mCanPullDown && mRefreshEnable) {
                            return true; // intercept
                        } else if (mOrientation == Orientation_Up && !mCanPullUp && mLoadMoreEnable) {
                            return true; // intercept
                        }
                    }
                }

                //return true directly
                if (mOrientation == Orientation_None) {
                    // Below the slop nothing is decided yet; the event is consumed so later moves
                    // still arrive.
                    return true;
                } else if (mOrientation == Orientation_Up && !mLoadMoreEnable) {
                    return false;
                } else if (mOrientation == Orientation_Down && !mRefreshEnable) {
                    return false;
                }

                float currentY = ev.getY();
                float dy = currentY - mDownY;
                // Advancing mDownY makes dy the change since the last event rather than since the
                // down.
                mDownY = currentY;

                if (null != mOnSlidePositionChangeListener) {
                    // Receives the raw finger position on each applied move.
                    mOnSlidePositionChangeListener.onPositionChanged(ev.getX(), ev.getY());
                }

                scroll(dy);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release or cancel clears the direction and settles the offset through
                // resetScrollY.
                mOrientation = Orientation_None;
                resetScrollY();
                break;
        }

        return true;
    }

    @StateDef
    private void changeState(@StateDef int state) {
        // Reuses the footer's current load state.
        changeState(state, mFootView.getLoadState());
    }

    /**
     * 这里会调用接入层的接口
     */
    @StateDef
    final void changeState(@StateDef int state, @PullRefreshFootLayout.LoadStateDef int loadState) {
        // Repeats are no-ops, so onRefresh and loadPage fire once per entry into their state.
        if (mState == state) {
            return;
        }

        switch (state) {
            case STATE_FINISH:
                // The header and the adapter footer lock are only reset when leaving refresh; the
                // footer always records loadState.
                if (mState == STATE_REFRESH_ING) {
                    mHeadView.onFinish();//当头部刷新了才会重置
                    if (mLoadMoreAdapter != null) {
                        mLoadMoreAdapter.getFootView().lock(false);//如果拖拽解决了，那么就开启FootView的显示
                    }
                }
                mFootView.onFinish(loadState);
                break;
            case STATE_LOADING:
                // The footer shows loading before the listener gets the page values set through
                // setPageParams.
                mFootView.onLoad();
                if (mListener != null) {
                    mListener.loadPage(mPageIndex, mPageArg);
                }
                break;
            case STATE_NONE:
                mHeadView.onFinish();
                mFootView.onFinish(loadState);
                break;
            case STATE_REFRESH_ING:// show head layout and invoke onRefresh callback
                // when refreshing，the FootView cannot response or perform，set it can not visibility
                if (mLoadMoreAdapter != null) {
                    mLoadMoreAdapter.getFootView().lock(true);
                }

                mHeadView.onRefresh();
                if (mListener != null) {
                    mListener.onRefresh();
                }

                mFootView.onFinish(PullRefreshFootLayout.LOAD_STATE_SUCCEED);//重置加载更多的标记
                break;
            default:
                break;
        }

        // Assigned after the callbacks, so a listener reacting inside onRefresh or loadPage still
        // sees the previous state.
        mState = state;
    }

    /**
     * 执行滚动 如果刷新了则进行滚动特定距离
     */
    private void startScroll(int toY, @StateDef int state, @PullRefreshFootLayout.LoadStateDef int loadState) {
        int scrollY = getScrollY();

        if (mValueAnimator != null) {
            // Listeners are removed before end() so ending the old animation does not apply its
            // stale target state.
            mValueAnimator.removeAllUpdateListeners();
            mValueAnimator.removeAllListeners();
            mValueAnimator.end();
        }

        // Runs from the current offset to toY over 350 ms with deceleration; both listeners are
        // given this layout, and the end listener also gets the target state and load state.
        mValueAnimator = ValueAnimator.ofInt(getScrollY(), toY);
        mValueAnimator.setInterpolator(new DecelerateInterpolator());
        mValueAnimator.setDuration(350);
        mValueAnimator.addUpdateListener(new ScrollUpdateListener(this));
        mValueAnimator.addListener(new ScrollAnimatorListener(this, state, loadState));
        mValueAnimator.start();
    }

    final void startScroll(int toY, @StateDef int state) {
        // Takes the footer's current load state as the default.
        startScroll(toY, state, mFootView.getLoadState());
    }

    private void startLoading() {
        if (!mLoadMoreEnable) return;

        // Scrolls exactly one footer height so the footer is fully shown while loading.
        startScroll(getFootViewHeight(), STATE_LOADING);
    }

    /**
     * 重置一次位置，根据当前的所处位置进行判断
     */
    private void resetScrollY() {
        int scrollY = getScrollY();

        // With an 80 px header the threshold is 100: releasing at 120 loads if the footer allows,
        // at -100 refreshes, at -60 returns to rest.
        if (scrollY >= getToggleHeight()) {// pull up, start loading
            // Passing false rejects only while loading, after no-more or when locked, so a failed
            // load can be retried.
            if (!mFootView.checkCanLoading(false)) {
                startScroll(0, STATE_NONE);
            } else {
                startLoading();
            }

        } else if (scrollY <= -getToggleHeight()) {// pull down, start pull-refresh
            startRefresh();
        } else {// default to head
            startScroll(0, STATE_NONE);
        }
    }

    /**
     * 根据用户的滑动的速度，来进行使scrollY变化
     * 整体上是按照事件分发原理控制scrollTo的值
     * 默认距离Target View 3个HeadView距离的距离长度
     */
    private void scroll(float dy) {
        // The pull is damped against three header heights.
        int maxDistance = getHeadViewHeight() * 3;
        changeState(STATE_MOVING);

        // Factor is 0.3 + 0.25 × (1 − |scrollY| / max); with an 80 px header, max is 240, and at
        // scrollY -120 the factor is 0.425, so a 20 px finger move scrolls 8.5 px; past max the
        // factor keeps falling.
        float cshLen = (float) Math.abs(getScrollY()) / maxDistance;// 0~1
        float panFactor = (1 - cshLen) * 0.25f;// 由0.25~0逐渐变化

        dy = (0.3f + panFactor) * dy;

        // A downward finger move (positive dy) lowers scrollY and reveals the header.
        float toY = getScrollY() - dy;

        if (mOrientation == Orientation_Down) {//说明用户此刻是在下拉
            // Also keeps a downward drag from crossing rest into the footer.
            if (toY >= 0) {
                return;//如果用户把距离拉错了方向，则立即返回
            } else {
                // Progress is |toY| over the threshold, reaching 1 at the release point and
                // exceeding it beyond.
                mHeadView.pullProgress(Math.abs(toY / getToggleHeight()));
            }
        } else if (mOrientation == Orientation_Up) {
            if (toY <= 0) {
                return;
            } else {
                mFootView.pullProgress(Math.abs(toY / getToggleHeight()));
            }
        }

        // The fractional part of the offset is dropped.
        scrollTo(getScrollX(), (int) toY);
    }

    /**
     * 设置视图显示的边距
     */
    public void setPullRefreshHeadLayoutMargins(int leftMargin, int topMargin) {
        // The base header's setMargins does nothing; only a subclass can apply it.
        this.mHeadView.setMargins(leftMargin, topMargin);
    }

    /**
     * 设置是否可以下拉刷新
     */
    public void setRefreshEnable(boolean refreshEnable) {
        mRefreshEnable = refreshEnable;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.mLoadMoreEnable = loadMoreEnable;
    }

    /**
     * 放置刷新的时传递的参数
     */
    public void setPageParams(int index, Object arg) {
        this.mPageIndex = index;
        this.mPageArg = arg;

        // The adapter's footer gets the same page values, so both load paths request the same
        // page.
        if (mLoadMoreAdapter != null && mLoadMoreAdapter.getFootView() != null) {
            mLoadMoreAdapter.getFootView().setPageParams(index, arg);
        }
    }

    /**
     * 完成结束
     */
    public void finish() {
        // A running load ends as succeeded; otherwise the footer's current load state is kept.
        if (mState == STATE_LOADING) {
            startScroll(0, STATE_FINISH, PullRefreshFootLayout.LOAD_STATE_SUCCEED);
        } else {
            startScroll(0, STATE_FINISH);
        }

        if (mLoadMoreAdapter != null) {
            // The adapter's footer is always told the load succeeded.
            mLoadMoreAdapter.getFootView().finish(PullRefreshFootLayout.LOAD_STATE_SUCCEED);
        }
    }

    private int getFootViewHeight() {
        return mFootView.getMeasuredHeight();
    }

    final int getHeadViewHeight() {
        return mHeadView.getMeasuredHeight();
    }

    private int getToggleHeight() {
        // For example an 80 px header gives 100.
        return (int) (getHeadViewHeight() * 1.25f);
    }

    /**
     * True means the content can still scroll toward its top, so the drag stays with it; for a
     * plain ViewGroup its first list-type direct child decides, else the target's own
     * canScrollVertically.
     */
    private boolean targetCanPullDown() {
        if (mTarget instanceof AbsListView) {
            return targetCanPullDown(((AbsListView) mTarget));
        } else if (mTarget instanceof RecyclerView) {
            return targetCanPullDown(((RecyclerView) mTarget));
        } else if (mTarget instanceof ViewGroup) {
            ViewGroup gp = (ViewGroup) mTarget;

            for (int i = 0; i < gp.getChildCount(); i++) {
                View child = gp.getChildAt(i);

                if (child instanceof AbsListView) {
                    return targetCanPullDown(((AbsListView) child));
                } else if (child instanceof RecyclerView) {
                    return targetCanPullDown(((RecyclerView) child));
                }
            }
        }

        return mTarget.canScrollVertically(-1);
    }

    /**
     * Mirrors targetCanPullDown for the bottom edge.
     */
    private boolean targetCanPullUp() {
        if (mTarget instanceof AbsListView) {
            return targetCanPullUp(((AbsListView) mTarget));
        } else if (mTarget instanceof RecyclerView) {
            return targetCanPullUp(((RecyclerView) mTarget));
        } else if (mTarget instanceof ViewGroup) {
            ViewGroup gp = (ViewGroup) mTarget;

            for (int i = 0; i < gp.getChildCount(); i++) {
                View child = gp.getChildAt(i);

                if (child instanceof AbsListView) {
                    return targetCanPullUp(((AbsListView) child));
                } else if (child instanceof RecyclerView) {
                    return targetCanPullUp(((RecyclerView) child));
                }
            }
        }

        return mTarget.canScrollVertically(1);
    }

    private boolean targetCanPullDown(AbsListView absListView) {
        // Checks the framework answer first, then the position fallback.
        boolean ret = absListView.canScrollVertically(-1);

        if (!ret) {
            // Content is also treated as scrollable when the first item is off screen or the first
            // child's top is above the list's top padding.
            if (absListView.getChildCount() > 0 &&
                    (absListView.getFirstVisiblePosition() > 0 ||
                            absListView.getChildAt(0).getTop() < absListView.getPaddingTop())) {
                ret = true;
            }
        }

        return ret;
    }

    private boolean targetCanPullUp(AbsListView absListView) {
        boolean ret = absListView.canScrollVertically(1);

        if (!ret) {
            // Without children this stays false; otherwise it reports scrollable unless the last
            // visible position is within the last two adapter positions and the last child fits
            // inside the bottom padding, so with 20 items position 18 fitting gives false and 17
            // gives true.
            if (absListView.getChildCount() > 0) {

                int count = absListView.getAdapter().getCount();
                if (absListView.getLastVisiblePosition() >= count - 2 &&
                        absListView.getChildAt(absListView.getChildCount() - 1).getBottom() <= absListView.getHeight() - absListView.getPaddingBottom()) {
                    ret = false;
                } else {
                    ret = true;
                }
            }
        }

        return ret;
    }

    private boolean targetCanPullDown(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // No layout manager, like no laid-out children, reports false, letting this layout claim
        // the drag.
        if (layoutManager == null) return false;

        if (layoutManager.getChildCount() > 0) {
            final View child = layoutManager.getChildAt(0);
            final int firstPos = layoutManager.getPosition(child);
            final int topDecorationHeight = layoutManager.getTopDecorationHeight(child);

            // For example with no top padding, position 0 whose top is at -5 still counts as
            // scrollable.
            return firstPos != 0 || child.getTop() - topDecorationHeight < recyclerView.getPaddingTop();

        } else {
            return false;
        }
    }

    private boolean targetCanPullUp(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // A missing layout manager or no laid-out children gives false.
        if (layoutManager == null) return false;

        if (layoutManager.getChildCount() > 0) {
            final View child = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
            final int lastPos = layoutManager.getPosition(child);
            final int bottomDecorationHeight = layoutManager.getBottomDecorationHeight(child);

            // Content remains below unless the last laid-out item is the final adapter item and
            // fits above the list's bottom padding.
            return lastPos != layoutManager.getItemCount() - 1 || child.getBottom() + bottomDecorationHeight > recyclerView.getHeight() - recyclerView.getPaddingBottom();
        } else {
            return false;
        }
    }

    /**
     * 刷新监听接口
     */
    public interface PullRefreshListener {
        void onRefresh();

        void loadPage(int pageIndex, Object pageArg);
    }

    /**
     * 距离改变时的监听器
     */
    public interface SlidePositionListener {
        /**
         * Receives raw event coordinates for each drag move that is applied.
         */
        void onPositionChanged(float x, float y);
    }

    /**
     * 刷新的头部布局
     */
    public static abstract class PullRefreshHeadLayout extends FrameLayout {
        protected boolean mIsLock;

        public PullRefreshHeadLayout(@NonNull Context context) {
            super(context);
        }

        protected abstract void pullProgress(float percent);

        protected abstract void onFinish();

        protected abstract void onRefresh();

        public void setMargins(int left, int top) {
        }

        /**
         * Collapses to zero height or restores wrap content; layout params must already be set, as
         * the constructor does for this layout's own header.
         */
        protected void lock(boolean isLock) {
            mIsLock = isLock;
            ViewGroup.LayoutParams mLayoutParams = getLayoutParams();
            mLayoutParams.height = isLock ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(mLayoutParams);
        }
    }

    /**
     * 刷新的底部布局
     */
    public static abstract class PullRefreshFootLayout extends FrameLayout {
        /**
         * Load states; starting at SUCCEED lets the first pull-up load.
         */
        public static final int LOAD_STATE_LOADING = 1;
        public static final int LOAD_STATE_SUCCEED = 2;
        public static final int LOAD_STATE_SUCCEED_NOT_MORE = 3;
        public static final int LOAD_STATE_FAILED = 4;
        protected int mLoadState = LOAD_STATE_SUCCEED;
        protected boolean mIsLock;

        @Retention(RetentionPolicy.SOURCE)
        public @interface LoadStateDef {

        }

        public PullRefreshFootLayout(@NonNull Context context) {
            super(context);
        }

        protected abstract void pullProgress(float percent);

        protected abstract void onLoad();

        protected void onFinish(@LoadStateDef int loadState) {
            // getLoadState and checkCanLoading read this value.
            this.mLoadState = loadState;
        }

        /**
         * A locked footer always refuses; the true form also refuses after a failure, while the
         * false form used on release allows a retry.
         */
        public boolean checkCanLoading(boolean isFinishInvoke) {
            if (isFinishInvoke) {
                if (mLoadState != LOAD_STATE_LOADING && mLoadState != LOAD_STATE_SUCCEED_NOT_MORE
                        && mLoadState != LOAD_STATE_FAILED && !mIsLock) {
                    return true;
                }
            } else {
                if (mLoadState != LOAD_STATE_LOADING && mLoadState != LOAD_STATE_SUCCEED_NOT_MORE && !mIsLock) {
                    return true;
                }
            }

            return false;
        }

        /**
         * 锁住该控件，不显示刷新效果
         */
        protected void lock(boolean isLock) {
            // Zero height hides the footer, and mIsLock makes checkCanLoading refuse.
            mIsLock = isLock;
            ViewGroup.LayoutParams mLayoutParams = getLayoutParams();
            mLayoutParams.height = isLock ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            setLayoutParams(mLayoutParams);
        }

        @LoadStateDef
        public int getLoadState() {
            return mLoadState;
        }
    }
}
