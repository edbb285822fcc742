// Stand-in for Tencent live's TXLivePusher: a camera pusher with no camera and no stream. Its start, stop,
// pause and resume calls succeed (0); startPusher tells the listener the encoder started (event 1008,
// EVT_PARAM1 1 for hardware encoding as configured). The URL pushed to is reported to tests.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TXLivePushConfig config;
    private ITXLivePushListener listener;
    private TXCloudVideoView previewView;
    private boolean pushing;
    private boolean paused;
    private boolean mute;
    private int renderRotation;
    private static String pushingUrl;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public int startCameraPreview(TXCloudVideoView view) {
        previewView = view;
        return 0;
    }

    public int stopCameraPreview(boolean clearLastFrame) {
        previewView = null;
        return 0;
    }

    public int stopScreenCapture() {
        return 0;
    }

    public int startPusher(String url) {
        pushing = true;
        paused = false;
        pushingUrl = url;
        final Bundle param = new Bundle();
        param.putString("EVT_MSG", "启动编码器");
        param.putInt("EVT_PARAM1", config != null && config.hardwareAcceleration == 1 ? 1 : 0);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPushEvent(1008, param);
                }
            }
        });
        return 0;
    }

    public int stopPusher() {
        if (pushing) {
            pushingUrl = null;
        }
        pushing = false;
        paused = false;
        return 0;
    }

    public int pausePusher() {
        paused = true;
        return 0;
    }

    public int resumePusher() {
        paused = false;
        return 0;
    }

    public boolean isPushing() {
        return pushing;
    }

    /**
     * This does nothing, unlike the real pusher, which swaps front and back cameras.
     */
    public void switchCamera() {
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /**
     * All three arguments are ignored, unlike the real pusher, which changes resolution and
     * bitrate.
     */
    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
    }

    public void setRenderRotation(int rotation) {
        this.renderRotation = rotation;
    }

    /** The URL a pusher of the app pushes to now, or null: for tests. */
    public static String pushingUrlForTest() {
        return pushingUrl;
    }
}
