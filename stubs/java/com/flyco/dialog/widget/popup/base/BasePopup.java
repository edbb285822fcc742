// Stand-in for com.flyco.dialog.widget.popup.base.BasePopup (FlycoDialog): a dialog placed next to an anchor view, its content from onCreatePopupView.
package com.flyco.dialog.widget.popup.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.flyco.dialog.widget.base.BaseDialog;

/**
 * Shown below the anchor view for gravity BOTTOM (above it otherwise), moved by offset (dp), and
 * centred on the anchor when alignCenter is set. dimEnabled(false) keeps the screen behind
 * undimmed.
 */
public abstract class BasePopup<T extends BasePopup<T>> extends BaseDialog<T> {
    private View mAnchorView;
    private int mPopupGravity = Gravity.BOTTOM;
    private boolean mAlignCenter;
    private float mOffsetX;
    private float mOffsetY;
    private boolean mDimEnabled = true;
    private View mPopupView;

    public BasePopup(Context context) {
        super(context);
    }

    /** Builds the popup's content view. */
    public abstract View onCreatePopupView();

    @Override
    public View onCreateView() {
        mPopupView = onCreatePopupView();
        return mPopupView;
    }

    @Override
    protected void layoutWindow(Window window) {
        if (!mDimEnabled) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (mAnchorView == null) {
            super.layoutWindow(window);
            return;
        }
        int screenWidth = mDisplayMetrics.widthPixels;
        mPopupView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(mDisplayMetrics.heightPixels, View.MeasureSpec.AT_MOST));
        int width = mPopupView.getMeasuredWidth();
        int height = mPopupView.getMeasuredHeight();
        int[] location = new int[2];
        mAnchorView.getLocationOnScreen(location);

        int x = mAlignCenter ? location[0] + mAnchorView.getWidth() / 2 - width / 2 : location[0];
        x = Math.max(0, Math.min(x + dp2px(mOffsetX), screenWidth - width));
        int y = mPopupGravity == Gravity.BOTTOM ? location[1] + mAnchorView.getHeight() : location[1] - height;
        y = y + dp2px(mOffsetY);

        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = x;
        params.y = y;
        window.setAttributes(params);
    }

    @SuppressWarnings("unchecked")
    public T anchorView(View anchorView) {
        mAnchorView = anchorView;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T gravity(int gravity) {
        mPopupGravity = gravity;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T alignCenter(boolean alignCenter) {
        mAlignCenter = alignCenter;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T offset(float offsetX_DP, float offsetY_DP) {
        mOffsetX = offsetX_DP;
        mOffsetY = offsetY_DP;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T dimEnabled(boolean dimEnabled) {
        mDimEnabled = dimEnabled;
        return (T) this;
    }
}
