package com.lorravan.info.informationplatform.ui.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;

/**
 * WebChromeClient that plays a page's video full screen: the video view the WebView hands over is
 * put into videoLayout while nonVideoLayout (the page) is hidden, and put back on
 * onHideCustomView. Screens override onProgressChanged / onReceivedTitle for their progress bar and
 * title.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    private Activity activity;
    private View nonVideoLayout;
    private ViewGroup videoLayout;

    /**
     * Non-null exactly while a video is full screen; set and cleared together with
     * videoViewCallback.
     */
    private View videoView;
    private CustomViewCallback videoViewCallback;

    public VideoEnabledWebChromeClient(Activity activity, View nonVideoLayout, ViewGroup videoLayout) {
        this.activity = activity;
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (videoView != null) {
            // already full screen: the WebView is told the new view is not taken
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoViewCallback = callback;
        // INVISIBLE rather than GONE keeps the page laid out while the video covers it.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        // Hides the status bar; onHideCustomView clears the flag again.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Leaves full-screen video; does nothing when no video is full screen (the screens call it
     * from onPause)
     */
    @Override
    public void onHideCustomView() {
        if (videoView == null) {
            return;
        }
        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeView(videoView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Fields are cleared before the callback runs, so a nested onHideCustomView during the
        // callback returns at once.
        CustomViewCallback callback = videoViewCallback;
        videoView = null;
        videoViewCallback = null;
        if (callback != null) {
            callback.onCustomViewHidden();
        }
    }
}
