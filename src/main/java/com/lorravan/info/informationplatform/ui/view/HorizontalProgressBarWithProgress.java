/*
 * Replaces the default drawing. onMeasure reserves height for the taller of the lines and the
 * percentage text. onDraw places the text at the progress point and moves it left when it would
 * run past the end.
 */
package com.lorravan.info.informationplatform.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar with the percentage written at the head of the reached part:
 * reached line, "NN%", unreached line. The splash screen shows the download of a new version on it.
 */
public class HorizontalProgressBarWithProgress extends ProgressBar {

    private static final int REACH_COLOR = 0xFFD32F2F;
    private static final int UNREACH_COLOR = 0xFFDDDDDD;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mTextSize;
    private int mTextOffset;
    private int mReachHeight;
    private int mUnReachHeight;

    public HorizontalProgressBarWithProgress(Context context) {
        this(context, null);
    }

    public HorizontalProgressBarWithProgress(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public HorizontalProgressBarWithProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextSize = sp2px(12);
        mTextOffset = dp2px(6);
        mReachHeight = dp2px(2);
        mUnReachHeight = dp2px(2);
        mPaint.setTextSize(mTextSize);
        // Progress runs from 0 to 100 by default, so the progress value reads directly as the
        // percent.
        setMax(100);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int textHeight = (int) (mPaint.descent() - mPaint.ascent());
        int wanted = getPaddingTop() + getPaddingBottom()
                + Math.max(Math.max(mReachHeight, mUnReachHeight), textHeight);
        // resolveSize keeps the wanted height unless the parent's spec limits or fixes it.
        int height = resolveSize(wanted, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int realWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (realWidth <= 0) {
            return;
        }
        canvas.save();
        // Moves the origin to the left padding and the vertical centre, so lines drawn at y 0 run
        // through the middle.
        canvas.translate(getPaddingLeft(), getHeight() / 2);

        // Falls back to 100 when max is 0 or less, which avoids a division by zero.
        int max = getMax() > 0 ? getMax() : 100;
        float radio = getProgress() * 1.0f / max;
        // Example: progress 45 of 100 gives 0.45 and the text 45%; on a 300px track the text
        // starts at 135px.
        String text = (int) (radio * 100) + "%";
        int textWidth = (int) mPaint.measureText(text);

        boolean noNeedUnReach = false;
        float progressX = radio * realWidth;
        // When the text would pass the right end, it is pinned there and no unreached line is
        // drawn. Example: at 100% on 300px with 30px text, progressX becomes 270.
        if (progressX + textWidth > realWidth) {
            progressX = realWidth - textWidth;
            noNeedUnReach = true;
        }

        // reached part
        float endX = progressX - mTextOffset / 2;
        // The reached line stops half the text offset before the text, using integer division (a
        // 9px offset leaves 4px). At 0% endX is negative, so nothing is drawn.
        if (endX > 0) {
            mPaint.setColor(REACH_COLOR);
            mPaint.setStrokeWidth(mReachHeight);
            canvas.drawLine(0, 0, endX, 0, mPaint);
        }

        // text
        mPaint.setColor(REACH_COLOR);
        // Baseline that centres the text vertically on the line at y 0.
        int y = (int) (-(mPaint.descent() + mPaint.ascent()) / 2);
        canvas.drawText(text, progressX, y, mPaint);

        // unreached part
        if (!noNeedUnReach) {
            // Starts half the offset after the text and runs to the right edge of the track.
            float start = progressX + mTextOffset / 2 + textWidth;
            mPaint.setColor(UNREACH_COLOR);
            mPaint.setStrokeWidth(mUnReachHeight);
            canvas.drawLine(start, 0, realWidth, 0, mPaint);
        }
        // Restores the canvas so the translation does not carry into later drawing.
        canvas.restore();
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics());
    }
}
