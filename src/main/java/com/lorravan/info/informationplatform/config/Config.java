/*
 * Shared integer codes 0 to 6 for music playback commands, plus a DEBUG flag that any code can
 * change at runtime because it is not final.
 */
package com.lorravan.info.informationplatform.config;

/**
 * 音乐播放
 */
public class Config {
    public static boolean DEBUG = false;
    public static final int MUSIC_SEEK = 0;
    public static final int MUSIC_CLICK_START = 1;             //点击
    public static final int MUSIC_BUTTON_PAUSE = 2;     //暂停
    public static final int MUSIC_BUTTON_START = 3;     //开始
    public static final int MUSIC_PREVIOUS = 4;         //上一首
    public static final int MUSIC_NEXT = 5;             //下一首
    public static final int KEEP_STATUS = 6;            //保持原有的播放状态
}
