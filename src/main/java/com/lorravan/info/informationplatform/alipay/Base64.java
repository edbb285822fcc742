/*
 * Delegates to android.util.Base64; because it shares that name, this package must write the
 * platform class out in full.
 */
package com.lorravan.info.informationplatform.alipay;

/**
 * 标准Base64编码（不换行）
 */

public class Base64 {

    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }
}
