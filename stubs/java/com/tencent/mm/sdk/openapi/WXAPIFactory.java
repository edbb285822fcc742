// Stand-in for the old WeChat SDK's WXAPIFactory: WeChat is not installed here, so the API it makes
// reports not installed and refuses requests (false). Only a test's own call to setInstalledForTest may
// make it report installed; no payment result comes back either way.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static volatile boolean installedForTest;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return installedForTest;
            }

            @Override
            public boolean isWXAppInstalled() {
                return installedForTest;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return installedForTest;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return installedForTest;
            }
        };
    }

    /** Test hook, never called by the app: whether the APIs report WeChat installed (read at each call). */
    public static void setInstalledForTest(boolean installed) {
        installedForTest = installed;
    }
}
