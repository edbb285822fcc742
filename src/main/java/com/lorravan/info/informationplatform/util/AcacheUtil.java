package com.lorravan.info.informationplatform.util;

import android.content.Context;

public class AcacheUtil {

    /**
     * 存储请求接口的数据
     * @param context
     * @param path
     * @param response
     */
    public static void storeData(Context context, String path, String response){
        // A null response is skipped, so any earlier cached value for the path stays.
        if (response == null){
            return;
        }
        ACache aCache = ACache.get(context);
        aCache.put(path,response);
    }

    /**
     * 读取数据
     * @param context
     * @param path
     * @return String
     */
    public static String readData(Context context, String path){
        // Gives whatever ACache returns for a missing or expired path.
        ACache aCache = ACache.get(context);
        return aCache.getAsString(path);
    }
}
