// Stand-in for the pull indicator of com.handmark.pulltorefresh.library (Android-PullToRefresh): a label with a spinner, as tall as the pull.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Hidden until a pull starts. While pulling it is as tall as the pull and shows the pull or
 * release label; while refreshing it shows the refreshing label and a spinner.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {
    private final ProgressBar mProgress;
    private final TextView mLabel;
    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    LoadingLayout(Context context, boolean start) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLabel = new TextView(context);
        mLabel.setTextColor(Color.parseColor("#666666"));
        mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mLabel.setPadding(padding, 0, 0, 0);
        addView(mLabel, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The library takes its default labels from string resources; this stub fixes them in
        // Chinese.
        mPullLabel = start ? "下拉刷新..." : "上拉加载...";
        mRefreshingLabel = start ? "正在刷新..." : "正在加载...";
        mReleaseLabel = start ? "松开刷新..." : "松开加载...";
        setVisibility(GONE);
    }

    /** Shows the indicator pulled out to the given height. */
    void pullTo(int height, boolean farEnough) {
        setVisibility(VISIBLE);
        mProgress.setVisibility(GONE);
        mLabel.setText(farEnough ? mReleaseLabel : mPullLabel);
        setHeight(height);
    }

    void showRefreshing() {
        setVisibility(VISIBLE);
        mProgress.setVisibility(VISIBLE);
        mLabel.setText(mRefreshingLabel);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    void reset() {
        mProgress.setVisibility(GONE);
        setVisibility(GONE);
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }
}
