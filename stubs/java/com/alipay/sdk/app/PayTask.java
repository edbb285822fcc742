// Stand-in for the Alipay SDK's PayTask: there is no Alipay here, so every payment ends as cancelled by
// the user (resultStatus "6001"). Only a test's own call to setResultForTest may make it answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String CANCELLED = "6001";

    private static volatile String resultStatusForTest;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status = resultStatusForTest;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status != null ? status : CANCELLED);
        result.put("result", "");
        result.put("memo", status != null ? "" : "用户取消");
        return result;
    }

    /** Test hook, never called by the app: the resultStatus the next payments answer; null restores "6001". */
    public static void setResultForTest(String resultStatus) {
        resultStatusForTest = resultStatus;
    }
}
