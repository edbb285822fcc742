/*
 * Keeps strings in files under an ACache folder of the app cache directory, one file per key. get
 * hands out one shared instance per folder path. put writes the value as UTF-8 bytes, and
 * getAsString reads the whole file back, returning null when the file is missing or unreadable.
 * I/O failures are printed, not thrown.
 */
package com.lorravan.info.informationplatform.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的键值缓存：每个键一个文件，存在应用缓存目录的ACache文件夹里
 */

public class ACache {
    /**
     * Keyed by absolute folder path, so every get for the same cache folder returns the same
     * instance; access is guarded by synchronizing on the map itself.
     */
    private static final Map<String, ACache> mInstanceMap = new HashMap<>();
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context ctx) {
        File dir = new File(ctx.getCacheDir(), "ACache");
        synchronized (mInstanceMap) {
            ACache cache = mInstanceMap.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                mInstanceMap.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    public void put(String key, String value) {
        // The folder is created on each put because clearing the cache directory (CacheTools,
        // DataCleanManager) can remove it.
        cacheDir.mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(newFile(key));
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 没有缓存时返回null
     */
    public String getAsString(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int len;
            // read may return fewer bytes than asked, so this loops until the buffer is full or
            // the stream ends; off then counts what was actually read.
            while (off < data.length && (len = in.read(data, off, data.length - off)) != -1) {
                off += len;
            }
            return new String(data, 0, off, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    private File newFile(String key) {
        // The file name is the key's hashCode in decimal, e.g. key "a" gives file "97".
        return new File(cacheDir, key.hashCode() + "");
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
