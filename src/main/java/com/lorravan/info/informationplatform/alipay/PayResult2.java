/*
 * Copies the two status fields out of the payV2 result map; all keys other than resultStatus and
 * result are ignored.
 */
package com.lorravan.info.informationplatform.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 解析PayTask.payV2返回的结果，resultStatus为"9000"表示支付成功
 */

public class PayResult2 {
    private String resultStatus;
    private String result;

    public PayResult2(Map<String, String> rawResult) {
        // A null map throws here; a missing key leaves its field null, which Alipay then treats as
        // not successful.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
