/*
 * Shows a short toast on the application context, creating a new Toast each call and keeping only
 * the latest in a static field.
 */
package com.lorravan.info.informationplatform.util;

import android.widget.Toast;

import com.lorravan.info.informationplatform.MyApplication;

/**
 * Toast工具类
 */

public class ToastUtils {
    private static Toast toast;

    public static void showToast(String message){
        toast = Toast.makeText(MyApplication.context,message,Toast.LENGTH_SHORT);
        toast.setText(message);
        toast.show();
    }
}
