/*
 * Reports whether the active network is connected; with no active network, getActiveNetworkInfo
 * returns null and the result is false.
 */
package com.lorravan.info.informationplatform.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络是否可用
 */

public class CheckNetUitl {

    public static boolean isNetReachable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
