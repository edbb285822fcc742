// Stand-in for the old WeChat SDK's PayReq: the payment request the app fills in from the server's pay_info.
package com.tencent.mm.sdk.modelpay;

public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
