// Stand-in for Tencent live's ITXLivePlayListener: play events (codes in TXLiveConstants) and network status.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {

    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
