/*
 * Runs a WeChat payment in two calls: createOrder gets prepay data from a payment server as a raw
 * response body, and pay sends already-parsed prepay fields to the WeChat app. The caller parses
 * that body into a PayInfoBean.WeiPayInfoBean between the two calls.
 */
package com.lorravan.info.informationplatform.wechat;

import android.app.Activity;

import com.lorravan.info.informationplatform.bean.PayInfoBean;
import com.lorravan.info.informationplatform.util.HttpUtils;
import com.lorravan.info.informationplatform.util.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WechatPay {

    /**
     * If UTF-8 encoding throws, the GET is skipped and body keeps its initial value.
     */
    public static String createOrder(String trade_no,String total_fee,String subject){
        String url_prepay = "http://192.168.1.125/WechatPayServer/UnifiedOrderServlet";
        String body = "";
        // 编码问题
        try {

            // Only subject is percent-encoded, so a subject with spaces or Chinese text stays
            // valid; trade_no and total_fee are appended raw.
            subject = URLEncoder.encode(subject, "UTF-8");

            String prepay_url = url_prepay+"?trade_no="+trade_no+"&total_fee="+total_fee+"&subject="+subject;
            body = HttpUtils.doGet(prepay_url);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return body;
    }

    public static void pay(Activity activity,PayInfoBean.WeiPayInfoBean prepay_id){
        IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, Constants.WX_APP_ID);
        msgApi.registerApp(Constants.WX_APP_ID);
        // The app must be both installed and supported, so an installed but too-old app also gets
        // only the install toast.
        if (msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI()) {
            PayReq req = new PayReq();
            // Every field, including sign, is copied as-is; nothing is signed on the client.
            req.appId = prepay_id.getAppid();
            req.partnerId = prepay_id.getPartnerid();
            req.prepayId = prepay_id.getPrepayid();
            req.nonceStr=prepay_id.getNoncestr();
            req.timeStamp = prepay_id.getTimestamp();
            req.packageValue = prepay_id.getPackageX();
            req.sign = prepay_id.getSign();
            msgApi.sendReq(req);
        }else {
            ToastUtils.showToast("请先安装微信！");
        }

    }
}
