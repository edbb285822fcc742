/*
 * Global constants and shared mutable state: broadcast action strings that show or hide a floating
 * view and control notification-bar music playback, integer codes 0 to 3 for account flows, and
 * static fields that hold real-name verification input plus an AddCardActivity reference.
 */
package com.lorravan.info.informationplatform.http;

import com.lorravan.info.informationplatform.ui.act.AddCardActivity;

public class Constant {
    public static final String SHOW_FLOAT_VIEW = "com.ruanmeng.receiver.SHOW_FLOAT_VIEW";
    public static final String HIDE_FLAOT_VIEW = "com.ruanmeng.receiver.HIDE_FLAOT_VIEW";
    public static final String SERVICE_MUSIC = "com.ruanmeng.receiver.PlayMusicService";

    public static final int REGISTER_COUNTER = 0;   //注册
    public static final int RESET_PWD = 1;           //忘记密码
    public static final int FAST_LOGIN = 2;         //快速登录
    public static final int WEIXIN_LOGIN = 3;         //微信登录

    //Start 通知栏播放音乐的功能
    public static final String ACTION_NEXT = "com.ruanmeng.receiver.ACTION_NEXT";
    /**
     * Receivers match on the exact string, so changing any value here breaks intent filters still
     * registered with the old text.
     */
    public static final String ACTION_DOWNLOAD = "com.ruanmeng.receiver.ACTION_DOWNLOAD";
    public static final String ACTION_PAUSE = "com.ruanmeng.receiver.ACTION_PAUSE";
    public static final String ACTION_PAUSE2 = "com.ruanmeng.receiver.ACTION_PAUSE2";
    public static final String ACTION_PLAY = "com.ruanmeng.receiver.ACTION_PLAY";
    public static final String ACTION_PRE = "com.ruanmeng.receiver.ACTION_PRE";
    public static final String ACTION_CANCEL = "com.ruanmeng.receiver.ACTION_CANCEL";
    public static final String ACTION_CLOSE = "com.ruanmeng.receiver.ACTION_CLOSE";
    public static final String ACTION_UPDATE = "com.ruanmeng.receiver.ACTION_UPDATE";
    public static final String ACTION_PLAY_TOGGLE = "com.ruanmeng.receiver.ACTION_PLAY_TOGGLE";
    public static final String ACTION_STOP = "com.ruanmeng.receiver.ACTION_STOP";
    public static final String ACTION_SEEK = "com.ruanmeng.receiver.ACTION_SEEK";
    //End 通知栏播放音乐的功能





    //实名认证数据
    public static String USER_REAL_NAME = "";
    /**
     * Public non-final strings shared across the whole process; they start empty and any class can
     * overwrite them, so a read returns whatever was written last.
     */
    public static String USER_CARD_NUMBER = "";
    public static String BITMAPTOBASE64_1 = "";
    public static String BITMAPTOBASE64_2 = "";
    public static AddCardActivity ACTIVITY = null;
}
