// Stand-in for Tencent live's TXLivePlayConfig: the player settings object the app hands to the player.
package com.tencent.rtmp;

public class TXLivePlayConfig {
}
