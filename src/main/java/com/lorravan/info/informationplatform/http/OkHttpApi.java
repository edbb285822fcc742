/*
 * Builds OkHttpUtils RequestCall objects for GET, POST, PUT, PATCH and DELETE, each carrying the
 * authentication token. The token is read from shared preferences on every call, so a changed or
 * cleared token applies to the next request built. These methods only build calls; callers execute
 * them. The header sets differ: only GET sends appkey, PUT and PATCH send no version, and DELETE
 * sends a fixed version. A static helper reads a whole file into a byte array.
 */
package com.lorravan.info.informationplatform.http;

import com.alibaba.fastjson.JSONObject;
import com.lorravan.info.informationplatform.MyApplication;
import com.lorravan.info.informationplatform.util.PackageUtil;
import com.lorravan.info.informationplatform.util.SharedPrefUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import okhttp3.MediaType;

public class OkHttpApi {
    /**
     * 使用单例模式确保只有一个实例
     */
    private static OkHttpApi singleton;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private OkHttpApi() {
    }

    /**
     * 获取单例
     *
     * @return
     */
    public static OkHttpApi getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating one.
        if (singleton == null) {
            synchronized (OkHttpApi.class) {
                if (singleton == null) {
                    singleton = new OkHttpApi();
                }
            }
        }
        return singleton;
    }

    /**
     * Get请求
     *
     * @param url url
     * @return RequestCall
     */
    public RequestCall doGet(String url) {
        // Defaults to "", so a logged-out client still sends the header with an empty value.
        String token = SharedPrefUtils.getString(MyApplication.context, "token", "");
        // Version comes from the app's version name; this is the only method that adds the appkey
        // header.
        RequestCall call = OkHttpUtils.get().url(url)
                .addHeader("version", PackageUtil.getVerisonName(MyApplication.context))
                .addHeader("User-Agent", "Android")
                .addHeader("authentication",token)
                .addHeader("appkey", "YOUR_APP_KEY")
                .build(null);
        return call;
    }

    /**
     * Post请求
     *
     * @param url       url
     * @param jsonParam 需要上传的字符串
     * @return
     */
    public RequestCall doPost(String url, JSONObject jsonParam) {
        String token = SharedPrefUtils.getString(MyApplication.context, "token", "");
        // The body is jsonParam's JSON text, sent as UTF-8 JSON; a null jsonParam throws here.
        RequestCall call = OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(url)
                .addHeader("authentication", token)
                .addHeader("version", PackageUtil.getVerisonName(MyApplication.context))
                .addHeader("User-Agent", "Android")
                .content(jsonParam.toJSONString())
                .build(null);
        return call;
    }

    /**
     * put请求
     *
     * @param url
     * @param jsonParam
     * @return
     */

    public RequestCall doPut(String url, JSONObject jsonParam) {
        String token = SharedPrefUtils.getString(MyApplication.context, "token", "");
        // No version header is sent, and the media type has no charset.
        RequestCall call = OkHttpUtils
                .put()
                .mediaType(MediaType.parse("application/json"))
                .url(url)
                .addHeader("authentication", token)
                .addHeader("User-Agent", "Android")
                .requestBody(jsonParam.toJSONString())
                .build(null);
        return call;
    }

    /**
     * patch请求
     *
     * @param url
     * @param jsonParam
     * @return
     */
    public RequestCall doPatch(String url, JSONObject jsonParam) {
        String token = SharedPrefUtils.getString(MyApplication.context, "token", "");
        // Built like PUT, with the same headers and JSON body.
        RequestCall call = OkHttpUtils
                .patch()
                .mediaType(MediaType.parse("application/json"))
                .url(url)
                .addHeader("authentication", token)
                .addHeader("User-Agent", "Android")
                .requestBody(jsonParam.toJSONString())
                .build(null);
        return call;
    }

    /**
     * delete请求
     *
     * @param url
     * @return
     */

    public RequestCall doDelete(String url) {
        String token = SharedPrefUtils.getString(MyApplication.context, "token", "");
        // Sends no body, and the version header is the literal "2.1" rather than the app's version
        // name.
        RequestCall call = OkHttpUtils
                .delete()
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(url)
                .addHeader("authentication", token)
                .addHeader("version", "2.1")
                .addHeader("User-Agent", "Android")
                .build(null);
        return call;
    }

    /**
     * Reads the whole file and returns a new array on success, so the one sized from length() is
     * discarded. For example, a 5000-byte file is read as 2048, 2048 and 904 bytes.
     */
    public static byte[] getFileToByte(File file) {
        // Sized from file.length(); if reading fails, null is returned instead of the contents.
        byte[] by = new byte[(int)file.length()];
        try {
            InputStream is = new FileInputStream(file);
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            int ch;
            byte[] bb = new byte[2048];
            // read returns -1 at end of stream; ch is the count actually filled, which can be less
            // than 2048.
            while ((ch = is.read(bb)) != -1) {
                bytestream.write(bb, 0, ch);
            }
            by = bytestream.toByteArray();
        } catch (Exception ex) {
            ex.printStackTrace();
            by = null;
        }
        return by;
    }
}
