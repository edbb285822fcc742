// Stand-in for Tencent live's TXLivePushConfig: the push settings the app makes; kept, nothing is encoded.
package com.tencent.rtmp;

import android.graphics.Bitmap;

public class TXLivePushConfig {

    private int customModeType;
    private boolean touchFocus;
    private int homeOrientation;
    private int beautyLevel;
    private int whiteningLevel;
    private int ruddyLevel;
    /**
     * The only setting read back: TXLivePusher reports hardware encoding when it is 1; the others
     * are stored and ignored, unlike Tencent live.
     */
    int hardwareAcceleration;
    private int pauseImgTime;
    private int pauseImgFps;
    private Bitmap pauseImg;
    private int pauseFlag;
    private boolean nearestIP;
    private boolean frontCamera;

    public void setCustomModeType(int customModeType) {
        this.customModeType = customModeType;
    }

    public void setTouchFocus(boolean touchFocus) {
        this.touchFocus = touchFocus;
    }

    public void setHomeOrientation(int homeOrientation) {
        this.homeOrientation = homeOrientation;
    }

    public void setBeautyFilter(int beautyLevel, int whiteningLevel, int ruddyLevel) {
        this.beautyLevel = beautyLevel;
        this.whiteningLevel = whiteningLevel;
        this.ruddyLevel = ruddyLevel;
    }

    public void setHardwareAcceleration(int hardwareAcceleration) {
        this.hardwareAcceleration = hardwareAcceleration;
    }

    public void setPauseImg(int time, int fps) {
        this.pauseImgTime = time;
        this.pauseImgFps = fps;
    }

    public void setPauseImg(Bitmap bitmap) {
        this.pauseImg = bitmap;
    }

    public void setPauseFlag(int pauseFlag) {
        this.pauseFlag = pauseFlag;
    }

    public void enableNearestIP(boolean enable) {
        this.nearestIP = enable;
    }

    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }
}
