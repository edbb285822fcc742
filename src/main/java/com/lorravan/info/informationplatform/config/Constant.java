/*
 * Holds a relative image cache directory, an app key, and a non-final integer switch.
 */
package com.lorravan.info.informationplatform.config;

public class Constant {
    public static final String IMAGE_CACHE_PATCH = "Android/data/com.lorravan.info.informationplatform/cache/images";
    public static final String APP_KEY = "YOUR_APP_KEY";
    /**
     * 指明活动直播是否开启
     */
    public static int JUMP_TO_LIVE = 0;

}
