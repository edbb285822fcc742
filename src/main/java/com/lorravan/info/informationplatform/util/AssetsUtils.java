/*
 * Reads a file from the app's assets as one string, logging the name and the full text, and
 * returns an empty string if opening or reading throws.
 */
package com.lorravan.info.informationplatform.util;

import android.content.Context;

import cn.qqtheme.framework.util.ConvertUtils;

import java.io.InputStream;

public class AssetsUtils {

    public static String readText(Context context, String fileName) {
        LogUtils.e("AssertUtils", "read assets file as text: " + fileName);
        try {
            InputStream is = context.getAssets().open(fileName);
            LogUtils.e("AssertUtils", "read over");
            String text = ConvertUtils.toString(is);
            LogUtils.e("AssertUtils", "read result:" + text);
            return text;
        } catch (Exception e) {
            cn.qqtheme.framework.util.LogUtils.error(e);
        }
        return "";

    }

}
