// Stand-in for Tencent live's TXLiveConstants: the play events, event keys and render settings the app
// names. The values are this stand-in's own.
package com.tencent.rtmp;

public class TXLiveConstants {

    public static final int PLAY_EVT_PLAY_BEGIN = 2001;
    public static final int PLAY_EVT_PLAY_PROGRESS = 2002;
    public static final int PLAY_EVT_PLAY_END = 2003;
    public static final int PLAY_EVT_PLAY_LOADING = 2004;
    public static final int PLAY_ERR_NET_DISCONNECT = -2001;

    public static final String EVT_PLAY_PROGRESS = "EVT_PLAY_PROGRESS";
    public static final String EVT_PLAY_DURATION = "EVT_PLAY_DURATION";

    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;
    public static final int RENDER_ROTATION_PORTRAIT = 0;
}
