/*
 * Starts one payment on a new background thread for each call, then switches back to the main
 * thread to broadcast a single success-or-failure message tagged with the Alipay pay type.
 */
package com.lorravan.info.informationplatform.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.lorravan.info.informationplatform.wxapi.EventBusWxPayMsg;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 支付宝支付：在子线程调起PayTask（会阻塞到支付结束），结果在主线程以EventBusWxPayMsg发出，
 * 订阅它的支付页面据此提示成功或失败
 */

public class Alipay {
    /**
     * Value 1 is the pay-type tag sent with every result from this class.
     */
    private static final int PAY_TYPE_ALIPAY = 1;

    public static void pay(final Activity activity, final String orderInfo) {
        // The handler is created on the calling thread but bound to the main looper, so the posted
        // block runs on the UI thread no matter which thread called pay.
        final Handler handler = new Handler(Looper.getMainLooper());
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                final PayResult2 payResult = new PayResult2(result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // resultStatus为9000代表支付成功
                        boolean isSucceed = TextUtils.equals(payResult.getResultStatus(), "9000");
                        EventBus.getDefault().post(new EventBusWxPayMsg(isSucceed, PAY_TYPE_ALIPAY));
                    }
                });
            }
        };
        // A new plain thread is started per call, so two calls in a row run two payments at once.
        new Thread(payRunnable).start();
    }
}
