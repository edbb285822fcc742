package com.lorravan.info.informationplatform.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView whose rows slide left under the finger to show a button area of getRightViewWidth()
 * at their right edge. A row is a horizontal layout: the content as wide as the list, then the
 * right area (the adapter sizes it to getRightViewWidth()). Released past half the width the row
 * stays open, else it closes; one row is open at a time.
 */
public class SwipeListView extends ListView {

    /**
     * Width of the revealed area in dp; converted once to pixels in the constructor.
     */
    private static final int RIGHT_VIEW_WIDTH_DP = 80;

    private int mRightViewWidth;
    private int mTouchSlop;

    private float mDownX;
    private float mDownY;
    /** null: undecided, TRUE: the row is being swiped, FALSE: the list scrolls */
    private Boolean mIsHorizontal;
    /**
     * The row under this gesture's down point; null when the touch starts outside any row.
     */
    private View mCurrentItem;
    /**
     * The row left slid open; at most one at a time.
     */
    private View mOpenedItem;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // dp to pixels, rounded: 80 dp at density 2.0 is 160 px, and at density 1.5 it is 120 px.
        mRightViewWidth = (int) (RIGHT_VIEW_WIDTH_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        // Moves shorter than this on both axes leave the direction undecided.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Width in pixels of the area revealed at a row's right edge
     */
    public int getRightViewWidth() {
        return mRightViewWidth;
    }

    /**
     * Closes every row that is slid open
     */
    public void resetItems() {
        // Only the children currently attached are reset.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getScrollX() != 0) {
                child.scrollTo(0, 0);
            }
        }
        mOpenedItem = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mIsHorizontal = null;
                int position = pointToPosition((int) mDownX, (int) mDownY);
                // pointToPosition gives an adapter position; the child index is that position
                // minus the first visible one.
                mCurrentItem = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                if (mOpenedItem != null && mOpenedItem != mCurrentItem) {
                    // a touch on another row closes the open one
                    mOpenedItem.scrollTo(0, 0);
                    mOpenedItem = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // decideDirection only returns true once mIsHorizontal is set, so the unboxing
                // never meets null. Returning true sends the rest of the gesture to this list's
                // onTouchEvent instead of the row.
                if (decideDirection(ev) && mIsHorizontal) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (decideDirection(ev) && mIsHorizontal && mCurrentItem != null) {
                    // An open row starts from full width. Example: width 160, row open, finger
                    // moved 40 px right gives scroll 120.
                    int start = mCurrentItem == mOpenedItem ? mRightViewWidth : 0;
                    int x = start + (int) (mDownX - ev.getX());
                    // Clamped to 0..width, so the row never slides right of its rest place or past
                    // the right area.
                    x = Math.max(0, Math.min(mRightViewWidth, x));
                    mCurrentItem.scrollTo(x, 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The null check comes first, because unboxing a null Boolean would throw.
                if (mIsHorizontal != null && mIsHorizontal && mCurrentItem != null) {
                    // Example: with width 160, a release at scroll 81 stays open and a release at
                    // 80 closes.
                    if (mCurrentItem.getScrollX() > mRightViewWidth / 2) {
                        mCurrentItem.scrollTo(mRightViewWidth, 0);
                        mOpenedItem = mCurrentItem;
                    } else {
                        mCurrentItem.scrollTo(0, 0);
                        if (mOpenedItem == mCurrentItem) {
                            mOpenedItem = null;
                        }
                    }
                    mIsHorizontal = null;
                    // the swipe is no click: the list gets a cancel instead of the up
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                // Reset for the next gesture also when this touch was a tap or a list scroll.
                mIsHorizontal = null;
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Decides once per gesture, after the finger moved past the touch slop, whether it swipes a
     * row (mostly sideways) or scrolls the list. Returns whether the direction is known.
     */
    private boolean decideDirection(MotionEvent ev) {
        // Decided once per gesture; later moves keep the first answer even if the finger turns.
        if (mIsHorizontal != null) {
            return true;
        }
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        if (dx < mTouchSlop && dy < mTouchSlop) {
            return false;
        }
        // Equal moves on both axes count as vertical.
        mIsHorizontal = dx > dy;
        return true;
    }
}
