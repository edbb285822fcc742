/*
 * Starts a camera capture or gallery pick for a result, then turns the returned Intent into a
 * Bitmap. The two request codes let onActivityReuslt tell the flows apart, so the caller must pass
 * in the requestCode its onActivityResult received. saveFile writes a Bitmap out as a JPEG file.
 */
package com.lorravan.info.informationplatform.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照或从相册选图，在onActivityResult里取回图片，并可保存成文件
 */

public class ImageChooseUtil {
    /**
     * Evaluated once, when the class loads, from the external storage root.
     */
    public static final String DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xyt";
    private static final int REQUEST_CAMERA = 0x101;
    private static final int REQUEST_GALLERY = 0x102;

    public static void chooseFromCamera(Activity activity) {
        // Without an output URI, the camera app returns a small bitmap in the "data" extra, which
        // is what onActivityReuslt reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void chooseFromGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * 取回拍照或相册的图片；取消、无数据或不是本工具发起的请求返回null
     */
    public static Bitmap onActivityReuslt(Activity activity, int requestCode, Intent data) {
        // A cancelled pick usually arrives with null data; the result code is not passed in, so
        // this null check is what catches it.
        if (data == null) {
            return null;
        }
        if (requestCode == REQUEST_CAMERA) {
            Bundle extras = data.getExtras();
            return extras == null ? null : (Bitmap) extras.get("data");
        }
        if (requestCode == REQUEST_GALLERY) {
            Uri uri = data.getData();
            if (uri == null) {
                return null;
            }
            try {
                InputStream is = activity.getContentResolver().openInputStream(uri);
                // decodeStream returns null when the stream is not a decodable image, and that
                // null is returned as is.
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                return bitmap;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 把图片以JPEG存到dir/fileName，返回该文件
     */
    public static File saveFile(Bitmap bm, String dir, String fileName) {
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File file = new File(dirFile, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The File is returned even when writing failed, so callers cannot tell success from this
        // value alone.
        return file;
    }
}
