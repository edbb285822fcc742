// Stand-in for com.handmark.pulltorefresh.library.ILoadingLayout (Android-PullToRefresh): the labels of a pull indicator.
package com.handmark.pulltorefresh.library;

/**
 * The library's interface also has setLastUpdatedLabel, setLoadingDrawable and setTextTypeface.
 */
public interface ILoadingLayout {
    /** Shown while pulling, before the pull is far enough. */
    void setPullLabel(CharSequence pullLabel);

    /** Shown while the listener's work runs. */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /** Shown once the pull is far enough that letting go starts a refresh. */
    void setReleaseLabel(CharSequence releaseLabel);
}
