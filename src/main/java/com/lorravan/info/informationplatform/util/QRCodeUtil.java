/*
 * Encodes a string into a QR code bitmap with ZXing, maps each matrix cell to an opaque black or
 * white pixel, and optionally returns a copy with a logo drawn in the centre. The result can also
 * be written out as a JPEG. addLogo is called only from createQRImage, after the plain code has
 * been built. A failed encode gives null. A failed file write is only logged, and the bitmap is
 * still returned.
 */
package com.lorravan.info.informationplatform.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片，中间可放logo，可保存到文件
 */

public class QRCodeUtil {

    /**
     * @param content   二维码内容
     * @param widthPix  宽度(px)
     * @param heightPix 高度(px)
     * @param logoBm    中间的logo，可为null
     * @param filePath  保存路径，为空则不保存
     * @return 二维码图片，生成失败返回null
     */
    public static Bitmap createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // logo会遮住中间部分，用最高容错级别
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // Sets the blank border around the code to one module wide.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix bitMatrix;
        try {
            // The hints above are passed in here. The requested pixel size makes QRCodeWriter
            // scale the modules up, so the loop below can read the matrix one pixel per cell.
            bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int[] pixels = new int[widthPix * heightPix];
        for (int y = 0; y < heightPix; y++) {
            for (int x = 0; x < widthPix; x++) {
                // Rows are laid out one after another: in a 100-pixel-wide image, cell (x=3, y=2)
                // goes to index 2*100+3 = 203.
                pixels[y * widthPix + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
        if (logoBm != null) {
            bitmap = addLogo(bitmap, logoBm);
        }
        // TextUtils.isEmpty is true for both null and "", so neither one writes a file.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                FileOutputStream fos = new FileOutputStream(filePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * 在二维码中间画logo，logo宽为二维码的1/5
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // A zero logo dimension returns the plain code, since the scale below divides by
        // logoWidth.
        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }
        // Scales the logo to a fifth of the code's width. For example, a 500 px code and a 200 px
        // logo give 500/5/200 = 0.5, so the logo is drawn 100 px wide.
        float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src, 0, 0, null);
        // Scaling about the centre keeps the logo centred. In the example, drawing at (500-200)/2
        // = 150 spans 150..350, and scaling by 0.5 about 250 maps that to 200..300.
        canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
        canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
        return bitmap;
    }
}
