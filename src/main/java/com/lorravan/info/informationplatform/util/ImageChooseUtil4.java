/*
 * Saves a Bitmap as a JPEG by delegating to ImageChooseUtil.saveFile, with the same behaviour.
 */
package com.lorravan.info.informationplatform.util;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 保存二维码等图片到指定目录
 */

public class ImageChooseUtil4 {

    public static File saveFile(Bitmap bm, String dir, String fileName) {
        return ImageChooseUtil.saveFile(bm, dir, fileName);
    }
}
