// Stand-in for Umeng push's PushAgent: no push service here. enable/disable report success through the
// callback, onAppStart does nothing, and the device has no registration id ("").
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void enable(IUmengCallback callback) {
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        callback.onSuccess();
    }

    public String getRegistrationId() {
        return "";
    }
}
