/*
 * Hands each WebView download URL to whatever app handles ACTION_VIEW for it, starting that app
 * from MyApplication.context.
 */
package com.lorravan.info.informationplatform.util;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.lorravan.info.informationplatform.MyApplication;

/**
 * WebView下载监听：下载链接交给系统浏览器处理
 */

public class MyDownloadUtils implements DownloadListener {

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is required when starting an activity from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.context.startActivity(intent);
    }
}
