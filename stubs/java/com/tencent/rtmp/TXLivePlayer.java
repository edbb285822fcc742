// Stand-in for Tencent live's TXLivePlayer: a player with no stream. Its start, stop, pause and resume
// calls succeed (0); startPlay tells the listener that play began (PLAY_EVT_PLAY_BEGIN). The URL
// playing is reported to tests.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;
    public static final int PLAY_TYPE_LOCAL_VIDEO = 5;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private TXCloudVideoView playerView;
    private TXLivePlayConfig config;
    private boolean hardwareDecode;
    private int renderRotation;
    private int renderMode;
    private boolean playing;
    private boolean paused;
    private boolean mute;
    private int position;
    private static String playingUrl;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.playerView = view;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void enableHardwareDecode(boolean enable) {
        this.hardwareDecode = enable;
    }

    public void setRenderRotation(int rotation) {
        this.renderRotation = rotation;
    }

    public void setRenderMode(int mode) {
        this.renderMode = mode;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    /**
     * Only a play-begin event is posted and nothing is fetched or drawn; the real player streams
     * the URL and goes on to send progress, loading, end and error events.
     */
    public int startPlay(String url, int type) {
        playing = true;
        paused = false;
        position = 0;
        playingUrl = url;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
                }
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        if (playing) {
            playingUrl = null;
        }
        playing = false;
        paused = false;
        return 0;
    }

    public int pause() {
        paused = true;
        return 0;
    }

    public int resume() {
        paused = false;
        return 0;
    }

    /**
     * Only stores the time; no event follows, unlike the real player.
     */
    public void seek(int time) {
        position = time;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /** The URL a player of the app plays now, or null: for tests. */
    public static String playingUrlForTest() {
        return playingUrl;
    }
}
