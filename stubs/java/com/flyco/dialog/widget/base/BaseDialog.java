// Stand-in for com.flyco.dialog.widget.base.BaseDialog (FlycoDialog): a dialog whose content comes from onCreateView, with show/dismiss animations.
package com.flyco.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.flyco.animation.BaseAnimatorSet;

/**
 * onCreateView builds the content once, when the dialog is first shown; setUiBeforShow runs
 * before every show, after onCreateView. The window is centred and widthScale of the screen
 * wide. A dismiss animation, when set, plays before the dialog goes away.
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    protected Context mContext;
    protected DisplayMetrics mDisplayMetrics;
    protected float mWidthScale = 0.88f;
    protected int mGravity = Gravity.CENTER;
    private View mContentView;
    private BaseAnimatorSet mShowAnim;
    private BaseAnimatorSet mDismissAnim;
    private boolean mIsDismissAnimRunning;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        mDisplayMetrics = context.getResources().getDisplayMetrics();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Builds the content view. */
    public abstract View onCreateView();

    /** Fills the content view in before each show. */
    public abstract void setUiBeforShow();

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = onCreateView();
        setContentView(mContentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onStart() {
        super.onStart();
        setUiBeforShow();
        layoutWindow(getWindow());
    }

    /** Sizes and places the window; the default is centred, widthScale of the screen wide. */
    protected void layoutWindow(Window window) {
        int width = mWidthScale >= 1 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (mDisplayMetrics.widthPixels * mWidthScale);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(mGravity);
    }

    @Override
    public void show() {
        super.show();
        if (mShowAnim != null && mContentView != null) {
            mShowAnim.playOn(mContentView, null);
        }
    }

    @Override
    public void dismiss() {
        if (mDismissAnim == null || mContentView == null || !isShowing()) {
            super.dismiss();
            return;
        }
        if (mIsDismissAnimRunning) {
            return;
        }
        mIsDismissAnimRunning = true;
        mDismissAnim.playOn(mContentView, new Runnable() {
            @Override
            public void run() {
                mIsDismissAnimRunning = false;
                superDismiss();
                // the next show starts from the untouched view
                mContentView.setTranslationY(0);
                mContentView.setAlpha(1);
            }
        });
    }

    private void superDismiss() {
        super.dismiss();
    }

    @SuppressWarnings("unchecked")
    public T showAnim(BaseAnimatorSet showAnim) {
        mShowAnim = showAnim;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T dismissAnim(BaseAnimatorSet dismissAnim) {
        mDismissAnim = dismissAnim;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T widthScale(float widthScale) {
        mWidthScale = widthScale;
        return (T) this;
    }

    /** dp to px. */
    protected int dp2px(float dp) {
        return (int) (dp * mDisplayMetrics.density + 0.5f);
    }

}
