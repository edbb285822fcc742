/*
 * Application.onCreate runs once per process before any activity starts; the static context stays
 * null until it is assigned here, so nothing may read it earlier.
 */
package com.lorravan.info.informationplatform;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * 应用入口：保存全局 context（提示和请求都读它），初始化 Fresco
 */
public class MyApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Fresco.initialize(this);
    }
}
