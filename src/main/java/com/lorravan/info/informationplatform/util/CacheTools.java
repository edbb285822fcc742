/*
 * Sums and clears the app's internal cache directory, plus the external one when storage is
 * mounted; getFolderSize walks directories recursively, and getFormatSize turns the byte total
 * into a short string.
 */
package com.lorravan.info.informationplatform.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小的计算与清除（内部缓存和外部缓存）
 */

public class CacheTools {

    /**
     * 缓存总大小，如"0K"、"12.34KB"、"1.50MB"
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        // The external cache is counted only when external storage is mounted, matching the check
        // in clearAllCache.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes children depth-first so each subdirectory is empty when its delete runs; the
     * directory passed in is kept.
     */
    private static void deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            for (File child : dir.listFiles()) {
                deleteDir(child);
                child.delete();
            }
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        for (File child : file.listFiles()) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * Divides by 1024 per step and stops at the first unit whose value is at least 1, e.g. 500
     * bytes gives "0K", 1536 gives "1.50KB" and 3145728 gives "3.00MB"; Locale.US keeps the
     * decimal point a dot.
     */
    private static String getFormatSize(long size) {
        double kiloByte = size / 1024.0;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return String.format(Locale.US, "%.2fKB", kiloByte);
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return String.format(Locale.US, "%.2fMB", megaByte);
        }
        return String.format(Locale.US, "%.2fGB", gigaByte);
    }
}
