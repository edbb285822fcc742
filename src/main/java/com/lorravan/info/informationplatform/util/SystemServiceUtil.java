/*
 * Returns the ANDROID_ID value from secure settings as this device's identifier.
 */
package com.lorravan.info.informationplatform.util;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备标识
 */

public class SystemServiceUtil {

    /**
     * 设备ID（ANDROID_ID）
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
