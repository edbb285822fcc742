// Stand-in for Tencent live's ITXLivePushListener: push events (code, bundle with "EVT_MSG", "EVT_PARAM1",
// "EVT_PARAM2") and network status.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {

    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
