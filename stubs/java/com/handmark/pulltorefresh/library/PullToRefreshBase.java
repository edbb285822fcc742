// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (Android-PullToRefresh): a view that calls its listener when pulled down at the top or up at the bottom.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Wraps the refreshable view T between a start (top) and an end (bottom) indicator. A touch
 * drag down while T is scrolled to its top (or up while at its bottom, in Mode.BOTH) pulls the
 * indicator out; let go once it is pulled PULL_DISTANCE_DP far and the refresh starts: the
 * indicator shows its refreshing label and the listener is called (OnRefreshListener2:
 * onPullDownToRefresh or onPullUpToRefresh; OnRefreshListener: onRefresh). onRefreshComplete
 * hides the indicator again. Children given in a layout go into T.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * The library also has PULL_FROM_END and MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        /** No pulling. */
        DISABLED,
        /** Pull down at the top only. */
        PULL_FROM_START,
        /** Pull down at the top and up at the bottom. */
        BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** How far (in dp, after friction) a pull must go before letting go refreshes. */
    private static final int PULL_DISTANCE_DP = 60;
    /** The indicator moves half as far as the finger. */
    private static final float FRICTION = 2f;

    private final T mRefreshableView;
    private final LoadingLayout mStartLayout;
    private final LoadingLayout mEndLayout;
    private final int mTouchSlop;
    private final boolean mReady;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mInitialY;
    /** The indicator being pulled: mStartLayout, mEndLayout, or null. */
    private LoadingLayout mPulled;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        // Unlike the library, the ptr attributes such as ptrMode are not read, so the mode starts
        // as PULL_FROM_START.
        super(context, attrs);
        setOrientation(VERTICAL);
        // the layout's padding is applied to the refreshable view, which gets the same attributes
        setPadding(0, 0, 0, 0);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mRefreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        mStartLayout = new LoadingLayout(context, true);
        addStartLayout(mStartLayout);
        mEndLayout = new LoadingLayout(context, false);
        super.addView(mEndLayout, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mReady = true;
    }

    /** Makes the refreshable view; the attributes are the ones this view was inflated with. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Puts the start indicator in place: by default above the refreshable view. */
    protected void addStartLayout(LoadingLayout startLayout) {
        super.addView(startLayout, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!mReady) {
            super.addView(child, index, params);
            return;
        }
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /**
     * The labels of the start and/or end indicator: setting a label on the returned object sets
     * it on each indicator included.
     */
    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) mStartLayout.setPullLabel(pullLabel);
                if (includeEnd) mEndLayout.setPullLabel(pullLabel);
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                if (includeStart) mStartLayout.setRefreshingLabel(refreshingLabel);
                if (includeEnd) mEndLayout.setRefreshingLabel(refreshingLabel);
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                if (includeStart) mStartLayout.setReleaseLabel(releaseLabel);
                if (includeEnd) mEndLayout.setReleaseLabel(releaseLabel);
            }
        };
    }

    /** Ends the refresh: the indicator goes away and the next pull may start another. */
    public final void onRefreshComplete() {
        // The library slides the indicator back; this stub hides it at once.
        mRefreshing = false;
        mStartLayout.reset();
        mEndLayout.reset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mDragging = false;
                mPulled = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfReady(event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mDragging = false;
                mPulled = null;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfReady(event.getY());
                }
                if (mDragging) {
                    pullTo(event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && pullDistance(event.getY()) >= pullThreshold()) {
                        startRefreshing();
                    } else {
                        mPulled.reset();
                    }
                }
                return true;
        }
        return false;
    }

    private void startDragIfReady(float y) {
        float dy = y - mInitialY;
        if (dy > mTouchSlop && !mRefreshableView.canScrollVertically(-1)) {
            mPulled = mStartLayout;
            mDragging = true;
        } else if (dy < -mTouchSlop && mMode == Mode.BOTH && !mRefreshableView.canScrollVertically(1)) {
            mPulled = mEndLayout;
            mDragging = true;
        }
    }

    private int pullDistance(float y) {
        float dy = y - mInitialY;
        if (mPulled == mEndLayout) {
            dy = -dy;
        }
        return (int) Math.max(0, dy / FRICTION);
    }

    private int pullThreshold() {
        return (int) (PULL_DISTANCE_DP * getResources().getDisplayMetrics().density);
    }

    private void pullTo(float y) {
        int distance = pullDistance(y);
        // The library scrolls the whole view to bring the indicator in; this stub changes the
        // indicator's height instead.
        mPulled.pullTo(distance, distance >= pullThreshold());
    }

    private void startRefreshing() {
        mRefreshing = true;
        mPulled.showRefreshing();
        if (mOnRefreshListener2 != null) {
            if (mPulled == mStartLayout) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        } else if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }
}
